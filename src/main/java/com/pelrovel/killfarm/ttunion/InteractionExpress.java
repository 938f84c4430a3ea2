/*
 * Loads a single interstitial express ad, renders it ahead of time and shows it when asked. State
 * is static: init runs once and starts preloadExpressAd, and each load destroys the held ad, binds
 * listeners to the new one and renders it. show and onRenderSuccess cooperate through _willShow
 * and _renderSuccess, so the ad appears once both a show request and a finished render exist. A
 * click or dismiss clears both flags and loads the next ad. Events go to Unity through calljs,
 * tagged type "3".
 */
package com.pelrovel.killfarm.ttunion;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

public class InteractionExpress { 
	private static Activity activity;
	private static TTNativeExpressAd _ttNativeExpressAd;
	private static String _codeId = "";
	private static float _width = 480;
	private static float _height = 430;
	/**
	 * _renderSuccess means the held ad finished rendering. _willShow means show was called and the
	 * ad has not yet been clicked or dismissed.
	 */
	private static boolean _isInit = false;
	private static boolean _renderSuccess = false;
	private static boolean _willShow = false;
	private static long startTime = 0;
	private static String TAG = "InteractionExpress";
	/**
	 * Static and never cleared, so onDownloadActive is reported at most once for the whole
	 * process.
	 */
	private static boolean mHasShowDownloadActive = false;

	/**
	 * Only the first call takes effect; later calls return without changing the code id or size.
	 */
	public static void init(String codeId, float width, float height) {

		if (_isInit) {
			return;
		}

		_codeId = codeId;
		_width = width;
		_height = height;
		activity = MainActivity.app;
		_isInit = true;
		showToast("init inter");
		preloadExpressAd();
	}
	
	/**
	 * Requests one ad at the init size with a 600x600 image size, and does nothing before init.
	 */
	public static void preloadExpressAd() {
		if (!_isInit) {
			Log.e(TAG, "loadExpressAd: BannerExpress is not initialized");
			return;
		}

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(_codeId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(_width, _height)
				.setImageAcceptedSize(600, 600)
				.build();
		TTMain.getDefaultAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener(){
			@Override
			public void onError(int code, String message) {
				calljs("onLoadError",String.valueOf(code), message);
				showToast("load error : " + code + ", " + message);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					return;
				}
				// Destroys the previously held ad before replacing it, so _ttNativeExpressAd holds
				// at most one loaded ad.
				if (_ttNativeExpressAd != null) {
					_ttNativeExpressAd.destroy();
					_ttNativeExpressAd = null;
				}
				_ttNativeExpressAd = ads.get(0);
				bindAdListener(_ttNativeExpressAd);
				_ttNativeExpressAd.render();
			}
		});
	}

	/**
	 * If the ad is not loaded or not yet rendered, this only records _willShow; onRenderSuccess
	 * then shows the ad when rendering finishes.
	 */
	public static void show() {
		_willShow = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_ttNativeExpressAd == null || !_renderSuccess) {
					return;
				}
				showToast("show inter1");
				_ttNativeExpressAd.showInteractionExpressAd(MainActivity.app);
				showToast("show inter2");
			}
		});
	}
	
	private static void bindAdListener(TTNativeExpressAd nativeExpressAd) {
		nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
			@Override
			public void onAdDismiss() {
				showToast("onAdDismiss");
				calljs("onAdDismiss");
				nativeExpressAd.destroy();
				// After a click this ad was already dropped, and a newer one may be held.
				if (_ttNativeExpressAd != nativeExpressAd) {
					return;
				}
				_willShow = false;
				_renderSuccess = false;
				// The dismissed ad is destroyed above, and a fresh ad is loaded for the next show.
				_ttNativeExpressAd = null;
				preloadExpressAd();
			}

			@Override
			public void onAdClicked(View view, int type) {
				showToast("onAdClicked");
				calljs("onAdClicked");
				_willShow = false;
				// A click drops the reference without destroying the ad. The later onAdDismiss for
				// this ad then destroys it and leaves the newer held ad alone.
				_renderSuccess = false;
				_ttNativeExpressAd = null;
				preloadExpressAd();
			}

			@Override
			public void onAdShow(View view, int type) {
				showToast("onAdShow");
				calljs("onAdShow");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
				showToast(msg + " code:" + code);
				calljs("onRenderFail",String.valueOf(code), msg);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
				showToast("onRenderSuccess");
				calljs("onRenderSuccess");
				// Shows the ad at once if show was already requested. _renderSuccess is set
				// afterwards, so later show calls can display the held ad themselves.
				if (_willShow)
					_ttNativeExpressAd.showInteractionExpressAd(MainActivity.app);
				_renderSuccess = true;
			}
		});
		// Download events are tracked only for ads whose interaction type is an app download.
		if (nativeExpressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		nativeExpressAd.setDownloadListener(new TTAppDownloadListener() {

			@Override
			public void onIdle() {
				showToast("onIdle?");
				calljs("onIdle");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
					showToast("\u6d93\u5b2d\u6d47\u6d93\ue168\u7d1d\u9410\u7470\u56ae\u93c6\u509a\u4ee0");
					calljs("onDownloadActive");
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				showToast("\u6d93\u5b2d\u6d47\u93c6\u509a\u4ee0\u951b\u5c80\u5063\u9351\u8364\u6237\u7f01?");
				calljs("onDownloadPaused");
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				showToast("onDownloadFailed");
				calljs("onDownloadFailed");
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				showToast("onInstalled");
				calljs("onInstalled");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				showToast("\u9410\u7470\u56ae\u7039\u590e\ue5ca");
				calljs("onDownloadFinished");
			}
		});
	}
	
	private static void showToast(String content){
		Log.d("csj ","content = "+content);
	}
	
	/**
	 * Uses the same JSON format as Feed and FullVideo but tagged type "3". Load and render errors
	 * send the code and then the message, giving for example "5,x".
	 */
	private static void calljs(String func, String... param){
		int paramLen = param.length;
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "3");
			obj.put("func", func);
			obj.put("errCode", "0");
			String paramStr = "";
			if (paramLen != 0) {
				for (int i = 0; i < paramLen; i++) {
					paramStr += (param[i]+",");
				}
				paramStr = paramStr.substring(0, paramStr.length() - 1);
			}
			obj.put("paramStr", paramStr);
			Log.d("calljs ","bindData : bindData = " + paramStr);
			UnityPlayer.UnitySendMessage(MainActivity.goName,"OnAdCallBack", obj.toString());
		}catch (Exception ex) {
					
		}
	}
	
}
