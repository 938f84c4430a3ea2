// Stand-in for the mediation ad SDK (an ad service), not a rebuild: an interstitial load's answer.
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

public interface TTInterstitialAdLoadCallback {
    void onInterstitialLoadFail(AdError error);

    void onInterstitialLoad();
}
