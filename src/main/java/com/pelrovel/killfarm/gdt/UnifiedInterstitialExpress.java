/*
 * Wraps one interstitial ad placement for a Unity game and forwards its SDK events to Unity as
 * JSON through calljs. init creates the ad object once, attaches a listener and starts the first
 * load. show displays the ad as a popup on the UI thread, but only when a load has finished. The
 * static _isLoaded flag is set by the listener callbacks and cleared by show. After the ad closes,
 * the listener starts the next load. init must run first, because loadAd and show do nothing until
 * the ad object and activity exist.
 */
package com.pelrovel.killfarm.gdt;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnifiedInterstitialExpress {
    private static final String TAG = "UnifiedInterstitialExpress";

    private static UnifiedInterstitialAD interstitialAD;
    private static Activity activity;

    private static boolean _isInit;

    private static String _codeId = "";
    private static boolean _isLoaded = false;

    public static void init(String codeId) {
        // Repeated calls are ignored, so the placement id from the first call stays in use.
        if (_isInit) return;

        // The activity is read from MainActivity.app at this moment; if it is still null here,
        // show later returns at once.
        activity = MainActivity.app;

        _codeId = codeId;
        _isInit = true;

        interstitialAD = new UnifiedInterstitialAD(activity, codeId, new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                _isLoaded = true;
                calljs("onLoaded");
            }

            @Override
            public void onVideoCached() {
                // A cached video also counts as loaded, so Unity can receive onLoaded twice for
                // one ad, once on receive and once on cache.
                _isLoaded = true;
                calljs("onLoaded");
            }

            @Override
            public void onNoAD(AdError error) {
                calljs("onRenderFail");
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                calljs("onAdShow");
            }

            @Override
            public void onADClicked() {
                calljs("onAdClicked");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                calljs("onAdDismiss");
                // Reloading right after close means a later show can succeed without Unity calling
                // loadAd.
                interstitialAD.loadAD();
            }

        });

        interstitialAD.loadAD();
    }


    public static void loadAd() {
        if (interstitialAD != null) {
            interstitialAD.loadAD();
        }
    }


    /**
     * Runs on the UI thread; _isLoaded is cleared before showing so a second call cannot show the
     * same ad twice.
     */
    public static void show() {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAD != null) {
                    if (_isLoaded) {
                        _isLoaded = false;
                        interstitialAD.showAsPopupWindow(activity);
                    } else {
                        calljs("onNoAD");
                    }
                }
            }
        });
    }

    /**
     * Builds {"type":"7","func":func,"errCode":"0","paramStr":...} and sends it to the
     * OnAdCallBack method of the Unity object named MainActivity.goName. The params are joined
     * with commas, e.g. ("a","b") gives "a,b", and no params gives "".
     */
    private static void calljs(String func, String... params) {
        int length = params.length;
        JSONObject json = new JSONObject();
        try {
            json.put("type", "7");
            json.put("func", func);
            json.put("errCode","0");

            String paramStr = "";
            if(length != 0){
                for (int i = 0;i < length;i++){
                    paramStr += params[i] + ",";
                }
                // Drops the trailing comma left by the loop.
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            json.put("paramStr",paramStr);
            Log.d("calljs ", "bindData : bindData = " + paramStr);
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack", json.toString());
        } catch(Exception e) { }
    }
}
