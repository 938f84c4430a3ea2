package com.pelrovel.killfarm.gdt;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Static wrapper around one GDT unified interstitial; every callback is reported to Unity as a
 * JSON message with type "7".
 */
public class UnifiedInterstitialExpress {
    private static final String TAG = "UnifiedInterstitialExpress";

    private static UnifiedInterstitialAD iad;
    private static Activity activity;

    private static boolean _isInit;

    private static String _codeId = "";
    private static boolean _bLoaded = false;

    public static void init(String codeId) {
        // Only the first init takes effect; later calls with another codeId are ignored and
        // _codeId keeps the first value.
        if (_isInit) return;

        activity = MainActivity.app;

        _codeId = codeId;
        _isInit = true;

        // One ad object is created and reused; every reload goes through this same instance and
        // listener.
        iad = new UnifiedInterstitialAD(activity, codeId, new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                // Either receive or video-cached marks the ad showable, so onLoaded may reach
                // Unity twice for one load.
                _bLoaded = true;
                calljs("onLoaded");
            }

            @Override
            public void onVideoCached() {
                _bLoaded = true;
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
                // Preload the next ad right after closing so the following show() has something
                // ready.
                iad.loadAD();
            }

        });

        iad.loadAD();
    }


    public static void loadAd() {
        if (iad != null) {
            iad.loadAD();
        }
    }


    /**
     * Runs on the UI thread; _bLoaded is cleared before showing so a second call cannot show the
     * same ad twice.
     */
    public static void show() {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iad != null) {
                    if (_bLoaded) {
                        _bLoaded = false;
                        iad.showAsPopupWindow(activity);
                    } else {
                        // Unity gets onNoAD when no ad is cached; nothing is reported if init was
                        // never called.
                        calljs("onNoAD");
                    }
                }
            }
        });
    }

    /**
     * Extra arguments are joined with commas into paramStr, e.g. ("a","b") gives "a,b" and no
     * arguments give "".
     */
    private static void calljs(String func, String... strs) {
        int length = strs.length;
        JSONObject json = new JSONObject();
        try {
            json.put("type", "7");
            json.put("func", func);
            json.put("errCode","0");

            String s = "";
            if(length != 0){
                for (int i = 0;i < length;i++){
                    s += strs[i] + ",";
                }
                s = s.substring(0, s.length() - 1);
            }
            json.put("paramStr",s);
            Log.d("calljs ", "bindData : bindData = " + s);
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack", json.toString());
        } catch(Exception e) { }
    }
}
