/*
 * Loads and shows one rewarded video ad at a time through the mediation SDK, with all state held
 * in static fields. loadAdWithCallback records the user id and a fresh request uuid, then loads at
 * once or waits for the SDK config callback. loadAd starts a timeout and requests an ad, and its
 * load callbacks set isReady and isLoading. showAd runs on the UI thread: it shows a ready ad with
 * the shared listener, computes a checksum into MadManager.md5Str and starts the next load.
 * Listener events are sent as JSON to MadManager.callBack and reported through MadManager.post,
 * and init must run first so that activity is set.
 */
package com.pelrovel.killfarm.mad;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.pelrovel.killfarm.MainActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONStringer;

public class Video {

    static TTRewardAd mttRewardAd;
    static TTRewardAd mttRewardAdCache;
    /**
     * Replaced by init; loadAd reads this field when it creates each TTRewardAd.
     */
    static String mAdUnitId = "YOUR_AD_UNIT_ID";
    static String mUserid;

    /**
     * Load timeout in milliseconds. When it expires only isLoading is cleared; isReady keeps
     * whatever value it had.
     */
    static int intervalT = 20000;//超时
    public static MainActivity activity;
    public static boolean isLoading = false;
    public static boolean isReady = false;

    static TimerTask mTimerTask;
    static Timer mTimer;

    static String TAG = "MADAD";
    static int type = 2;
    static String network_placement_id = "";
    static int network_firm_id = 0;
    /**
     * mUuid is copied from tempUuid in showAd and is the id put into every callback and report for
     * the shown ad. Because showAd starts a new load at once, tempUuid moves to the next request
     * while mUuid keeps the shown ad's id.
     */
    static String mUuid = "";
    static String tempUuid;

    /**
     * A random UUID with its dashes removed, so the 36-character form becomes 32 hex characters.
     */
    public static String CreateUUID() {
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        Log.d(TAG, "CreateUUID: " +id);
        return id;
    }

    public static void init(int adType,String adUnitId,int interval) {
        mAdUnitId = adUnitId;
        // interval is in seconds; 20 gives the 20000 ms default.
        intervalT = interval * 1000;
        type = adType;
        activity = MainActivity.app;
    }

    public static void loadAdWithCallback(String unitid, String userid) {
        mUserid = userid;
        tempUuid = CreateUUID();
        // If the SDK already has its config, the load starts now; otherwise loadAd runs later from
        // mSettingConfigCallback.configLoad.
        if(TTMediationAdSdk.configLoadSuccess()){
            Log.e(TAG, "load ad 当前config配置存在，直接加载广告");
            loadAd();
        }else {
            Log.e(TAG, "load ad 当前config配置不存在，正在请求config配置....");
            //设置config回调监听
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    static TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG, "load ad 在config 回调中加载广告");
            loadAd();
        }
    };

    /**
     * One listener is shared by every shown ad. The report codes sent to MadManager.post are 0 on
     * show, 1 on video complete, 2 on reward verified and 3 on close, each with the InitData
     * snapshot taken at that moment.
     */
    private static TTRewardedAdListener mTTRewardedAdListener = new TTRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            calljs("onShow");
            Log.d(TAG, "onRewardedAdShow");
            MadManager.post(0, InitData(), network_firm_id);
        }

        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onRewardClick() {
            Log.d(TAG, "onRewardClick");
            calljs("onAdClicked");
        }

        @Override
        public void onRewardedAdClosed() {
            Log.d(TAG, "onRewardedAdClosed");
            calljs("onClose");
            MadManager.post(3, InitData(), network_firm_id);
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "onVideoComplete");
            calljs("onVideoComplete");
            MadManager.post(1, InitData(), network_firm_id);
        }

        @Override
        public void onVideoError() {
            Log.d(TAG, "onVideoError");
            calljs("onErrorInfo");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            Log.d(TAG, "onRewardVerify");
            Log.e(TAG, "sendwithId = " + mUuid);
            calljs("onRewardVerify");
            MadManager.post(2, InitData(), network_firm_id);
        }
    };
    /**
     * Null-safe, and cancels both the Timer and its task. It is called on cached success, on load
     * failure and before every new timer.
     */
    private static void StopLoadTimeOut(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    /**
     * Any earlier timer is stopped first, so a second call while one is pending cancels it.
     */
    private static void StartLoadTimeOut() {
        StopLoadTimeOut();
        // The local copy lets run() cancel its own Timer even after mTimer has been replaced or
        // set to null.
        final Timer timer = mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                isLoading = false;
                timer.cancel();
            }
        };
        mTimer.schedule(mTimerTask, intervalT);
    }
    public static void loadAd() {
        isLoading = true;
        StartLoadTimeOut();
        // Each load creates a new ad object and overwrites mttRewardAd, so an ad that was loaded
        // but not shown is no longer referenced here.
        mttRewardAd = new TTRewardAd(activity, mAdUnitId);

        TTVideoOption option = new TTVideoOption.Builder()
                .setMuted(false)//静音
                .setAdmobAppVolume(0)//video播放音量，0~1.0
                .build();

        // 设置服务端验证的透传参数信息
        Map<String, String> extraMap = new HashMap<>();
        // The same uuid goes into the custom data for both keys and into the media extra. The id
        // sent with the load is therefore the one later reported as mUuid once this ad is shown.
        extraMap.put("pangle", tempUuid);
        extraMap.put("gdt", tempUuid);

        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)//模板
                .setTTVideoOption(option)
                .setUserID(mUserid)
                .setCustomData(extraMap) //优量汇、穿山甲 服务验证透传参数
                .setMediaExtra(tempUuid)//穿山甲 --- 单渠道回调配置  媒体透传
                .setOrientation(1)
                .build();
        Log.e(TAG, "loadwithId = " + tempUuid);
        //请求广告
        mttRewardAd.loadRewardAd(adSlot, new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(final AdError adError) {
                // A late answer to an earlier request (its uuid is no longer tempUuid) is ignored.
                if (!extraMap.containsValue(tempUuid)) return;
                isReady = false;
                isLoading = false;
                StopLoadTimeOut();
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                calljs("onLoadError",adError.code+"", adError.message);
            }

            // This callback has no uuid check and changes no state; only onRewardVideoCached marks
            // the ad ready.
            @Override
            public void onRewardVideoAdLoad() {
                //广告物料加载完成的回调
                calljs("onLoaded");
                Log.e(TAG, "load RewardVideo ad success !");
            }

            @Override
            public void onRewardVideoCached() {
                if (!extraMap.containsValue(tempUuid)) return;
                isReady = true;
                isLoading = false;
                StopLoadTimeOut();
                //广告物料缓存成功的回调
                Log.e(TAG, "load RewardVideo ad cached success !");
            }
        });
    }

    /**
     * Returns the MD5 of str's default-charset bytes as 32 lowercase hex characters, or null if
     * MD5 is not available.
     */
    private static String getMD5(String str) {
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            md.update(str.getBytes());
            return getHashString(md);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte is written as two hex digits, high nibble first. Masking after the shift
            // avoids sign extension, so byte -1 gives "ff".
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }

    public static void showAd(String userid) {
        // Fixed before showing so that every listener callback for this ad reports the uuid of the
        // request that loaded it.
        mUuid = tempUuid;
        mUserid = userid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing uses up readiness; a call made while no ad is cached does nothing.
                if (mttRewardAd != null && isReady) {
                    //展示广告，并传入广告展示的场景
                    isReady = false;
                    // Keeps the shown ad, because the reload below replaces mttRewardAd.
                    mttRewardAdCache = mttRewardAd;
                    mttRewardAdCache.showRewardAd(activity, mTTRewardedAdListener);
                    // The pre-eCPM string is divided by 100 and truncated, for example "1234.5"
                    // becomes 12.
                    int ecpm = (int)(Float.parseFloat(mttRewardAdCache.getPreEcpm())/100);

                    // The checksum input is the concatenation of ecpm, the network placement id,
                    // mUuid and MadManager.md5Key, for example 12 + "abc" + uuid + key.
                    MadManager.md5Str = getMD5(ecpm+mttRewardAdCache.getAdNetworkRitId()+mUuid+MadManager.md5Key);

                    network_placement_id = mttRewardAdCache.getAdNetworkRitId();
                    Log.d(TAG, "topon=" + mttRewardAdCache.getPreEcpm());
                    Log.d(TAG, "topon=" + ecpm);
                    network_firm_id = MadManager.GetTopOnId(mttRewardAdCache.getAdNetworkPlatformId());
                    // Starts the next load with the current user id; the unit id argument is empty
                    // and loadAd reads mAdUnitId.
                    loadAdWithCallback("",mUserid);//当前广告资源展示后，建议立即进行二次拉取
                }

            }
        });
    }


    public static boolean isReady() {
        return isReady;
    }

    public static boolean isLoading() {
        return isLoading;
    }

    /**
     * Sends a JSON object with type, func, uuid, exStr and info to MadManager.callBack. Any
     * exception is caught with nothing done, so no message is sent in that case.
     */
    private static void calljs(String func,String... args) {
        int len = args.length;
        String str = "";
        JSONObject msg = new JSONObject();
        try {

            msg.put("type", type);
            msg.put("func", func);
            msg.put("uuid", mUuid);

            if(len != 0)  {
                for(int i = 0; i < len; i++)
                {
                    str += args[i]+",";
                }
                // Drops the trailing comma, so ("onLoadError", "3", "timeout") gives exStr
                // "3,timeout". With no args, exStr stays empty.
                str = str.substring(0,str.length()-1);
            }
            msg.put("exStr", str);

            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("network_placement_id");
            jsonStringer.value(network_placement_id);
            jsonStringer.key("network_firm_id");
            jsonStringer.value(network_firm_id);
            jsonStringer.key("id");
            jsonStringer.value(mUuid);
            jsonStringer.endObject();
            msg.put("info", jsonStringer);

            Log.d("calljs ", "bindData : bindData = " + str);
            MadManager.callBack(msg.toString());
        } catch (Exception e){

        }
    }

    /**
     * Builds the payload for MadManager.post from the user id, mUuid and the network ids set by
     * the last showAd. It returns an empty string if building the JSON throws.
     */
    private static String InitData() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("user_id",mUserid);
            msg.put("extra",mUuid);
            msg.put("adsType",network_firm_id);
            msg.put("reward_name",network_placement_id);
            return msg.toString();
        } catch (Exception e) {
            return "";
        }

    }
}
