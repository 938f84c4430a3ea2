/*
 * Loads and shows one interstitial ad at a time through the mediation SDK, and reports each step
 * as JSON to MadManager.callBack. init must run first to set the unit id, the timeout and the
 * activity. loadAdWithCallback loads at once or after the SDK config arrives. loadInteractionAd
 * sets isLoading, starts a timeout and lets its callbacks set isReady and send "onLoaded" or
 * "onLoadError". showAd shows the ready ad on the UI thread with a listener that records the
 * serving network at show time and reports show, click and close.
 */
package com.pelrovel.killfarm.mad;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.pelrovel.killfarm.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONStringer;

public class Inter {
	public static boolean isReady;
	public static boolean isLoading;
	public static MainActivity activity;
	static Timer mTimer;
	static TimerTask mTimerTask;
	static TTInterstitialAd mInterstitialAd;
	static String mAdUnitId="945493677";
	/**
	 * Load timeout in milliseconds. init replaces it with its interval in seconds times 1000.
	 */
	static int intervalT=20 *1000;
	static int _top=0;
	/**
	 * Sent as "type" in each message. It stays 3 unless init passes another value.
	 */
	static int type=3;
	static int network_firm_id =0;
	static String network_placement_id = "";
	static String TAG="MADAD";
	public static void init(int _type, String adUnitId, int interval)
	{
		mAdUnitId= adUnitId;
		intervalT=interval*1000;
		type=_type;
		activity = MainActivity.app;
	}
	/**
	 * When the config is missing, mSettingConfigCallback starts the load once the SDK reports that
	 * the config has loaded.
	 */
	public static void loadAdWithCallback()
	{
		// 判断config配置是否存在
		if (TTMediationAdSdk.configLoadSuccess()) {
			Log.e(TAG, "load ad 当前config配置存在，直接加载广告");
			loadInteractionAd();
		} else {
			Log.e(TAG, "load ad 当前config配置不存在，正在请求config配置....");
			TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
		}
	}

	static TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
		@Override
		public void configLoad() {
			Log.e(TAG, "load ad 在config 回调中加载广告");
			loadInteractionAd();
		}
	};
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
	 * Replaces any earlier timeout with one that clears only isLoading after intervalT ms and then
	 * cancels its own timer. A load callback that arrives first stops it.
	 */
	private static void StartLoadTimeOut()
	{
		StopLoadTimeOut();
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
	 * Each call builds a new TTInterstitialAd for the current unit id, so the earlier one is no
	 * longer the ad that showAd uses.
	 */
	public static void loadInteractionAd() {
		isLoading =true;
		StartLoadTimeOut();
		mInterstitialAd = new TTInterstitialAd(activity,mAdUnitId);
		//设置广告参数
		AdSlot adSlot = new AdSlot.Builder()
				.setImageAdSize(400,400)
				.build();

		//加载插全屏广告
		mInterstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
			// Failure clears both flags, stops the timeout and sends "onLoadError" with exStr set
			// to "code,message".
			@Override
			public void onInterstitialLoadFail(AdError adError) {
				//adError=AdError(错误码，错误信息)
				isLoading=false;
				isReady=false;
				StopLoadTimeOut();
				Log.e(TAG, "load banner ad error : " + adError.code + ", " + adError.message);
				calljs("onLoadError",Integer.toString(adError.code),adError.message);
			}
			@Override
			public void onInterstitialLoad() {
				//load success callback
				isLoading=false;
				isReady=true;
				StopLoadTimeOut();
				Log.i(TAG, "banner load success ");
				calljs("onLoaded");
			}
		});
	}
	public static void showAd()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Returns without effect unless a load has succeeded. Clearing isReady before
				// showing means a second call cannot show the same ad again.
				if (mInterstitialAd == null || !isReady)
					return;

				isReady=false;
				// The listener is attached to the current ad right before it is shown.
				mInterstitialAd.setTTAdInterstitialListener(interstitialListener);
				mInterstitialAd.showAd(activity);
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
	 * onAdOpened and onAdLeftApplication send nothing to the Unity side, while close, click and
	 * show each send a message.
	 */
	static TTInterstitialAdListener interstitialListener = new TTInterstitialAdListener() {
		@Override
		public void onAdOpened() {
		}
		@Override
		public void onAdLeftApplication() {
			Log.d(TAG, "onAdLeftApplication");
		}
		@Override
		public void onInterstitialClosed() {
			Log.d(TAG, "onAdClosed");
			calljs("onClose");
		}
		@Override
		public void onInterstitialAdClick() {
			Log.d(TAG, "onAdClicked");
			calljs("onAdClicked");
		}
		@Override
		public void onInterstitialShow() {
			Log.d(TAG, "onShow");
			// The placement and firm id are read once the ad is on screen, so "onShow" and later
			// messages carry them. Before the first show they are "" and 0.
			network_placement_id = mInterstitialAd.getAdNetworkRitId();
			network_firm_id = MadManager.GetTopOnId(mInterstitialAd.getAdNetworkPlatformId());
			calljs("onShow");
		}
	};
	/**
	 * Builds a message with type, func, exStr, and an info part with the placement and firm id but
	 * no uuid. With ("3","timeout") the loop builds "3,timeout," and the substring drops the last
	 * comma. If the JSON throws, nothing is sent.
	 */
	private static void calljs(String func, String ...args)
	{
		int nLen = args.length;
		JSONObject jsonObj= new JSONObject();
		try {
			jsonObj.put("type",type);
			jsonObj.put("func",func);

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
			js.endObject();
			jsonObj.put("info",js);

			Log.d("calljs ", "bindData : bindData = " + exStr);
			MadManager.callBack(jsonObj.toString());
		} catch (Exception ex) {
	 
		}
	}
}
