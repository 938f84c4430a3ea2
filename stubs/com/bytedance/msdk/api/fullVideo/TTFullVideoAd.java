// Stand-in for the mediation ad SDK (an ad service), not a rebuild: a full-screen video. A load
// with a unit id reports, on the main thread after a short while, loaded and then cached (an empty
// unit id fails); showing a loaded ad reports, on the main thread, show, video complete and close.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTFullVideoAd {
    private final String unitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public TTFullVideoAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void loadFullAd(AdSlot slot, final TTFullVideoAdLoadCallback callback) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    callback.onFullVideoLoadFail(AdError.emptyUnitId());
                    return;
                }
                loaded = true;
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }
        }, TTMediationAdSdk.LOAD_MS);
    }

    public void showFullAd(Activity activity, final TTFullVideoAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) return;
                listener.onFullVideoAdShow();
                listener.onVideoComplete();
                listener.onFullVideoAdClosed();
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
