// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: a request with a non-empty code id loads (on
// the main looper) and fires the loaded and cached callbacks; an empty one fails through onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static final int ERROR_NO_CODE_ID = 40001;

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoCached();
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Runs the load on the main looper; ok is false when the slot has no code id. */
    private interface Load { void run(boolean ok, String message); }

    /**
     * Any non-empty code id loads here without asking an ad server, unlike the real SDK, which
     * fetches its ads from one.
     */
    private static void load(AdSlot slot, Load load) {
        TTAdSdk.post(() -> load.run(!slot.codeId.isEmpty(), "no ad: empty code id"), 0);
    }

    /**
     * timeoutMs is ignored and onTimeout never fires here, unlike the real SDK, which calls
     * onTimeout when a splash load runs past that limit.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeoutMs) {
        load(slot, (ok, msg) -> {
            if (ok) l.onSplashAdLoad(new TTSplashAd(context, slot));
            else l.onError(ERROR_NO_CODE_ID, msg);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
        load(slot, (ok, msg) -> {
            if (!ok) { l.onError(ERROR_NO_CODE_ID, msg); return; }
            l.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            l.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
        load(slot, (ok, msg) -> {
            if (!ok) { l.onError(ERROR_NO_CODE_ID, msg); return; }
            l.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            l.onFullScreenVideoCached();
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
        load(slot, (ok, msg) -> {
            if (!ok) { l.onError(ERROR_NO_CODE_ID, msg); return; }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new TTNativeExpressAd(context, slot));
            l.onNativeExpressAdLoad(ads);
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadNativeExpressAd(slot, l);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadNativeExpressAd(slot, l);
    }
}
