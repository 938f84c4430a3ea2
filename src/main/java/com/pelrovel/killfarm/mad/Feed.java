/*
 * Loads one native express ad from the mediation SDK, renders it into an inflated holder and
 * reports its events to the game through MadManager.callBack. init must run first.
 * loadAdWithCallback loads at once or after the SDK config arrives. loadFeedAd sets isLoading and
 * arms a timeout; on success it keeps the first ad in nativeAd and passes it to bindData. bindData
 * hooks the listeners and starts rendering, and onRenderSuccess places the rendered view in the
 * holder and records its measured size for getWidth and getHeight. showAd attaches or moves the
 * holder on the UI thread, and removeAd detaches it, including when the user picks a dislike
 * reason.
 */
package com.pelrovel.killfarm.mad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.pelrovel.killfarm.MainActivity;
import com.pelrovel.killfarm.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONStringer;

public class Feed {
    static String TAG = "MADAD";

    /**
     * isReady is set when a load returns an ad and is cleared by a failed load or by showAd, so
     * each loaded ad reads as ready until it is shown once.
     */
    public static boolean isReady;
    public static boolean isLoading;
    static int type = 1;
    /**
     * Load timeout in milliseconds; init converts its interval from seconds, e.g. 20 becomes
     * 20000.
     */
    static int intervalT = 20000;
    //穿山甲Feed代码位ID
    static String mAdUnitId = "945493677";
    //穿山甲接口
    static TTUnifiedNativeAd mTTAdNative;
    //穿山甲加载的广告view
    static View loadView;
    /**
     * Vertical offset in pixels given to the last showAd, applied as is.
     */
    static int _top;
    static FrameLayout feedChild;
    static View feedView;
    private static ViewGroup _container;
    /**
     * Ad from the latest successful load. onRenderSuccess reads its view from this field, so the
     * render callback always uses whichever ad was stored last.
     */
    static TTNativeAd nativeAd;

    /**
     * Measured size of the rendered view in pixels. Both stay 0 until a render succeeds, and
     * getWidth and getHeight return them as floats.
     */
    static int _width;
    static int _height;

    public static MainActivity activity;
    static Timer mTimer;
    static TimerTask mTimerTask;
    static String network_placement_id = "";
    static int network_firm_id = 0;

    /**
     * Shared by every deferred load; its configLoad only starts loadFeedAd.
     */
    static TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG, "load ad " + "在config 回调中加载广告");
            loadFeedAd();
        }
    };

    public static void init(int adType, String adId, int interval){
        mAdUnitId = adId;
        intervalT = interval*1000;
        type = adType;
        activity = MainActivity.app;
        // Activity and container are read from MainActivity here, so they must be set before init
        // runs.
        _container = MainActivity.container;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The holder is inflated without a parent; showAd attaches it to the container later.
        feedView = inflater.inflate(R.layout.listitem_ad_native_express, null);
        feedChild = feedView.findViewById(R.id.iv_listitem_express);
    }

    public static void loadAdWithCallback() {
        //判断策略配置是否加载成功,失败的情况下需要重新请求配置
        if (TTMediationAdSdk.configLoadSuccess()) {
            Log.e(TAG, "load ad " + "当前config配置存在，直接加载广告");
            loadFeedAd();
        } else {
            // Otherwise the load waits for mSettingConfigCallback to run once the config arrives.
            Log.e(TAG, "load ad " + "当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * Cancels and nulls the Timer and the task; a second call finds them null and does nothing.
     */
    private static void StopLoadTimeOut(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    // 超时后清除加载中状态
    private static void StartLoadTimeOut(){
        StopLoadTimeOut();
        // The local copy lets the task cancel its own Timer even after mTimer has been replaced or
        // nulled.
        final Timer timer = mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // On timeout only isLoading is cleared; isReady keeps its value.
                isLoading = false;
                timer.cancel();
            }
        };
        mTimer.schedule(mTimerTask,intervalT);
    }

    public static void loadFeedAd() {
        isLoading = true;
        StartLoadTimeOut();
        // Each load builds a new loader, replacing the previous one in mTTAdNative.
        mTTAdNative = new TTUnifiedNativeAd(activity, mAdUnitId);

        TTVideoOption ttVideoOption = VideoOptionUtil.getTTVideoOption2();
        // Asks for one ad whose image width is the screen width in dp as given by UIUtils.
        AdSlot adSlot = new AdSlot.
                Builder().
                setTTVideoOption(ttVideoOption).
                setAdStyleType(1).
                setImageAdSize((int)UIUtils.getScreenWidthDp(activity),0).
                setAdCount(1).
                build();

        mTTAdNative.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads ) {
                // The timeout stops on any response. An empty or null list leaves isReady
                // unchanged and sends nothing to the game.
                isLoading = false;
                StopLoadTimeOut();
                if (ads == null || ads.isEmpty()) {
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                } else {
                    // Only the first ad is used, matching the count of one requested in the slot.
                    nativeAd = ads.get(0);
                    if (nativeAd != null) {
                        network_placement_id = nativeAd.getAdNetworkRitId();
                        network_firm_id = MadManager.GetTopOnId(nativeAd.getAdNetworkPlatformId());
                        isReady = true;
                        // onLoaded is sent before rendering starts, so getWidth and getHeight may
                        // still report the previous or zero size when the game hears of it.
                        calljs("onLoaded");
                        bindData(nativeAd);
                    }else{
                        calljs("onLoadError");
                    }
                }
            }

            @Override
            public void onAdLoadedFial(AdError error) {
                // A failure clears both flags and the timeout, then reports the SDK code and
                // message joined by a comma, e.g. "3,x".
                isLoading = false;
                isReady = false;
                StopLoadTimeOut();
                Log.e(TAG, "load feed ad error : " + error.code + ", " + error.message);
                calljs("onLoadError", error.code+"", error.message);
            }
        });
    }

    /**
     * Detaches the holder on the UI thread; isReady and nativeAd are left as they are.
     */
    public static void removeAd(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(feedChild != null){
                    feedChild.removeAllViews();
                }
                if (feedView!=null){
                    _container.removeView(feedView);
                }
            }
        });
    }

    /**
     * isReady is cleared at once on the calling thread, so isReady() is false even before the UI
     * thread has placed the holder.
     */
    public static void showAd(int top){
        isReady = false;
        _top = top;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            if (feedView == null) {
                return;
            }

            // The holder fills the container and is shifted down by top as given, with no height
            // correction.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Log.e(TAG, "load feed _top = : " + _top);

            feedView.setTranslationY(_top);

            // A holder that is already shown is only moved, not added again.
            if (feedView.getParent() == null) {
                _container.addView(feedView,params);
            }
            }
        });
    }

    public static float getWidth(){
        return _width;
    }

    public static float getHeight(){
        return _height;
    }

    public static boolean isReady(){
        return isReady;
    }

    public static boolean isLoading(){
        return isLoading;
    }

    /**
     * A null ad is ignored. The dislike callback is set only when the ad offers one. The listeners
     * are set before render, so the render result reaches nativeExpressListener.
     */
    private static void bindData(TTNativeAd ad) {
        if (ad == null) {
            return;
        }

        // 关闭按钮监听
        if (ad.hasDislike()){
            ad.setDislikeCallback(activity, new TTDislikeCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Picking a dislike reason hides the ad by detaching the holder.
                    removeAd();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        }

        // 绑定view，接入广告的创意渲染，上报相关数据
        ad.setTTNativeAdListener(nativeExpressListener);
        ad.setTTVideoListener(nativeVideoListener);
        ad.render();
    }

    /**
     * Video events are only logged and never sent to the game.
     */
    static TTVideoListener nativeVideoListener = new TTVideoListener() {
        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "onVideoPause");
        }

        @Override
        public void onVideoResume() {
            Log.d(TAG, "onVideoResume");
        }

        @Override
        public void onVideoCompleted() {
            Log.d(TAG, "onVideoCompleted");
        }

        @Override
        public void onVideoError(AdError error) {
            Log.d(TAG, "onVideoError");
        }
    };

    /**
     * Forwards click and show events to the game; a render failure sends nothing.
     */
    static TTNativeExpressAdListener nativeExpressListener = new TTNativeExpressAdListener() {
        @Override
        public void onAdClick() {
            Log.d(TAG, "onAdClicked");
            calljs("onAdClicked");
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "onShow");
            calljs("onShow");
        }

        @Override
        public void onRenderFail(View view, String message, int code) {

        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            loadView = nativeAd.getExpressView();
            int viewWidth;
            int viewHeight;
            // When the reported sizes equal the MATCH_PARENT and WRAP_CONTENT constants, they are
            // used as the layout size. Otherwise the view is scaled to the container width,
            // keeping the reported ratio; e.g. width 300 and height 250 in a 1080 px container
            // give 1080*250/300 = 900.
            if (width == FrameLayout.LayoutParams.MATCH_PARENT && height == FrameLayout.LayoutParams.WRAP_CONTENT) {
                //说明是模板类型
                viewWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                viewHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                viewWidth = _container.getWidth();
                viewHeight = (int) (viewWidth * height / width);
            }
            Log.d(TAG, "loadView  :width = " + width + ",height = " + height);
            // A view that already has a parent is not added again, so a repeated render callback
            // neither moves it nor measures it again.
            if (loadView != null && loadView.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        viewWidth,
                        viewHeight);
                feedChild.removeAllViews();
                feedChild.addView(loadView,params);
                // measure(0, 0) passes unspecified measure specs. The recorded size is therefore
                // the view's own preferred size, not the size it takes in the holder.
                loadView.measure(0, 0);
                _height = loadView.getMeasuredHeight();
                _width = loadView.getMeasuredWidth();
                Log.d(TAG, "loadView  :_width = " + _width + ",_height = " + _height);
            }
        }
    };

    /**
     * Builds {"type":type,"func":func,"exStr":...,"info":...} and passes the string to
     * MadManager.callBack. Info carries network_placement_id and network_firm_id. The extra
     * strings are joined with commas, and none gives "".
     */
    private static void calljs(String func, String... strs) {
        int length = strs.length;
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("func", func);
            String exStr = "";
            if(length != 0){
                for (int i = 0;i < length;i++){
                    exStr += strs[i] + ",";
                }
                exStr = exStr.substring(0, exStr.length() - 1);
            }
            json.put("exStr",exStr);
            JSONStringer placementJSON = new JSONStringer();
            placementJSON.object();
            placementJSON.key("network_placement_id").value(network_placement_id);
            placementJSON.key("network_firm_id").value(network_firm_id);
            placementJSON.endObject();
            json.put("info", placementJSON);
            Log.d("calljs ", "bindData : bindData = " + exStr);
            MadManager.callBack(json.toString());
        } catch(Exception e) { }
    }
}
