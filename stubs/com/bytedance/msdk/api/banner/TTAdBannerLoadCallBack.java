// Stand-in for the mediation ad SDK (an ad service), not a rebuild: a banner load's answer.
package com.bytedance.msdk.api.banner;

import com.bytedance.msdk.api.AdError;

public interface TTAdBannerLoadCallBack {
    void onAdFailedToLoad(AdError error);

    void onAdLoaded();
}
