// Stand-in for the mediation ad SDK (an ad service), not a rebuild: what a shown reward video
// reports.
package com.bytedance.msdk.api.reward;

public interface TTRewardedAdListener {
    void onRewardedAdShow();

    void onSkippedVideo();

    void onRewardClick();

    void onRewardedAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(RewardItem item);
}
