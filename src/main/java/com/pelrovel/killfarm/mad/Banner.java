/*
 * Manages one banner ad from the mediation SDK and reports its events to the game through
 * MadManager.callBack. init inflates a holder layout and must run first, because every other
 * method uses the stored activity, container and holder views. loadAdWithCallback loads at once if
 * the SDK config is ready, or else waits for the config callback. loadBannerAd sets isLoading,
 * arms a timeout timer and, on success, puts the banner view inside the holder. showBannerAd,
 * hideBannerAd, reshowBannerAd and removeBannerAd then attach, move or detach the holder on the UI
 * thread, and _top remembers the last shown vertical offset.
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
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.pelrovel.killfarm.MainActivity;
import com.pelrovel.killfarm.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONStringer;

public class Banner {
    static String TAG = "MADAD";

    /**
     * isReady is set by a successful load and cleared by a failed load or by removeBannerAd.
     * isLoading stays true from loadBannerAd until the load ends or the timeout fires.
     */
    public static boolean isReady;
    public static boolean isLoading;
    static int type = 4;
    /**
     * Load timeout in milliseconds; init converts its interval from seconds, e.g. 20 becomes
     * 20000.
     */
    static int intervalT = 20000;
    //穿山甲Banner代码位ID
    static String mAdUnitId = "945493677";
    //穿山甲接口
    static TTBannerViewAd mTTBannerViewAd;
    //穿山甲加载的广告view
    private static View _loadView;
    /**
     * Vertical offset of the holder. After showBannerAd it holds the requested position minus the
     * banner height, and reshowBannerAd moves the holder back to it.
     */
    static int _top;
    static FrameLayout bannerChild;
    static View bannerView;
    private static ViewGroup _container;
    public static MainActivity activity;

    //默认图片长宽高 px
    static float _bannerRealWidth = 640;
    /**
     * Together with _bannerRealWidth this sets the 640:100 ratio. That ratio gives the on-screen
     * height in showBannerAd and the image size requested in loadBannerAd.
     */
    static float _bannerRealHeight = 100;

    static Timer mTimer;
    static TimerTask mTimerTask;
    /**
     * Placement id and network id from the network that served the last loaded banner. calljs
     * attaches both to every event, so they stay at their defaults until a load succeeds.
     */
    static String network_placement_id = "";
    static int network_firm_id = 0;

    public static void init(int adType, String adId, int interval){
        mAdUnitId = adId;
        intervalT = interval*1000;
        type = adType;
        // Container and activity are read from MainActivity at this point, so MainActivity must
        // have set them before init runs.
        _container = MainActivity.container;
        activity = MainActivity.app;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The holder is inflated without a parent; showBannerAd attaches it to the container
        // later.
        bannerView = inflater.inflate(R.layout.activity_banner, null);
        bannerChild = bannerView.findViewById(R.id.banner_container);
    }

    public static void loadAdWithCallback() {
        //判断策略配置是否加载成功,失败的情况下需要重新请求配置
        if (TTMediationAdSdk.configLoadSuccess()) {
            Log.e(TAG, "load ad " + "当前config配置存在，直接加载广告");
            loadBannerAd();
        } else {
            // Otherwise the load is deferred, and mSettingConfigCallback starts loadBannerAd once
            // the config arrives.
            Log.e(TAG, "load ad " + "当前config配置不存在，正在请求config配置....");
            //注册配置加载回调事件
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);

        }
    }

    /**
     * Shared by every deferred load; its configLoad only starts loadBannerAd.
     */
    static TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG, "load ad " + "在config 回调中加载广告");
            loadBannerAd
                    ();
        }
    };

    /**
     * Cancels the Timer, which also ends its thread, and the task, then nulls both. A second call
     * finds them null and does nothing.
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
        // Each load starts a new Timer; a still-running earlier one is cancelled first.
        StopLoadTimeOut();
        // The local copy lets the task cancel its own Timer even after mTimer has been replaced or
        // nulled by a later call.
        final Timer timer = mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // When no load callback has arrived within intervalT, only the loading flag is
                // cleared; isReady is left unchanged.
                isLoading = false;
                timer.cancel();
            }
        };
        mTimer.schedule(mTimerTask,intervalT);
    }

    public static void loadBannerAd() {
        // Marks the load as in progress before the timer starts. Each call builds a fresh banner
        // ad object, which replaces the previous one in mTTBannerViewAd.
        isLoading = true;
        StartLoadTimeOut();

//创建TTBannerAd对象
        mTTBannerViewAd = new TTBannerViewAd(activity, mAdUnitId);

//设置轮播的时间间隔，0为不轮播
        mTTBannerViewAd.setRefreshTime(0);
        mTTBannerViewAd.setAllowShowCloseBtn(true);
//设置广告互动监听回调
        mTTBannerViewAd.setTTAdBannerListener(ttAdBannerListener);

        // Requests an image of _bannerRealWidth by _bannerRealHeight, which is 640 by 100 unless
        // those fields change.
        AdSlot adSlot = new AdSlot.Builder()
                .setBannerSize(6)
                .setImageAdSize((int)_bannerRealWidth,(int)_bannerRealHeight)
                .build();
        mTTBannerViewAd.loadAd(adSlot, new TTAdBannerLoadCallBack() {
            @Override
            public void onAdFailedToLoad(AdError error) {
                // A failure clears both flags and the timeout, then reports the SDK code and
                // message joined by a comma, e.g. code 3 with message "x" gives exStr "3,x".
                isLoading = false;
                isReady = false;
                StopLoadTimeOut();
                Log.e(TAG, "load banner ad error : " + error.code + ", " + error.message);
                calljs("onLoadError", error.code+"", error.message);
            }

            @Override
            public void onAdLoaded() {
                isLoading = false;
                isReady = true;
                StopLoadTimeOut();
                Log.i(TAG, "banner load success ");
                // The new banner view replaces whatever the holder held and fills its width. It
                // only appears on screen once showBannerAd has attached the holder.
                _loadView = mTTBannerViewAd.getBannerView();
                network_placement_id = mTTBannerViewAd.getAdNetworkRitId();
                // The network ids are stored before calljs, so the onLoaded event already carries
                // them.
                network_firm_id = MadManager.GetTopOnId(mTTBannerViewAd.getAdNetworkPlatformId());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                bannerChild.removeAllViews();
                bannerChild.addView(_loadView, params);
                calljs("onLoaded");
            }
        });
    }
    /**
     * Forwards close, click and show events to the game; open is ignored and leaving the app is
     * only logged.
     */
    static TTAdBannerListener ttAdBannerListener=new TTAdBannerListener() {
        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG, "onAdClosed");
            calljs("onClose");
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdClicked");
            calljs("onAdClicked");
        }

        @Override
        public void onAdShow() {
            //Banner广告展示出来
            Log.d(TAG, "onShow");
            calljs("onShow");
        }
    };

    public static void showBannerAd(int ps){
        _top = ps;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scales the 640:100 ratio to the container width. For example, a 1080 px wide
                // container gives 168.75, cast to 168, so ps 1920 puts the top edge at 1752 and
                // the banner's bottom edge at ps.
                float bannerHeight = _bannerRealHeight/_bannerRealWidth * _container.getWidth();
                Log.d(TAG, "top="+_top+",sss="+bannerHeight);
                bannerView.setTranslationX(0);
                // _top keeps this adjusted offset, which reshowBannerAd reuses.
                _top = _top-(int)bannerHeight;
                bannerView.setTranslationY(_top);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Adds the holder unless it is already shown; then it is only moved.
                if (bannerView.getParent() == null) {
                    _container.addView(bannerView,params);
                }
            }
        });
    }

    /**
     * isReady is cleared at once on the calling thread, while the views are detached later on the
     * UI thread. The holder can be shown again, but it stays empty until the next successful load.
     */
    public static void removeBannerAd(){
        isReady = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerChild.removeAllViews();
                _container.removeView(bannerView);
            }
        });
    }

    /**
     * Restores the offset from the last showBannerAd. It does not attach the holder, so after
     * removeBannerAd it changes nothing on screen.
     */
    public static void reshowBannerAd(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bannerView != null){
                    bannerView.setTranslationY(_top);
                }
            }
        });
    }

    // 将banner移出屏幕外以隐藏
    public static void hideBannerAd(){
        // The holder stays attached while hidden, so reshowBannerAd can bring it back without
        // reloading.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bannerView != null){
                    // Moves the banner below the container's bottom edge to push it off screen.
                    bannerView.setTranslationY(_container.getHeight());
                }
            }
        });
    }

    public static boolean isBannerReady(){
        return isReady;
    }

    public static boolean isBannerLoading(){
        return isLoading;
    }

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
