/*
 * Gives the game one static entry point for this ad SDK: init starts the SDK with an app id,
 * reward video slots are kept in a list and shown by scanning it, and banner, interstitial and
 * feed calls are forwarded to their own classes. It also holds a one-shot flag for a splash
 * reward.
 */
package com.pelrovel.killfarm.gdt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.qq.e.comm.managers.GDTADManager;
import com.pelrovel.killfarm.GameApplication;
import com.pelrovel.killfarm.MainActivity;

import java.util.ArrayList;

public class GDTMain {

    /**
     * Set by init; savePref reads its application context, so init must come first.
     */
    public static Activity activity;
    private static boolean _splashAdRewardValid;

    /**
     * UnifiedBannerExpress.init copies this value, so the banner sees the constant's value unless
     * init here ran first.
     */
    public static String appId = Constants.APPID;
    
    public static int _bannerAdType = 2;

    /**
     * Slots in the order they were added; showRewardVideo checks them in that order.
     */
    public static ArrayList<RewardVideoClass> rewardList = new ArrayList<RewardVideoClass>();

    public static void init(String appid) {
        appId = appid;

        activity = MainActivity.app;
        GDTADManager.getInstance().initWith(GameApplication.context, appid);
    }

    public static void savePref(String appid, String splash) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gdt_appid", appid);
        editor.putString("gdt_splashCodeId", splash);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * Creating the slot starts its first load at once; a repeated idx is allowed, but preloadAD
     * reloads only the first match.
     */
    public static void AddRewardVideo(String rewardVideoCodeId, int idx){
        rewardList.add(new RewardVideoClass(rewardVideoCodeId, idx));
    }

    // idx 0 reloads every reward video, otherwise only the matching one
    public static void preloadAD(int idx){
        if(idx == 0){
            for(RewardVideoClass rvc : rewardList){
                rvc.ReloadVideo();
            }
        }
        else{
            for(RewardVideoClass rvc : rewardList){
                if(rvc._idx == idx){
                    rvc.ReloadVideo();
                    break;
                }
            }
        }
    }

    /**
     * Shows the first slot that is loaded, cached, not yet shown and not within one second of
     * expiring; expired slots send OverTime and the scan goes on, and if none qualifies nothing is
     * shown.
     */
    public static void showRewardVideo(){
        for(RewardVideoClass rvc : rewardList){
            if(rvc.adLoaded && rvc.videoCached){
                if(rvc.rewardVideoAD!=null && !rvc.rewardVideoAD.hasShown()) {
                    long delta = 1000;
                    // Example: expiry 50000 ms and now 49000 gives 49000 >= 49000, so the slot
                    // counts as expired.
                    boolean isExpired = SystemClock.elapsedRealtime() >= rvc.rewardVideoAD.getExpireTimestamp() - delta;
                    if (!isExpired) {
                        rvc.rewardVideoAD.showAD();
                        return;
                    }
                    else
                        rvc.OverTime();
                }
            }
        }

    }

    public static void initBannerExpress(String bannerId){
        UnifiedBannerExpress.init(bannerId);
    }
    public static void reqNextBanner(){
        UnifiedBannerExpress.load();
    }

    public static void showBanner(float x, float y){
        UnifiedBannerExpress.showAdView(x, y);
    }

    public static void hideBannerExpress() {
        UnifiedBannerExpress.removeAdView();
    }

    public static boolean moveBannerY(float y) {
        return UnifiedBannerExpress.moveBannerY(y);
    }

    public static void initInteractionExpress(String code){
        UnifiedInterstitialExpress.init(code);
    }
    public static void showInteractionExpress(){
        UnifiedInterstitialExpress.show();
    }
    public static void reLoadInteractionExpress(){
        UnifiedInterstitialExpress.loadAd();
    }

    public static void setSplashAdReward(){
        _splashAdRewardValid=true;
    }
    /**
     * Reading clears the flag, so after one setSplashAdReward the first call returns true and
     * later calls return false.
     */
    public static boolean isSplashAdRewardValid(){
        boolean result = _splashAdRewardValid;
        _splashAdRewardValid = false;
        return result;
    }

    public static void initFeed(String feedId, int reqAdCount){
        GDTFeed.init(feedId, reqAdCount);
    }
    public static void showFeed(float x ,float y){
        GDTFeed.showAd(x, y);
    }
    public static void hideFeed(){
        GDTFeed.removeAd();
    }
    public static void loadFeed(){
        GDTFeed.load();
    }

    public static void initRewardVideo(String adId, String codeId, String codeId_middle){
    }
}
