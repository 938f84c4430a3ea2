// Stand-in for the mediation ad SDK (an ad service), not a rebuild: a splash ad. A load with a unit
// id succeeds on the main thread after a short while (an empty one fails); showAd puts a plain view
// in the container, reports onAdShow and, after SHOW_MS, onAdDismiss, unless destroy() came first.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTSplashAd {
    private static final int SHOW_MS = 3000;

    private final Activity activity;
    private final String unitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TTSplashAdListener listener;
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onAdDismiss();
        }
    };

    public TTSplashAd(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /** The load answers after LOAD_MS, well within any timeout given. */
    public void loadAd(AdSlot slot, PangleNetworkRequestInfo info, final TTSplashAdLoadCallback callback, int timeoutMs) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) callback.onSplashAdLoadFail(AdError.emptyUnitId());
                else callback.onSplashAdLoadSuccess();
            }
        }, TTMediationAdSdk.LOAD_MS);
    }

    public void showAd(ViewGroup container) {
        container.addView(new View(activity), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdShow();
        main.postDelayed(dismiss, SHOW_MS);
    }

    public void destroy() {
        main.removeCallbacks(dismiss);
    }
}
