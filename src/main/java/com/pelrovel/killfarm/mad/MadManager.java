/*
 * Static bridge between the Unity side and the ad classes: each MAD* method hands its call to
 * Banner, Inter, Feed, Video or FullVideo, and callBack sends their JSON messages back to Unity.
 * post decides whether an ad event is also sent as a check request through app, based on sendType,
 * url and the two network switches set by MADVideoCheckSwitch. GetTopOnId turns the SDK's platform
 * id into the firm id that the ad classes report.
 */
package com.pelrovel.killfarm.mad;

import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

public class MadManager {
	public static MainActivity app;
	/**
	 * post sends nothing while this is empty.
	 */
	public static String url="";// 校验连接
	public static String md5Str ="";//md5校验码
	public static String md5Key = "";
	/**
	 * The only event type that post forwards. FullVideo posts types 0, 1 and 3, so with the
	 * default of 2 none of them go out.
	 */
	public static int sendType =2;
	public static boolean isSendGdt=false;
	public static boolean isSendCsj=false;




	public static void InitSdk() {
	}


	/**
	 * Delivers the message to the method OnMadAdCallBack on the Unity GameObject named
	 * MainActivity.goName.
	 */
	public static void callBack(String message)
	{
 		UnityPlayer.UnitySendMessage(MainActivity.goName, "OnMadAdCallBack",message);
	}
	
	/**
	 * The checks run in order: the type must equal sendType, url must be non-empty, and firm id 8
	 * or 15 needs its matching switch. For example, post(1, body, 15) with sendType 1, a url set
	 * and isSendCsj false returns without a request. app must be set before a call reaches
	 * SendCheckRequest.
	 */
	public static void post(int type,String body,int network_firm_id) {

		if(sendType!=type)
			return;

		if(url.isEmpty())
			return;

		if(network_firm_id==8&&!isSendGdt)
			return;

		if(network_firm_id==15&&!isSendCsj)
			return;

		app.SendCheckRequest(url,body);
	}
	
	//---------Banner-----------
	public static void MADInitBanner(int type,String appId,int interval)
	{
		Banner.init(type,appId,interval);
	}
	public static void MADLoadBanner()
	{
		Banner.loadAdWithCallback();
	}
	public static void MADShowBanner(int top)
	{
		Banner.showBannerAd(top);
	}
	public static void MADRemoveBanner()
	{
		Banner.removeBannerAd();
	}
	public static void MADHideBanner()
	{
		Banner.hideBannerAd();
	}
	public static void MADReshowBanner()
	{
		Banner.reshowBannerAd();
	}
	public static boolean MADBannerIsReady()
	{
		return Banner.isBannerReady();
	}
	public static boolean MADBannerLoading()
	{
		return Banner.isBannerLoading();
	}
	
	//---------Inter-----------
	public static void MADInitInterAd(int type,String appId,int interval)
	{
		Inter.init(type,appId,interval);
	}
	public static void MADLoadInter()
	{
		Inter.loadAdWithCallback();
	}
	public static void MADShowInter()
	{
		Inter.showAd();
	}
	public static boolean MADIsInterReady()
	{
		return Inter.isReady();
	}
	public static boolean MADIsInterLoading()
	{
		return Inter.isLoading();
	}
	
	//--------Feed------------
	public static void MADInitFeed(int type,String appId,int interval)
	{
		Feed.init(type,appId,interval);
	}
	public static void MADLoadFeed()
	{
		Feed.loadAdWithCallback();
	}
	public static void MADShowFeed(int top)
	{
		Feed.showAd(top);
	}
	public static void MADRemoveFeed()
	{
		Feed.removeAd();
	}
	public static boolean MADIsFeedReady()
	{
		return Feed.isReady();
	}
	public static boolean MADIsFeedLoading()
	{
		return Feed.isLoading();
	}
	public static float MADFeedGetWidth()
	{
		return Feed.getWidth();
	}
	public static float MADFeedGetHeight()
	{
		return Feed.getHeight();
	}

	//----------Video---------------------
	public static void MADVideoCheckSwitch(boolean isGdt,boolean isCsj)
	{
		isSendGdt = isGdt;
		isSendCsj = isCsj;
	}
	public static void MADInitVideo(int type,String appId,int interval)
	{
		Video.init(type,appId,interval);
	}
	public static void MADLoadVideo(String userID, String extra)
	{
		Video.loadAdWithCallback(userID,extra);
	}
	public static void MADShowVideo(String userId)
	{
		Video.showAd(userId);
	}
	public static boolean MADIsVideoReady()
	{
		return Video.isReady();
	}
	public static boolean MADIsVideoLoading()
	{
		return Video.isLoading();
	}

	//----------Full Video---------------------
	public static void MADInitFullVideo(int type,String appId,int interval)
	{
		FullVideo.init(type,appId,interval);
	}
	public static void MADLoadFullVideo(String userID, String extra)
	{
		FullVideo.loadAdWithCallback(userID,extra);
	}
	public static void MADShowFullVideo(String userId)
	{
		FullVideo.showAd(userId);
	}
	public static boolean MADIsFullVideoReady()
	{
		return FullVideo.isReady();
	}
	public static boolean MADIsFullVideoLoading()
	{
		return FullVideo.isLoading();
	}
	
	public static void SetMd5Key(String key)
	{
		md5Key = key;
	}

	public static String GetMd5Str()
	{
		return md5Str;
	}
	/**
	 * Example: platform id 3 gives 8 and 1 gives 15, while any id not listed gives 0.
	 */
	public static int GetTopOnId(int platform_id)
	{
		// 将聚合平台的 platform id 映射为 TopOn 的 network firm id
		int retID = 0;
		switch (platform_id) {
			case 1:
				retID = 15;
				break;
			case 3:
				retID = 8;
				break;
			case 6:
				retID = 22;
				break;
			case 7:
				retID = 28;
				break;

			default:
				break;
		}
		return retID;
	}
}
