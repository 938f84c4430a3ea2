// Stand-in for the mediation ad SDK (an ad service), not a rebuild: what a banner on screen
// reports.
package com.bytedance.msdk.api.banner;

public interface TTAdBannerListener {
    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onAdShow();
}
