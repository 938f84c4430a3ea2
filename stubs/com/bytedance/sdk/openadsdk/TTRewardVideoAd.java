// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: showing a loaded reward video fires, on the
// main looper, show, video complete, reward verify (with the slot's reward) and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    /** The stand-in's ads download nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener l) {
    }

    public void showRewardVideoAd(Activity activity) {
        TTAdSdk.post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            // Always reports a verified reward, unlike the real SDK, which can report false.
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
            listener.onAdClose();
        }, 0);
    }
}
