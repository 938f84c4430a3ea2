package com.pelrovel.killfarm.gdt;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnifiedBannerExpress {

    private static String TAG = "UnifiedBannerExpress";

    private static UnifiedBannerView bv;

    private static String _appId = "";
    private static String _codeId = "";
    private static Activity _activity;
    private static ViewGroup _container;
    private static List<UnifiedBannerView> _viewList = new ArrayList<UnifiedBannerView>();

    /**
     * Reads GDTMain.appId for logging only, so GDTMain.init should run first. Starts loading at
     * once.
     */
    public static void init(String codeId) {
        _activity = MainActivity.app;
        _container = MainActivity.container;
        _appId = GDTMain.appId;
        _codeId = codeId;

        Log.d(TAG, "_appId = " + _appId + ",_codeId=" +_codeId);
            load();
    }
    public static void showAdView(final float x, final float _top) {
        if (bv == null) {
            return;
        }
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout.LayoutParams lp = getUnifiedBannerLayoutParams();
                // The translation is _top minus the banner height, so _top is the banner's bottom
                // edge. Example: width 1080 gives height 169, and _top 1920 gives translation
                // 1751.
                float dt = _top-lp.height;
                bv.setTranslationY(dt);
                // A banner that is already shown is only moved, not added again.
                if (bv.getParent() != null) return;
                _container.addView(bv, lp);
                _viewList.add(bv);
            }
        });
    }

    // Full screen width with a 6.4:1 aspect ratio
    private static FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point point = new Point();
        _activity.getWindowManager().getDefaultDisplay().getSize(point);

        // Example: 1080 / 6.4 = 168.75, which rounds to a height of 169.
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * Returns early when bv is null, even if views are still listed.
     */
    public static void removeAdView() {
        if (bv == null) {
            return;
        }
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                for(int i = 0;i<_viewList.size();i++){
                    _container.removeView(_viewList.get(i));
                }

                _viewList.clear();
            }
        });
    }

    /**
     * Uses the same bottom-edge convention as showAdView. It moves the view on the UI thread, and
     * returns false only when no banner exists.
     */
    public static boolean moveBannerY(float y){
        if(bv!=null){
            FrameLayout.LayoutParams lp = getUnifiedBannerLayoutParams();
            final float dt = y - lp.height;
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    bv.setTranslationY(dt);
                }
            });
            return true;
        }
        return false;
    }

    public static void load()
    {
        // The old banner is destroyed but not removed from the container or _viewList, so hide it
        // before loading again while it is shown.
        if(bv != null) {
            bv.destroy();
            bv = null;
        }
        bv = new UnifiedBannerView(_activity, _codeId, new UnifiedBannerADListener() {
            public void onNoAD(AdError e) {
                Log.d(TAG, "onNoAD  " + e.getErrorMsg());
                // A load failure is reported as onRenderFail.
                calljs("onRenderFail");
            }

            public void onADReceive() {
                Log.d(TAG, "onADReceive  ");
                calljs("onLoaded");
            }

            public void onADExposure() {
                Log.d(TAG, "onADExposure  ");
                calljs("onAdShow");
            }

            public void onADClosed() {
                Log.d(TAG, "onADClosed  ");
                calljs("onAdDismiss");
            }

            public void onADClicked() {
                Log.d(TAG, "onADClicked  ");
                calljs("onAdClicked");
            }

            public void onADLeftApplication() {
                Log.d(TAG, "onADLeftApplication  ");
                // Leaving the app is reported as a click, so Unity may count one tap twice.
                calljs("onAdClicked");
            }

            public void onADOpenOverlay() {

            }

            public void onADCloseOverlay() {
            }
        });
        bv.loadAD();
    }


    // Sends an ad event to Unity as JSON; params are joined with commas
    private static void calljs(String func, String... params){
        int len = params.length;
        JSONObject jsonObject=new JSONObject();
        try {
            // Type "5" marks banner events.
            jsonObject.put("type", "5");
            jsonObject.put("func", func);
            jsonObject.put("errCode", "0");
            String paramStr = "";
            if(len !=0){
                for(int i =0;i<len;i++){
                    paramStr = paramStr + params[i] + ",";
                }
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            jsonObject.put("paramStr", paramStr);
            Log.d("calljs ", "bindData : bindData = " + paramStr);
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack",jsonObject.toString());
        }
        catch (Exception e){

        }
    }
}
