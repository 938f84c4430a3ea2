/*
 * Shows a splash ad over the activity's window at launch. showSplash inflates the splash layout,
 * sizes its container and loads the ad with a 3000 ms timeout. On success the ad renders into the
 * container and the layout is added to the decor view. On failure, timeout, skip or dismiss,
 * goToMainActivity removes the layout and destroys the ad. All state is held in static fields, so
 * a second showSplash overwrites the first one's state.
 */
package com.pelrovel.killfarm.mad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.pelrovel.killfarm.MainActivity;
import com.pelrovel.killfarm.R;

public class Splash {
	/**
	 * The decor view of MainActivity.app, set by AddAdToView only when that view is a ViewGroup.
	 * goToMainActivity removes the splash layout from it.
	 */
	private static ViewGroup container;
	/**
	 * Load timeout in milliseconds, passed to loadAd.
	 */
	private static final int AD_TIME_OUT = 3000;
	private static FrameLayout mSplashContainer;
	private static View _parentView;
	/**
	 * The inflated splash layout. goToMainActivity sets it to null after removing it, and later
	 * calls then skip removal.
	 */
	static View view;
	static TTSplashAd mTTSplashAd;
	static MainActivity mainApp;
	static boolean mHasLoaded;
	static String TAG="MSplash";
	public static void showSplash(MainActivity app)
	{
		view = ((LayoutInflater)app.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.splash_ad_show, null);
		mSplashContainer = view.findViewById(R.id.splash_ad_container);
		ViewGroup.LayoutParams params = mSplashContainer.getLayoutParams();

		params.width = app.getResources().getDisplayMetrics().widthPixels;
		// The container takes the full screen width and 85% of the screen height; a screen 1920 px
		// tall gives 1632 px.
		params.height = (int)(app.getResources().getDisplayMetrics().heightPixels*0.85);

		mainApp = app;
		//创建TTSplashAd对象并设置监听
		mTTSplashAd = new TTSplashAd(app, "887455247");
		// The listener is attached before loading so that skip and dismiss can reach
		// goToMainActivity.
		mTTSplashAd.setTTAdSplashListener(mSplashAdListener);

		//创建开屏广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder().setImageAdSize(1080, 1920).build();

		PangleNetworkRequestInfo requestInfo = new PangleNetworkRequestInfo("5155429", "887455230");

		//请求广告，对请求回调的广告作渲染处理
		mTTSplashAd.loadAd(adSlot, requestInfo, new TTSplashAdLoadCallback() {

			@Override
			public void onSplashAdLoadFail(AdError adError) {
				Log.d(TAG, adError.message);
				mHasLoaded = true;
				Log.e(TAG, "load splash ad error : " + adError.code + ", " + adError.message);
				goToMainActivity();
			}

			@Override
			public void onSplashAdLoadSuccess() {
				if (mTTSplashAd != null) {
					// The ad is rendered into mSplashContainer first, and then the whole inflated
					// layout is attached to the window.
					mTTSplashAd.showAd(mSplashContainer);
					AddAdToView();
				}
				Log.e(TAG, "load splash ad success ");
			}

			@Override
			public void onAdLoadTimeout() {
				mHasLoaded = true;
				Log.i(TAG, "\ufffd???\u5c4f\u5e7f\u544a\u52a0\u8f7d\u8d85\ufffd???.......");
				goToMainActivity();
			}
		}, AD_TIME_OUT);
	}

	/**
	 * addView runs through runOnUiThread, because Android allows changes to the view tree only on
	 * the UI thread.
	 */
	static void AddAdToView(){
		_parentView = MainActivity.app.getWindow().getDecorView();
		if (_parentView instanceof ViewGroup)
		{
			container = (ViewGroup)_parentView;
		}
		mainApp.runOnUiThread(new Runnable() {
			public void run() {
				container.addView(view);
			}
		});
	}
	/**
	 * Removal is posted to the UI thread only while view is still set, but the ad is destroyed on
	 * every call.
	 */
	public static void goToMainActivity() {

		if (!hasHandleJump&&view!=null) {
			mainApp.runOnUiThread(new Runnable() {
				public void run() {
					if (container != null) {
						container.removeView(view);
					}
					view=null;
				}
			});
		}

		if (mTTSplashAd != null) {
			mTTSplashAd.destroy();
		}
	}
	static boolean hasHandleJump = false;
	static TTSplashAdListener mSplashAdListener = new TTSplashAdListener() {
		@Override
		public void onAdShow() {
			Log.d(TAG, "onAdShow");
		}
		@Override
		public void onAdSkip() {
			Log.d(TAG, "onAdSkip");
			goToMainActivity();
		}
		@Override
		public void onAdDismiss() {
			Log.d(TAG, "onAdDismiss");
			goToMainActivity();
		}
		@Override
		public void onAdClicked() {
			Log.d(TAG, "onAdClicked");
		}
	};
}
