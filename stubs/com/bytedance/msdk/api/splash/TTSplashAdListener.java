// Stand-in for the mediation ad SDK (an ad service), not a rebuild: what a shown splash ad reports.
package com.bytedance.msdk.api.splash;

public interface TTSplashAdListener {
    void onAdShow();

    void onAdSkip();

    void onAdDismiss();

    void onAdClicked();
}
