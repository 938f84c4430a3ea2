// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: the constants the callers name.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
