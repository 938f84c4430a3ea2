// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: the answer of the SDK's own dislike dialog.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);
        void onCancel();
    }
}
