/*
 * Wraps one reward video placement together with the game's index for it: the constructor starts a
 * load, the listener sets adLoaded and videoCached, and each event is sent to Unity as JSON, most
 * with the index. Closing the ad reloads it at once, so the same object serves repeated views.
 */
package com.pelrovel.killfarm.gdt;

import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class RewardVideoClass {

    private static String TAG = "RewardVideoClass";
    private String _posId = "";
    /**
     * Index chosen by the caller; preloadAD matches on it and most messages carry it as paramStr.
     */
    public int _idx = 0;

    public RewardVideoClass(String rewardVideoId, int idx) {
        _idx = idx;
        _posId = rewardVideoId;
        LoadRewardVideo();

        Log.i(TAG, "RewardVideoClass" + _idx);
    }

    /**
     * Unlike GDTMain.showRewardVideo, this checks only the two flags, not hasShown or expiry.
     */
    public void ShowAd() {
        if (!adLoaded || !videoCached) {
            return;
        }
        rewardVideoAD.showAD();
    }

    public RewardVideoAD rewardVideoAD;
    public boolean adLoaded = false;
    public boolean videoCached = false;

    public void LoadRewardVideo() {
        rewardVideoAD = new RewardVideoAD(MainActivity.app, _posId, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                // onADLoad sets both flags, so the slot counts as ready even before onVideoCached
                // arrives.
                adLoaded = true;
                videoCached = true;
                Log.i(TAG, "onADLoad" + _idx);
            }

            @Override
            public void onVideoCached() {
                videoCached = true;
                Log.i(TAG, "onVideoCached");
                calljs("onLoaded", _idx+"");
            }

            @Override
            public void onADShow() {
                Log.i(TAG, "onADShow" + _idx);
                calljs("onShow", String.valueOf(_idx));
            }

            @Override
            public void onADExpose() {
                calljs("onADExpose");
            }

            public void onReward() {
                calljs("onRewardVerify", String.valueOf(_idx));
            }

            @Override
            public void onADClick() {
                calljs("onVideoBarClick");
            }

            @Override
            public void onVideoComplete() {
                calljs("onVideoComplete");
            }

            @Override
            public void onADClose() {
                // Reloading first clears both flags, so they are already false when onClose is
                // sent.
                ReloadVideo();
                calljs("onClose", String.valueOf(_idx));
            }

            @Override
            public void onError(AdError adError) {
                Log.i(TAG, adError.getErrorMsg());
                calljs("onVideoError", adError.getErrorMsg());
                // Two messages go out: the error text under onVideoError, then the index under
                // onError.
                calljs("onError", String.valueOf(_idx));
            }
        });
    }
    /**
     * Clears both flags before asking for a new ad, so showRewardVideo skips this slot until
     * onADLoad sets them again.
     */
    public void ReloadVideo(){
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    /**
     * Only reports the expiry with the index; it does not reload.
     */
    public void OverTime(){
        calljs("OverTime", _idx+"");
    }

    // Sends an ad event to Unity as JSON; params are joined with commas
    private static void calljs(String func, String... params){
        int len = params.length;
        JSONObject jsonObject=new JSONObject();
        try {
            // Type 8 tags reward video messages.
            jsonObject.put("type", "8");
            jsonObject.put("func", func);
            jsonObject.put("errCode", "0");
            String paramStr = "";
            if(len !=0){
                for(int i =0;i<len;i++){
                    paramStr = paramStr + params[i] + ",";
                }
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            jsonObject.put("paramStr", paramStr);
            Log.d("calljs ", "bindData : bindData = " + paramStr);
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack",jsonObject.toString());
        }
        catch (Exception e){

        }
    }

}
