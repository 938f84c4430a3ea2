// Stand-in for the mediation ad SDK (an ad service), not a rebuild: a native (feed) ad loader. A
// load with a unit id gives, on the main thread after a short while, the slot's count of express
// ads of its image size (a height of 0 takes 16:9); an empty unit id fails.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final Context context;
    private final String unitId;

    public TTUnifiedNativeAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void loadAd(final AdSlot slot, final TTNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    callback.onAdLoadedFial(AdError.emptyUnitId());
                    return;
                }
                int width = slot.getImgAcceptedWidth();
                int height = slot.getImgAcceptedHeight() > 0 ? slot.getImgAcceptedHeight() : width * 9 / 16;
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new TTNativeAd(context, unitId, width, height));
                }
                callback.onAdLoaded(ads);
            }
        }, TTMediationAdSdk.LOAD_MS);
    }
}
