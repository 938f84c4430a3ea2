// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: showing a loaded full-screen video fires, on
// the main looper, show, video complete and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    /** The stand-in's ads download nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener l) {
    }

    /**
     * The activity is ignored and nothing is shown, unlike the real SDK, which plays the video.
     */
    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        }, 0);
    }
}
