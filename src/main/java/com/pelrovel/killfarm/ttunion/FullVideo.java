/*
 * Keeps a pool of preloaded full-screen video ads and shows them on demand. The constructor calls
 * init, which records the size, pool size and code id and then calls preloadADs. preloadADs
 * requests enough ads to refill the pool; each load success queues the ad and raises
 * _LeftCachedCount. showAD takes one ad, plays it and refills the pool. Progress numbers in
 * _stepCode and every SDK event are sent to Unity through calljs, tagged type "11".
 */
package com.pelrovel.killfarm.ttunion;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class FullVideo{
	
	private MainActivity app = null;
	private TTAdNative mTTAdNative;
    /**
     * Uses a concurrent queue because load callbacks add ads while showAD polls from whatever
     * thread calls it.
     */
    private Queue<TTFullScreenVideoAd> mTTFullVideoAds = new ConcurrentLinkedQueue<>();
    private int _width=640;
    private int _height=1136;
 
    private int _TotalCachedCount=3;
    /**
     * Count of loaded, unshown ads as tracked here. It rises on each load success and falls, never
     * below 0, on each show.
     */
    public int _LeftCachedCount=0; 
    private String _codeId=""; 
    /**
     * Progress marker reported to Unity: 201 and 301 during init, 701+i for the i-th request in
     * preloadADs, 801 on a load error and 901 on a load success.
     */
    public int _stepCode=0;

    public FullVideo(int width ,int height,int cacheCount,String codeId)
    {
       init(width, height, cacheCount, codeId);
    }
    
    
    public void init(int width ,int height,int totalCachedCount,String codeId)
    {
    	app=MainActivity.app;
    	_width=width;
    	_height=height;
 
    	_TotalCachedCount=totalCachedCount;
    	_LeftCachedCount=0;
    	_codeId =codeId; 
    	_stepCode=201;
    	

    	
    	this.mTTAdNative = TTMain.getDefaultAdNative();

    	_stepCode=301;
    	preloadADs();
    }
    
    
    /**
     * Requests TotalCached minus LeftCached ads. With a pool of 3 and 1 ad held, it starts two
     * loads reported as 701 and 702; when the pool is full, the loop does nothing. Loads still in
     * flight are not counted in _LeftCachedCount.
     */
    public void preloadADs(){
    	calljs("onStepCodeResult", _stepCode + "");
    	
    	for(int i=0;i<_TotalCachedCount-_LeftCachedCount;i++){
    		_stepCode=701+i;
    		calljs("onStepCodeResult", _stepCode + "");
    		loadAD();
    	}
    }
    
    
    /**
     * Each call makes one SDK request for a vertical video of _width x _height. A failure sends
     * step 801 and then onError with the code and message as two parameters, and leaves the count
     * unchanged.
     */
    public void loadAD()
    { 
    	
    	Log.i("csj","_codeId = "+_codeId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(_codeId) 
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(_width, _height)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
    
    	mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
    		@Override
    		public void onError(int code, String message) {
    			_stepCode=801;
    			calljs("onStepCodeResult", _stepCode + "");
    			calljs("onError",String.valueOf(code), message);
    		}

    		@Override
    		public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
    			// The ad is queued before its listeners are attached. All of its later events go
    			// to Unity through calljs under names such as onShow and onClose.
    			_LeftCachedCount++;
    			mTTFullVideoAds.offer(ad);
    			_stepCode=901;
    			calljs("onStepCodeResult", _stepCode + "");
    			calljs("onLoaded");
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
    				public void onInstalled(String fileName, String appName) {
    					calljs("onInstalled");
    				}

    				@Override
    				public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    					calljs("onDownloadFinished");
    				}
    			});
    		
    			ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
    				@Override
    				public void onAdShow() {
    					calljs("onShow");
    				}

    				@Override
    				public void onAdVideoBarClick() {
    					calljs("onVideoBarClick");
    				}

    				@Override
    				public void onAdClose() {
    					calljs("onClose");
    				}

    				@Override
    				public void onVideoComplete() {
    					calljs("onVideoComplete");
    				}

    				@Override
    				public void onSkippedVideo() {
    					calljs("onSkippedVideo");
    				}
    			});
    		}

    		@Override
    		public void onFullScreenVideoCached() {
    			calljs("onCached");
    		}
    	});


    }
    
    
    /**
     * Takes an ad on the caller's thread but shows it on the UI thread. With an empty queue, Unity
     * gets notLoaded. Either way, preloadADs runs afterwards so the pool refills toward its size.
     */
    public void showAD()
    {
    	Log.i("csj","showAD1 = ");
        final TTFullScreenVideoAd ad = mTTFullVideoAds.poll();

		app.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    	    	if (ad != null) {
    	    		_LeftCachedCount = Math.max(0, _LeftCachedCount - 1);
    	    		Log.i("csj","showAD2 = ");
    	    		ad.showFullScreenVideoAd(app);
    	    		Log.i("csj","showAD3 = ");
    	        } else {
    	    		calljs("notLoaded");
    	        }
    	    	preloadADs();
    		}
		});



    } 
    
    /**
     * Uses the same message format as Feed and InteractionExpress, tagged type "11". Parameters
     * are comma-joined into paramStr, so ("onError","5","x") gives "5,x".
     */
    private static void calljs(String func, String... param){
		int paramLen = param.length;
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "11");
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
