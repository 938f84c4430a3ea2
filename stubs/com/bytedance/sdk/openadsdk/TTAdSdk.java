// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: init hands out the one ad manager; every
// callback of the stand-in reaches the main looper through post, as the real SDK's do.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static TTAdManager manager;

    /**
     * Ignores context and config, which the real init uses.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        manager = new TTAdManager();
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
