/*
 * Holds reward video entry points with empty bodies, so calling them has no effect.
 */
package com.pelrovel.killfarm.ks;

import android.app.Activity;

public class KSMain {

    public static Activity activity;

    public static void initRewardVideo(String appId, String codeId) {
    }

    public static void requestRewardVideo(long adNumber) {
    }

    public static void showRewardVideo() {
    }
}
