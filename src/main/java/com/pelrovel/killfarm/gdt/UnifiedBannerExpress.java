/*
 * Keeps a single banner view: load destroys any previous one, builds a new view and requests an
 * ad, showAdView places it in the game's container on the UI thread, moveBannerY repositions it
 * and removeAdView detaches it. Position is given as the banner's bottom edge and turned into a
 * translation, using a height derived from the screen width. Events go to Unity as JSON tagged
 * type 5. init must run first, because the other methods use the activity and container it stores.
 */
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

    /**
     * The one banner in use; null until the first load, and replaced on every load.
     */
    private static UnifiedBannerView bannerView;

    /**
     * Copied from GDTMain.appId at init and only logged here.
     */
    private static String _appId = "";
    private static String _codeId = "";
    private static Activity _activity;
    private static ViewGroup _container;
    /**
     * Views added by showAdView; removeAdView detaches each one and clears the list.
     */
    private static List<UnifiedBannerView> _viewList = new ArrayList<UnifiedBannerView>();

    /**
     * Reads the activity and container from MainActivity, then loads right away.
     */
    public static void init(String codeId) {
        _activity = MainActivity.app;
        _container = MainActivity.container;
        _appId = GDTMain.appId;
        _codeId = codeId;

        Log.d(TAG, "_appId = " + _appId + ",_codeId=" +_codeId);
            load();
    }
    public static void showAdView(final float x, final float bottom) {
        if (bannerView == null) {
            return;
        }
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout.LayoutParams lp = getUnifiedBannerLayoutParams();
                // The translation is bottom minus the banner height, so bottom is the banner's bottom
                // edge. Example: width 1080 gives height 169, and bottom 1920 gives translation
                // 1751.
                float translationY = bottom-lp.height;
                bannerView.setTranslationY(translationY);
                // A banner that is already shown is only moved, not added again.
                if (bannerView.getParent() != null) return;
                _container.addView(bannerView, lp);
                _viewList.add(bannerView);
            }
        });
    }

    // Full screen width with a 6.4:1 aspect ratio
    private static FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point point = new Point();
        _activity.getWindowManager().getDefaultDisplay().getSize(point);

        // Math.round keeps the height whole, for example width 720 gives 720 / 6.4 = 112.5,
        // rounded to 113.
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * Returns early when bannerView is null, even if views are still listed.
     */
    public static void removeAdView() {
        if (bannerView == null) {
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
        if(bannerView!=null){
            FrameLayout.LayoutParams lp = getUnifiedBannerLayoutParams();
            // Computed on the calling thread; only the setTranslationY call is posted to the UI
            // thread.
            final float translationY = y - lp.height;
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerView.setTranslationY(translationY);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Replaces the banner: the old view is destroyed first, but _viewList and the container are
     * left as they are.
     */
    public static void load()
    {
        if(bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        // The new view is stored before loadAD, so showAdView can attach it before onADReceive
        // arrives.
        bannerView = new UnifiedBannerView(_activity, _codeId, new UnifiedBannerADListener() {
            public void onNoAD(AdError adError) {
                Log.d(TAG, "onNoAD  " + adError.getErrorMsg());
                // A missing ad is reported as onRenderFail.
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
                // Leaving the app is reported under the same name as a click.
                calljs("onAdClicked");
            }

            public void onADOpenOverlay() {

            }

            public void onADCloseOverlay() {
            }
        });
        // The outcome arrives as onLoaded or onRenderFail.
        bannerView.loadAD();
    }


    // Sends an ad event to Unity as JSON; params are joined with commas
    private static void calljs(String func, String... params){
        int len = params.length;
        JSONObject jsonObject=new JSONObject();
        try {
            // Type 5 tags banner messages.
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
