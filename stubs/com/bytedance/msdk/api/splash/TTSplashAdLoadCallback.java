// Stand-in for the mediation ad SDK (an ad service), not a rebuild: a splash load's answer.
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

public interface TTSplashAdLoadCallback {
    void onSplashAdLoadFail(AdError error);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
