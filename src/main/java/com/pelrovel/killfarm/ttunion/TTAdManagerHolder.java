/*
 * Initialises the ad SDK once per process with a fixed configuration and then hands out its ad
 * manager. sInit records that the first init has happened. get throws until then, and later init
 * calls return null instead of a new ad native, so callers such as TTMain must keep the first
 * result.
 */
package com.pelrovel.killfarm.ttunion;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    private static boolean sInit;

    /**
     * Callers must have run init first; otherwise this throws a RuntimeException instead of
     * returning a manager.
     */
    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static TTAdNative init(Context context, String appId) {
        return  doInit(context, appId);
    }

    //初始化穿山甲广告sdk，只执行一次
    private static TTAdNative doInit(Context context, String appId) {
        // Only the first call builds the config, initialises the SDK and returns an ad native.
        // Every later call returns null.
        if (!sInit) {
            TTAdConfig config = buildConfig(context, appId);
            TTAdManager ttAdManager = TTAdSdk.init(context, config);
            sInit = true;
            return ttAdManager.createAdNative(context);
        }
        return null;
    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("王牌战机")
                .titleBarTheme(1)
                .allowShowNotify(false) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .debug(false) //关闭调试日志
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }
}
