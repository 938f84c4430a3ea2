/*
 * Keeps a queue of loaded rewarded video ads for one ad code and reports every ad event to Unity
 * as a JSON message. The constructor stores the size, cache target, code and user. preloadADs
 * requests enough loads to bring the count of queued ads up to the target. Each successful load
 * offers the ad to the queue, raises _LeftCachedCount and attaches the download and interaction
 * listeners. showAD takes the oldest queued ad, shows it on the UI thread, lowers the count and
 * tops the queue up again, and every callback is tagged with _idx so Unity can tell instances
 * apart.
 */
package com.pelrovel.killfarm.ttunion;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class RewardVideo {
    private TTAdNative mTTAdNative;
    /**
     * A concurrent queue, so ads offered from load callbacks and ads polled in showAD need no
     * extra locking around the queue itself.
     */
    private Queue<TTRewardVideoAd> mTTRewardVideoAds = new ConcurrentLinkedQueue<TTRewardVideoAd>();

    private MainActivity app;

    private int _width = 640;
    private int _height = 1136;
    /**
     * Target number of ready ads. preloadADs loads the difference between this and
     * _LeftCachedCount.
     */
    private int _TotalCachedCount = 3;
    /**
     * Loaded ads not yet shown: raised in onRewardVideoAdLoad and lowered in showAD. It is public
     * because TTMain.showRewardVideo reads it to choose which instance shows an ad.
     */
    public  int _LeftCachedCount = 0;
    private String _codeId = "";
    private String _userId = "";
    /**
     * Sent as the parameter of most callbacks, and matched by TTMain.preloadAD when a single
     * instance is reloaded.
     */
    public int _idx = 0;

    private static boolean hasLook = false;

    public RewardVideo(int width, int height, int totalCount, String codeId, String userId, int num){
        _idx = num;
        // Reads the shared ad native from TTMain, so TTMain.init must have run before
        // construction, or every later loadAD call dereferences null.
        mTTAdNative = TTMain.getDefaultAdNative();
        app = MainActivity.app;
        _width = width;
        _height = height;
        _TotalCachedCount = totalCount;
        _LeftCachedCount = 0;
        _codeId = codeId;
        _userId = userId;
    }

    public void init(int width, int height, int totalCount, String codeId, String userId) {
        // Starts filling the cache from the values the constructor stored.
        preloadADs();
    }

    public void preloadADs(){
        // The gap is computed once per call. With a target of 3 and 1 ad already loaded, it issues
        // 2 loads; with the cache full, it issues none.
        for(int i = 0; i<_TotalCachedCount - _LeftCachedCount; ++i)
        {
            loadAD();
        }
    }

    public void loadAD(){
        Log.i("csj", "_codeId = " + _codeId);

        // Asks for one vertical video at the stored size, paying a reward of 1 "gold" to _userId.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(_codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(_width, _height)
                .setRewardName("gold") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(_userId)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向：竖屏
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error sends two messages: first the index with the SDK message, then the
                // bare index.
                calljs("onErrorInfo", String.valueOf(_idx), message);
                calljs("onError",String.valueOf(_idx));
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                calljs("onCached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The count only rises when an ad has actually arrived, so requests that fail
                // never count toward the target.
                _LeftCachedCount++;
                mTTRewardVideoAds.offer(ad);
                // Unity is told which instance now has an ad ready.
                calljs("onLoaded",""+_idx);

                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        calljs("onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        calljs("onDownloadActive");
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        calljs("onDownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        calljs("onDownloadFailed");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        calljs("onDownloadFinished");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        calljs("onInstalled");
                    }
                });
                // Playback events for this ad, also forwarded to Unity. Close, show, completion
                // and reward verification carry _idx; the others carry no parameter.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        calljs("onShow",""+_idx);
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        calljs("onVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        calljs("onClose",""+_idx);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        hasLook = true;
                        calljs("onVideoComplete",""+_idx);
                    }
                    @Override
                    public void onVideoError() {
                        calljs("onVideoError");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        hasLook = true;
                        calljs("onRewardVerify",""+_idx);
                    }

                    @Override
                    public void onSkippedVideo() {
                        calljs("onSkippedVideo");
                    }
                });
            }
        });

    }

    public void showAD()
    {
        Log.i("csj", "showAD1 = ");
        // Polled on the calling thread, before the UI-thread hop. An empty queue yields null,
        // which the runnable reports as notLoaded.
        final TTRewardVideoAd ad = mTTRewardVideoAds.poll();

            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(null != ad){
                        // Clamped so the count never drops below zero, even if it and the queue
                        // disagree.
                        _LeftCachedCount = Math.max(0, _LeftCachedCount-1);
                        Log.i("csj", "showAD2 = ");
                        ad.showRewardVideoAd(app);
                        Log.i("csj", "showAD3 = ");
                    }else
                        calljs("notLoaded");
                    // Runs whether or not an ad was shown, so the queue is refilled toward the
                    // target. For example, with a target of 3 and 3 loaded, showing one leaves 2
                    // and requests 1 more.
                    preloadADs();
                }
            });
    }

    /**
     * Wraps an event into a JSON object of the form {type:"4", func, errCode:"0", paramStr} and
     * sends it to the Unity object named by MainActivity.goName, method OnAdCallBack. Any
     * exception while building or sending it is dropped silently.
     */
    private static void calljs(final String func, final String... param) {
        int len = param.length;
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "4");
            obj.put("func", func);
            obj.put("errCode", "0");
            String paramStr = "";
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    // Parameters are joined with commas. For example, ("2", "no fill") becomes
                    // "2,no fill,", and the trailing comma is cut below.
                    paramStr += param[i] + ",";
                }
                // Only reached when there was at least one parameter. With none, paramStr stays
                // "".
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            obj.put("paramStr", paramStr);
            Log.d("calljs ", "bindData : bindData = " + paramStr);
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack", obj.toString());
        } catch (Exception e) {
        }
    }
    private static String getProperty(String key) {
        String ret = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("get", String.class);
            Object token = method.invoke(null, new Object[]{key});
            ret = (String) token;
        } catch (Throwable e) {
        }
        return ret;
    }
    private static String exec(String command) {
        String result = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            out.close();
            process.waitFor();
            result = getStrFromBufferInputStream(in);

        } catch (Exception e) {
            result = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }

    private static String getStrFromBufferInputStream(BufferedInputStream in) {

        if (null == in) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = in.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                if (read < BUFFER_SIZE) {
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result.toString();
    }
}
