// Stand-in for the mediation ad SDK (an ad service), not a rebuild: a reward video. A load with a
// unit id reports, on the main thread after a short while, loaded and then cached (an empty unit id
// fails); showing a loaded ad reports, on the main thread, show, video complete, reward verify and
// close. Its pre-eCPM is a number made from the unit id.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTRewardAd {
    private final String unitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public TTRewardAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void loadRewardAd(AdSlot slot, final TTRewardedAdLoadCallback callback) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    callback.onRewardVideoLoadFail(AdError.emptyUnitId());
                    return;
                }
                loaded = true;
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        }, TTMediationAdSdk.LOAD_MS);
    }

    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) return;
                listener.onRewardedAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem());
                listener.onRewardedAdClosed();
            }
        });
    }

    public String getPreEcpm() {
        return String.valueOf((unitId.hashCode() & 0xffff) / 10f);
    }

    public String getAdNetworkRitId() {
        return unitId;
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }
}
