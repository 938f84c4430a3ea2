// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: a reason a user can give for not liking an ad.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
