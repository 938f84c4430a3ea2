/*
 * Initializes the ad mediation SDK once per process. init delegates to doInit, which builds a
 * configuration with buildConfig and calls TTMediationAdSdk.initialize only while the static sInit
 * flag is false, then sets the flag so later calls do nothing. initUnitySdkBanner is separate: it
 * calls the SDK's Unity banner setup directly and does not check or set sInit.
 */
package com.pelrovel.killfarm.mad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTAdManagerHolder {

    /**
     * Process-wide guard that is never reset once true, so through init the configuration from
     * buildConfig is applied at most once.
     */
    private static boolean sInit;

    public static void init(Context context) {
        doInit(context);
    }
    /**
     * 单独初始化穿山甲Banner广告SDK(该单独接口仅用于接入Unity-Banner扩展函数类)
     */
    public static void initUnitySdkBanner(Activity activity) {
        TTMediationAdSdk.initUnityForBanner(activity);
    }
    private static void doInit(Context context) {
        if (!sInit) {
            TTAdConfig config = buildConfig();
            TTMediationAdSdk.initialize(context, config);

            sInit = true;
        }
    }

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName("农场消消消")
                .openAdnTest(false)
                .isPanglePaid(false)
                .openDebugLog(false)
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)
                .setPangleDirectDownloadNetworkType(4, 3)
                .needPangleClearTaskReset()
                .build();
    }
}
