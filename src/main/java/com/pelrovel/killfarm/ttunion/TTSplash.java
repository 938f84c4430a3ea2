/*
 * Loads a splash ad and adds its view to the main activity's decor view once two things have
 * happened: the ad has loaded and the game has asked to show it. requestSplashAd stores the
 * context and code, starts the load and creates a Handler. toShowSplashAd sets mCanShow and posts
 * to that Handler, while a successful load sets mHasLoaded and calls AddAdToView directly, so
 * whichever event comes second puts the view up. Skip, time-over, load error and timeout all end
 * in goToMainActivity, which removes the view if one was added.
 */
package com.pelrovel.killfarm.ttunion;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelrovel.killfarm.MainActivity;

public class TTSplash  {

    //开屏广告加载超时时间(毫秒)
    private static final int AD_TIME_OUT = 3000;
    //开屏广告所在的容器
    private static ViewGroup container;
    private static View _parentView;
    private static boolean mHasLoaded, mCanShow;
    private static TTSplashAd loadedAd;
    private static final String TAG = "SplashActivity";
    public  boolean canJump = false;
    private static String _splashCodeId;
    private static Handler handlerAddAdToView;
    private static View _adView;
    private static Context _context;

    public static void toShowSplashAd(){
        // The flag is set before posting, so the posted AddAdToView sees it. If requestSplashAd
        // has not run yet, there is no Handler, and the flag waits for the load callback instead.
        mCanShow = true;

        if(null != handlerAddAdToView)
            handlerAddAdToView.sendEmptyMessage(0);
    }

    public static void requestSplashAd(Context context, String splashCodeId) {
        _context = context;
        _splashCodeId = splashCodeId;
        startLoadSplashAd();

        // A Handler built with no arguments is bound to the looper of the thread calling
        // requestSplashAd, so posted AddAdToView calls run on that thread.
        handlerAddAdToView = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AddAdToView();
            }
        };
   }

    public  static void startLoadSplashAd() {
        //加载开屏广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(_splashCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 1136)
                .build();

        // AD_TIME_OUT, 3000 ms, is passed as the load timeout. If no ad arrives in time, onTimeout
        // fires instead of onSplashAdLoad.
        TTMain.getDefaultAdNative().loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                showToast(message);
                // No view was added on this path; goToMainActivity only removes one that an
                // earlier splash left in place.
                goToMainActivity();
            }


            @Override
            public void onTimeout() {
                showToast("\u7035\ue1c6\u62f7\u940f\u70b2\u7e50\u7ee0\u5d89\u5d28\u6fe0\u509a\ue763\u93c9\u70c7\u62f7?\u951f\u754c\u0422\u95ba\u51bf\u62f7");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad leaves both flags unchanged, so nothing is shown.
                if (ad == null) {
                    return;
                }
                mHasLoaded = true;
                loadedAd = ad;
                AddAdToView();
            }
        }, AD_TIME_OUT);
    }

    static void AddAdToView(){
        // Both flags are required; showing uses up the loaded ad, so a later call adds nothing
        // until the next load.
        if(mHasLoaded && mCanShow) {
            // Cleared at once, so a second show request cannot add the same ad's view again.
            mHasLoaded = false;
            _adView = loadedAd.getSplashView();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG, 0,
                    PixelFormat.TRANSLUCENT);
            // The decor view is the window's root, so the splash view is placed over the whole
            // activity content.
            _parentView = MainActivity.app.getWindow().getDecorView();
            if (_parentView instanceof ViewGroup) {
                container = (ViewGroup) _parentView;
            }

            container.addView(_adView);
            //设置SplashView的交互监听器
            loadedAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.d(TAG, "onAdClicked");
                    showToast("\u7035\ue1c6\u62f7\u940f\u70b2\u7e50\u7ee0\u5d89\u5d28\u6fe0\u52eb\u4eef\u95b8\u622f\u62f7");
                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.d(TAG, "onAdShow");
                    showToast("4.\u7035\ue1c6\u62f7\u940f\u70b2\u7e50\u7ee0\u5d89\u5d28\u6fe0\u509c\u6f54\u951f??\u951f??");
                }

                @Override
                public void onAdSkip() {
                    Log.d(TAG, "onAdSkip");
                    showToast("\u7035\ue1c6\u62f7\u940f\u70b2\u7e50\u7ee0\u5d89\u5d28\u6fe0\u546f\u5132\u93c9\u254b\u62f7");
                    goToMainActivity();
                }

                @Override
                public void onAdTimeOver() {
                    Log.d(TAG, "onAdTimeOver");
                    showToast("5.\u7035\ue1c6\u62f7\u940f\u70b2\u7e50\u7ee0\u5d89\u5d28\u6fe0\u50a6\u62f7\u93ba\u66e8\u5400\u95ba\u51a8\u588e\u7eee\u3129\u5f36\u951f??");
                    goToMainActivity();
                }
            });

        }
    }

    private static  void goToMainActivity() {
        // The null check lets this run safely after an error or timeout, when no view was ever
        // added; clearing _adView makes a repeated call a no-op.
        if(null != _adView)container.removeView(_adView);

        _adView = null;
    }

    private static void showToast(String msg)
    {
    }

}
