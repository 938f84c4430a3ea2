// Stand-in for the mediation ad SDK (an ad service), not a rebuild: a banner. A load with a unit id
// gives, on the main thread after a short while, a plain view of the slot's image size; the
// listener hears onAdShow when that view reaches the screen and onAdClosed when it leaves it. An
// empty unit id fails.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTBannerViewAd {
    private final Activity activity;
    private final String unitId;
    private TTAdBannerListener listener;
    private View view;

    public TTBannerViewAd(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(final AdSlot slot, final TTAdBannerLoadCallBack callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    callback.onAdFailedToLoad(AdError.emptyUnitId());
                    return;
                }
                View v = new View(activity);
                v.setMinimumWidth(slot.getImgAcceptedWidth());
                v.setMinimumHeight(slot.getImgAcceptedHeight());
                v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (listener != null) listener.onAdShow();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (listener != null) listener.onAdClosed();
                    }
                });
                view = v;
                callback.onAdLoaded();
            }
        }, TTMediationAdSdk.LOAD_MS);
    }

    public View getBannerView() {
        return view;
    }

    public String getAdNetworkRitId() {
        return unitId;
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }
}
