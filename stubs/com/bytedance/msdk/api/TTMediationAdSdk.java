// Stand-in for the mediation ad SDK (an ad service), not a rebuild: the SDK entry. initialize loads
// the config (it loads when the config names an app id) and then runs, once each, the config
// callbacks registered while it was not loaded.
package com.bytedance.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTMediationAdSdk {
    /** How long an ad load takes here before it answers, in ms. */
    public static final int LOAD_MS = 300;

    private static boolean loaded;
    private static final List<TTSettingConfigCallback> waiting = new ArrayList<>();

    public static void initialize(Context context, TTAdConfig config) {
        List<TTSettingConfigCallback> run;
        synchronized (waiting) {
            loaded = !TextUtils.isEmpty(config.appId);
            if (!loaded) return;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (TTSettingConfigCallback callback : run) callback.configLoad();
    }

    public static boolean configLoadSuccess() {
        synchronized (waiting) {
            return loaded;
        }
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        synchronized (waiting) {
            if (!loaded) {
                waiting.add(callback);
                return;
            }
        }
        callback.configLoad();
    }

    /** Nothing to set up for banners in this stand-in. */
    public static void initUnityForBanner(Activity activity) {
    }
}
