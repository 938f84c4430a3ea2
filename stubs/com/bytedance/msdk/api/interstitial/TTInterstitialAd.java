// Stand-in for the mediation ad SDK (an ad service), not a rebuild: an interstitial. A load with a
// unit id succeeds on the main thread after a short while (an empty one fails); showing a loaded ad
// reports, on the main thread, show and then close.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTInterstitialAd {
    private final String unitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TTInterstitialAdListener listener;
    private boolean loaded;

    public TTInterstitialAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(AdSlot slot, final TTInterstitialAdLoadCallback callback) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    callback.onInterstitialLoadFail(AdError.emptyUnitId());
                    return;
                }
                loaded = true;
                callback.onInterstitialLoad();
            }
        }, TTMediationAdSdk.LOAD_MS);
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded || listener == null) return;
                listener.onInterstitialShow();
                listener.onInterstitialClosed();
            }
        });
    }

    public String getAdNetworkRitId() {
        return unitId;
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }
}
