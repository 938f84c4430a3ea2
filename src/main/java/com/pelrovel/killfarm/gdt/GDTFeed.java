/*
 * Loads native express feed ads, shows one at a time inside the game's view container and reports
 * each ad and video event to Unity. init takes the activity and container from MainActivity,
 * builds the ad manager with a full-width, auto-height size and requests the first batch.
 * onADLoaded stores the returned views, and showAd later adds the first stored view on the UI
 * thread and renders it. Closing an ad, or calling removeAd, detaches the shown views and destroys
 * the current one, which removes it from the stored list. All state is static, so init must run
 * before load, showAd or removeAd.
 */
package com.pelrovel.killfarm.gdt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GDTFeed {
    public static String TAG = "GDTFeed";

    private static Activity _activity;
    private static ViewGroup _container;
    private static View _feedView;
    private static Button _creativeBtn;
    private static TextView _title;
    private static TextView _description;
    private static ImageView _img;

    /**
     * Views this class has added to the container; removeAd detaches each of them and empties the
     * list, so it holds the views added since the last removeAd.
     */
    private static List<View> _viewList=new ArrayList<View>();

    private static String _codeId = "YOUR_GDT_FEED_POS_ID";
    /**
     * Number of ads asked for by each load; init replaces the default.
     */
    private static int _reqAdCount = 1;

    /**
     * Must be called before any other method here; calling it again builds a new manager and loads
     * again.
     */
    public static void init(String codeId, int reqAdCount) {
        _activity = MainActivity.app;
        _container = MainActivity.container;

        _codeId = codeId;
        _reqAdCount = reqAdCount;

        // The ad width is the display width in pixels, so the feed spans the screen;
        // ADSize.AUTO_HEIGHT leaves the height to the ad.
        Point point = new Point();
        _activity.getWindowManager().getDefaultDisplay().getSize(point);
        mAdManager = new NativeExpressAD(MainActivity.app, new ADSize(point.x, ADSize.AUTO_HEIGHT), _codeId, new NativeExpressAD.NativeExpressADListener(){
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i(TAG, "onLoadSuccess: size " + list.size());

                calljs("onLoaded");
                // Stored before the video loop. showAd always takes entry 0 of this list; a view
                // leaves the list when it is destroyed, so the next show takes the next view.
                preLoadAdDataList = list;
                // Video ads get the media listener and start preloading
                for(int i = 0; i < list.size(); i++ ){
                    if(list.get(i).getBoundData().getAdPatternType() == 2){
                        list.get(i).setMediaListener(mlisten);
                        list.get(i).preloadVideo();
                    }
                }
            }
            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                calljs("onADOpenOverlay");
            }
            @Override
            public void onNoAD(AdError adError) {
                // The error code and message reach Unity as one comma-joined string, for example
                // code 100 with message x gives paramStr 100,x.
                calljs("onLoadError", adError.getErrorCode() + "", adError.getErrorMsg());
            }
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onClick: ");
                calljs("onAdClicked");
            }
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onADCloseOverlay");
                calljs("onADCloseOverlay");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onADLeftApplication");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onExposed: ");
                calljs("onAdShow");
            }
            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onRenderSuccess: ");
                calljs("onRenderSuccess");
            }
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onRenderFail: ");
                calljs("onRenderFail");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i(TAG, "onAdClosed: ");
                // Removes the views from the container and destroys the current view, which also
                // drops it from the list of the last load.
                calljs("onAdClosed");
                removeAd();
                destroyAd();
            }
        });

        mAdManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        mAdManager.setVideoPlayPolicy(NativeExpressAD.VIDEO_POLICY.AUTO);
        // The first batch is requested as soon as the manager is built, so a load result can
        // arrive before the game calls showAd.
        load();
    }

    /**
     * View chosen by the last showAd, read later by the UI runnable and by destroyAd.
     */
    private static NativeExpressADView nativeExpressADView;
    /**
     * Views from the most recent onADLoaded; it stays null until the first batch arrives, which
     * makes showAd return without doing anything.
     */
    private static List<NativeExpressADView> preLoadAdDataList;
    private static NativeExpressAD mAdManager;

    /**
     * Requests a new batch; the result replaces preLoadAdDataList in onADLoaded, and a failure
     * arrives as onLoadError through onNoAD.
     */
    public static void load() {
        mAdManager.loadAD(_reqAdCount);
    }
    /**
     * Destroys only the view last picked by showAd and drops it from the loaded list. The field
     * keeps its reference afterwards.
     */
    private static void destroyAd() {
        if (nativeExpressADView != null) {
            Log.d(TAG, "destroyAD");
            nativeExpressADView.destroy();
            preLoadAdDataList.remove(nativeExpressADView);
        }
    }

    private static float tempF = 1f;
    /**
     * Shows the first stored view, with y used as its vertical translation in the container; with
     * no batch yet or an empty list nothing happens.
     */
    public static void showAd(final float x, final float y) {
        if(preLoadAdDataList == null) return;
        if(preLoadAdDataList.size() > 0) {

            // The choice is made on the calling thread, but the runnable reads the field when it
            // runs, so a later showAd before it runs changes which view it adds.
            nativeExpressADView = preLoadAdDataList.get(0);
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(nativeExpressADView == null) return;
                    // Full container width, with the height left to the ad's content.
                    RelativeLayout.LayoutParams   params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    nativeExpressADView.setTranslationY(y);
                    // A view that is already shown is only moved, not added again.
                    if(nativeExpressADView.getParent() != null) return;
                    _container.addView(nativeExpressADView, params);
                    // Listing the view lets removeAd detach it later.
                    _viewList.add(nativeExpressADView);
                    // render is called once the view is attached; its outcome comes back as
                    // onRenderSuccess or onRenderFail.
                    nativeExpressADView.render();

                }
            });
        }
    }

    /**
     * Detaches every listed view and destroys the current one, all on the UI thread, so a later
     * showAd picks the next stored view; it does not start a new load.
     */
    public static void removeAd() {
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                for(int i = 0;i<_viewList.size();i++){
                    _container.removeView(_viewList.get(i));
                }

                _viewList.clear();
                destroyAd();
            }
        });
    }

    public static void setTitle(int size, int color) {
        _title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        _title.setTextColor(color);
    }

    public static void setTitleSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        _title.setLayoutParams(layoutParams);
    }

    public static void setDescription(int size, int color) {
        _description.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        _description.setTextColor(color);
    }

    public static void setDescriptionSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        _description.setLayoutParams(layoutParams);
    }

    public static void setCreativeBtnText(int size, int color) {
        _creativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        _creativeBtn.setTextColor(color);
    }

    public static void setCreativeBtnBackground(int color) {
        GradientDrawable bgShape = (GradientDrawable)_creativeBtn.getBackground();
        bgShape.setColor(color); //设置颜色
    }

    public static void setCreativeBtnSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        _creativeBtn.setLayoutParams(layoutParams);
    }

    public static void setImageViewSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        _img.setLayoutParams(layoutParams);
    }

    private static void updateAdAction(Button button, NativeUnifiedADData ad) {
            button.setText("\u95ba\u5c7b\u5133\u5a40\u546f\u62e0\u9514\u85c9\u5270");
    }

    // Sends an ad event to Unity as JSON; params are joined with commas
    private static void calljs(String func, String... params){
        int len = params.length;
        JSONObject jsonObject=new JSONObject();
        try {
            // Type 6 tells these feed messages apart from the banner (5) and reward video (8)
            // messages sent by the sibling classes.
            jsonObject.put("type", "6");
            jsonObject.put("func", func);
            // errCode is 0 for every event, even load errors, which carry their code inside
            // paramStr instead.
            jsonObject.put("errCode", "0");
            String paramStr = "";
            if(len !=0){
                for(int i =0;i<len;i++){
                    paramStr = paramStr + params[i] + ",";
                }
                // Drops the trailing comma, so ("100", "x") gives 100,x; with no params the string
                // stays empty.
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            jsonObject.put("paramStr", paramStr);
            Log.d("calljs ", "bindData : bindData = " + paramStr);
            // Unity receives it on the game object named by MainActivity.goName through its
            // OnAdCallBack method; any exception here is swallowed by the empty catch.
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack",jsonObject.toString());
        }
        catch (Exception e){

        }
    }

    private static void showToast(final String msg) {
    }

    public static void setImg(Bitmap bitmap) {
        _img.setImageBitmap(bitmap);
    }

    /**
     * Attached only to video-pattern views in onADLoaded; each callback forwards its event name,
     * and onVideoError adds only the error message, not a code.
     */
    public static NativeExpressMediaListener mlisten = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            calljs("onVideoInit");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            calljs("onVideoCached");
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            calljs("onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long durationMs) {
            calljs("onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            calljs("onVideoStart");
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            calljs("onVideoPause");
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            calljs("onVideoComplete");
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            calljs("onVideoError", adError.getErrorMsg());
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            calljs("onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            calljs("onVideoPageClose");
        }
    };

}
