/*
 * Loads and shows one full-screen video ad at a time through the mediation SDK, and reports each
 * step as a JSON message to MadManager.callBack. init must run first, because it sets the unit id,
 * the timeout and the activity that every later call uses. loadAdWithCallback draws a fresh
 * tempUuid, then loads at once or waits until the SDK config arrives. loadAd sets isLoading,
 * starts a timeout and leaves isReady to the load callbacks. showAd copies tempUuid into mUuid and
 * shows the ad on the UI thread; its listener then reports show, click, close, completion, error
 * and skip, and passes some of these on to MadManager.post.
 */
package com.pelrovel.killfarm.mad;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.pelrovel.killfarm.MainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONStringer;

public class FullVideo {
	public static boolean isReady;
	public static boolean isLoading;
	public static MainActivity activity;
	static Timer mTimer;
	static TimerTask mTimerTask;
	static TTFullVideoAd mttFullVideoAdCache;
	static TTFullVideoAd mttFullVideoAd;
	static String mAdUnitId="945493677";
	/**
	 * Load timeout in milliseconds. init overwrites it with its interval in seconds times 1000, so
	 * an interval of 20 gives 20000.
	 */
	static int intervalT=20 *1000;
	/**
	 * Uuid reported by calljs and InitData. showAd sets it from tempUuid.
	 */
	static String mUuid="";
	static String mUserid;
	/**
	 * Uuid of the latest load request. The load callbacks check it to drop answers that belong to
	 * older requests.
	 */
	static String tempUuid;
	static int _top=0;
	/**
	 * Sent as "type" in every callback message, so the receiver can tell which ad class sent it.
	 */
	static int type=5;
	static int network_firm_id =0;
	static String network_placement_id = "";
	static String TAG="MADAD";
	/**
	 * Returns a random UUID with its dashes removed, which leaves 32 hex characters.
	 */
	public static String CreateUUID() {
		String uuid = UUID.randomUUID().toString().replaceAll("-","");
		Log.d(TAG, "CreateUUID: "+uuid);
		return uuid;
	}
	public static void init(int _type, String adUnitId, int interval)
	{
		mAdUnitId= adUnitId;
		intervalT=interval*1000;
		type=_type;
		activity = MainActivity.app;
	}
	public static void loadAdWithCallback(String userID, String extra)
	{
		// The extra argument, not userID, becomes the user id in the AdSlot and in InitData until
		// showAd replaces it.
		mUserid = extra;
		// Each request gets a new uuid, so any callback still pending from an earlier request
		// fails its containsValue check.
		tempUuid = CreateUUID();
		// 判断config配置是否存在
		if (TTMediationAdSdk.configLoadSuccess()) {
			Log.e(TAG, "load ad 当前config配置存在，直接加载广告");
			loadAd();
		} else {
			Log.e(TAG, "load ad 当前config配置不存在，正在请求config配置....");
			TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
		}
	}

    /**
     * Registered only when the config is not yet loaded; its configLoad then starts the pending
     * load.
     */
    static TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
		@Override
		public void configLoad() {
			Log.e(TAG, "load ad 在config 回调中加载广告");
			loadAd();
		}
	};
    /**
     * Cancels and forgets the pending timeout so it can no longer clear isLoading. It does nothing
     * when no timeout is set.
     */
    private static void StopLoadTimeOut()
	{
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	/**
	 * Replaces any earlier timeout with one that fires after intervalT ms. When it fires it clears
	 * only isLoading and ends its own timer thread, leaving isReady as it is.
	 */
	private static void StartLoadTimeOut()
	{
		StopLoadTimeOut();
		// The task cancels the local timer it was built with instead of reading mTimer, which
		// StopLoadTimeOut may already have set to null.
		final Timer timer = mTimer = new Timer();
		mTimerTask = new TimerTask(){
			@Override
			public void run()
			{
				isLoading =false;
				timer.cancel();
			}
		};
		mTimer.schedule(mTimerTask, intervalT);
	}
    /**
     * Each call builds a new TTFullVideoAd into mttFullVideoAd, so the earlier one is no longer
     * the ad that showAd checks.
     */
    public static void loadAd(){
		isLoading = true;
		StartLoadTimeOut();
		mttFullVideoAd = new TTFullVideoAd(activity, mAdUnitId);

		AdSlot adSlot = new AdSlot.Builder()
				.setAdStyleType(1)
				.setUserID(mUserid)
				.setMediaExtra(mUuid)
				.setOrientation(1)
				.build();

		// Only the callbacks below read this map. Both of its values equal tempUuid as it stood
		// when this request began.
		Map<String, Object> info = new HashMap<>();
		info.put("pangle", tempUuid);
		info.put("gdt", tempUuid);

		mttFullVideoAd.loadFullAd(adSlot, new TTFullVideoAdLoadCallback() {
			@Override
			public void onFullVideoLoadFail(AdError adError) {
				// A late answer to an earlier request (its uuid is no longer tempUuid) is ignored.
				if (!info.containsValue(tempUuid)) return;
				isReady = false;
				isLoading = false;
				StopLoadTimeOut();
				Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
				calljs("onLoadError",Integer.toString(adError.code),adError.message);
			}

			@Override
			public void onFullVideoAdLoad() {
				Log.e(TAG, "load RewardVideo ad success !");
			}

			// Once the video is cached the ad counts as ready: the timeout stops and "onLoaded" is
			// sent.
			@Override
			public void onFullVideoCached() {
				if (!info.containsValue(tempUuid)) return;
				isReady = true;
				isLoading = false;
				StopLoadTimeOut();
				calljs("onLoaded");
				Log.e(TAG, "load RewardVideo ad cached success !");
			}
		});
	}
	public static void showAd(String userId)
	{
		// Every message after the show carries the uuid of the most recent load request.
		mUuid = tempUuid;
		mUserid = userId;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is shown until a load has cached its video. Clearing isReady before
				// showing stops a second showAd from showing the same ad.
				if (mttFullVideoAd == null || !isReady)
					return;
				isReady=false;
				// Keeps the shown ad separate from mttFullVideoAd, which the next loadAd replaces.
				mttFullVideoAdCache = mttFullVideoAd;
				mttFullVideoAdCache.showFullAd(activity, mTTFullVideoAdListener);
				network_placement_id = mttFullVideoAdCache.getAdNetworkRitId();
				// The placement and firm id come from the shown ad and go into every later
				// callback message and post body.
				network_firm_id = MadManager.GetTopOnId(mttFullVideoAdCache.getAdNetworkPlatformId());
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
	 * Forwards each playback event to calljs. Show, completion and close also send InitData to
	 * MadManager.post with types 0, 1 and 3; post forwards one only when its type equals
	 * MadManager.sendType.
	 */
	private static TTFullVideoAdListener mTTFullVideoAdListener = new TTFullVideoAdListener() {

		@Override
		public void onFullVideoAdShow() {
			calljs("onShow");
			Log.d(TAG, "onFullVideoAdShow");
			MadManager.post(0, InitData(),network_firm_id);
		}

		@Override
		public void onFullVideoAdClick() {
			Log.d(TAG, "onFullVideoAdClick");
			calljs("onAdClicked");
		}


		@Override
		public void onFullVideoAdClosed() {
			Log.d(TAG, "onFullVideoAdClosed");
			calljs("onClose");
			MadManager.post(3, InitData(),network_firm_id);
		}

		@Override
		public void onVideoComplete() {
			Log.d(TAG, "onVideoComplete");
			calljs("onVideoComplete");
			MadManager.post(1, InitData(),network_firm_id);
		}

		@Override
		public void onVideoError() {
			Log.d(TAG, "onVideoError");
			calljs("onErrorInfo");
		}

		@Override
		public void onSkippedVideo() {
			calljs("onSkipped");
		}
	};

	/**
	 * Builds a message with type, func, uuid, exStr, and an info part holding the placement id,
	 * firm id and uuid. exStr joins the args with commas: ("3","timeout") builds "3,timeout," and
	 * the substring cuts the last comma, while no args give "". If building the JSON throws,
	 * nothing reaches MadManager.callBack.
	 */
	private static void calljs(String func, String ...args)
	{
		int nLen = args.length;
		JSONObject jsonObj= new JSONObject();
		try {
			jsonObj.put("type",type);
			jsonObj.put("func",func);
			jsonObj.put("uuid",mUuid);

			//组合字符串
			String exStr="";
			if(nLen!=0)
			{
				for(int i=0;i<nLen;i++)
				{
					exStr+=args[i]+",";
				}
				exStr=exStr.substring(0,exStr.length()-1);
			}
			jsonObj.put("exStr",exStr);

			JSONStringer js=new JSONStringer();
			js.object();
			js.key("network_placement_id");
			js.value(network_placement_id);
			js.key("network_firm_id");
			js.value(network_firm_id);
			js.key("id");
			js.value(mUuid);
			js.endObject();
			jsonObj.put("info",js);

			Log.d("calljs ", "bindData : bindData = " + exStr);
			MadManager.callBack(jsonObj.toString());
		} catch (Exception ex) {

		}
	}

	/**
	 * Builds the body for MadManager.post from the user id, uuid, firm id and placement id. On a
	 * JSON error it returns "".
	 */
	private static String InitData() {
		JSONObject jsonObj= new JSONObject();
		try {
			jsonObj.put("user_id",mUserid);
			jsonObj.put("extra",mUuid);
			jsonObj.put("adsType",network_firm_id);
			jsonObj.put("reward_name",network_placement_id);
			return jsonObj.toString();
		} catch (Exception ex) {

		}
		return "";
	}
}
