// Stand-in for the mediation ad SDK (an ad service), not a rebuild: what a shown interstitial
// reports.
package com.bytedance.msdk.api.interstitial;

public interface TTInterstitialAdListener {
    void onAdOpened();

    void onAdLeftApplication();

    void onInterstitialClosed();

    void onInterstitialAdClick();

    void onInterstitialShow();
}
