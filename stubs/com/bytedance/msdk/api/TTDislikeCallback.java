// Stand-in for the mediation ad SDK (an ad service), not a rebuild: the answer to an ad's dislike
// menu.
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
