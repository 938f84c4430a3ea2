/*
 * Static entry points the game calls to drive ads. It initialises the SDK with an app id kept in
 * default shared preferences, keeps the list of RewardVideo instances, and forwards splash, full
 * video, banner, interaction and feed calls to TTSplash, FullVideo, BannerExpress,
 * InteractionExpress and Feed. Order matters: init must run before any RewardVideo is built,
 * because the constructor reads getDefaultAdNative, and initRewardVideo must run before
 * AddRewardVideo, because it supplies the size and user copied into each instance.
 */
package com.pelrovel.killfarm.ttunion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.pelrovel.killfarm.MainActivity;

import java.util.ArrayList;

public class TTMain {
    private static String defaultAppId = "YOUR_APP_ID";
    private static String defaultSplashCodeId = "YOUR_SPLASH_CODE_ID";

    /**
     * List order decides priority: showRewardVideo uses the first instance that has an ad ready.
     */
    public static ArrayList<RewardVideo> rewardList = new ArrayList<RewardVideo>();
    static FullVideo fullVideo;

    private static TTAdNative _defaultAdNative;
    public static Activity activity;

    static String Code1 = "", Code2 = "", Code3 = "";
    /**
     * Defaults used by AddRewardVideo until initRewardVideo replaces them.
     */
    static int width = 640, height = 1136;
    static String user = "";

    public static void init(Context context, String appId) {
        activity = MainActivity.app;
        //save appId inside shared preferences

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // An empty id means reuse the id saved by an earlier launch, or the default if none was
        // saved. A non-empty id is saved for later launches.
        if(appId.isEmpty())
        {
            appId = sp.getString("ttcsj_appid", defaultAppId);
        }
        else{
            sp.edit().putString("ttcsj_appid", appId).apply();
        }
        Log.i("csj", "appId = " + appId);

        Log.i("csj", "init3");
        // Guarded because TTAdManagerHolder.init returns null after its first call. Without the
        // guard, a second init would overwrite the working ad native with null.
        if (_defaultAdNative == null)
            _defaultAdNative = TTAdManagerHolder.init(context, appId);
        Log.i("csj", "init4");
    }

    /**
     * Writes synchronously with commit. An empty splash id turns the splash flag off but keeps any
     * splash code id saved earlier.
     */
    public static void savePref(String pref_appId, String pref_splashId)
    {
        Context con = MainActivity._mainContext;  // get the context
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con); // get the shared preferences
        SharedPreferences.Editor editor = sp.edit(); // make it editable
        editor.putString("ttcsj_appid", pref_appId);
        if(pref_splashId.isEmpty())
            editor.putBoolean("ttcsj_isshowsplash", false);
        else {
            editor.putBoolean("ttcsj_isshowsplash", true);
            editor.putString("ttcsj_splashCodeId", pref_splashId);
        }
        editor.commit(); // save the value
    }

    public static void toShowSplashAd()
    {
        TTSplash.toShowSplashAd();
    }

    public static void requestSplashAd(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity._mainContext);
        // Falls back to the default code when no splash id has been saved.
        String splash_code = sp.getString("ttcsj_splashCodeId", defaultSplashCodeId);
        TTSplash.requestSplashAd(context, splash_code);
    }

    public static void initFullVideo(int width, int height, int total, String codeId) {
        // Replaces any earlier FullVideo. showFullVideo throws a NullPointerException if this was
        // never called.
        fullVideo = new FullVideo(width, height, total, codeId);
    }

    public static void showFullVideo(){
        fullVideo.showAD();
    }

    public static  void InitCSJRewardVideoCode(String code1, String code2, String code3){
        Code1 = code1;
        Code2 = code2;
        Code3 = code3;
    }

    /**
     * Only the size and user id are kept; they are copied into every RewardVideo that
     * AddRewardVideo builds afterwards.
     */
    public static void initRewardVideo(int _width, int _height, int total, String codeId, String userId) {

        width = _width;
        height = _height;
        user = userId;
    }

    public static void AddRewardVideo(int total, String codeId, int idx)
    {
        // The new instance loads nothing by itself; preloadAD starts its loading.
        rewardList.add(new RewardVideo(width, height, total, codeId, user, idx));
    }

    public static void preloadAD(int num) {
        // Zero means every instance. Any other value reloads only the first instance whose _idx
        // matches; for example, preloadAD(2) refills the one added with idx 2, and an unknown
        // index does nothing.
        if(num == 0) {
            for(RewardVideo v : rewardList)
            {
                v.preloadADs();
            }
        }
        else {
            for(RewardVideo v : rewardList)
            {
                if(v._idx == num) {
                    v.preloadADs();
                    break;
                }
            }
        }
    }
    public static void showRewardVideo() {
        for(RewardVideo v : rewardList)
        {
            // Instances are tried in list order. If none has a loaded ad, nothing is shown and no
            // notLoaded message is sent, because that message comes only from RewardVideo.showAD.
            if(v._LeftCachedCount > 0) {
                v.showAD();
                break;
            }
        }
    }

    public static void initBannerExpress(String codeId, int height, int width, int interval) {
        BannerExpress.init(codeId, height, width, interval);
    }

    public static void reqNextBanner(float height,float width)
    {
        BannerExpress.reqNextAd(height, width);
    }

    public static void showBanner(float posY, float width) {
        BannerExpress.showAdView(posY, width);
    }

    public static void hideBannerExpress() {
        BannerExpress.removeAdView();
    }
    public static boolean moveBannerY(float subHeight){
        return BannerExpress.moveY(subHeight);

    }

    public static void initInteractionExpress(String codeId, float width, float height) {
        InteractionExpress.init(codeId, width, height);
    }

    public static void showInteractionExpress() {
        InteractionExpress.show();

    }

    public static void preloadInteractionExpress() {
        InteractionExpress.preloadExpressAd();
    }

    /**
     * A one-shot flag: set by setSplashAdReward and cleared by the first isSplashAdRewardValid
     * call that reads it.
     */
    private static boolean _splashAdRewardValid = false;
    public static void setSplashAdReward() {
        _splashAdRewardValid = true;
    }

    public static boolean isSplashAdRewardValid() {
        // Reading clears the flag, so two calls after one reward return true and then false.
        boolean value = _splashAdRewardValid;
        _splashAdRewardValid = false;
        return value;
    }

    public static void initFeed(String codeId, int height) {
        Feed.init(codeId, height);
    }

    public static void showFeed(float marginLeft, float marginBottom) {
        Feed.showAd(marginLeft, marginBottom);
    }

    public static void hideFeed() {
        Feed.removeAd();
    }
    public static void loadFeed() {
        Feed.load();
    }

    public static void setFeedTitle(int id, String color) {
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        Feed.setTitle(id, Color.parseColor(color));
    }
    public static void setFeedTitleSize(int id, int size) {
        Feed.setTitleSize(id, size);
    }
    public static void setFeedDescription(int id, String color) {
        Feed.setDescription(id, Color.parseColor(color));
    }
    public static void setFeedDescriptionSize(int id, int size) {
        Feed.setDescriptionSize(id, size);
    }

    public static void setFeedCreativeBtnText(int id, String color) {
        Feed.setCreativeBtnText(id, Color.parseColor(color));
    } 
    public static void setFeedCreativeBtnBackground(String color) {
        Feed.setCreativeBtnBackground(Color.parseColor(color));
    }

    public static void setFeedCreativeBtnSize(int width, int height) {
        Feed.setCreativeBtnSize(width, height);
    }
    public static void setFeedImageViewSize(int width, int height) {
        Feed.setImageViewSize(width, height);
    }

    public static TTAdNative getDefaultAdNative() {
        return _defaultAdNative;
    }

    /**
     * Creates a new ad native on every call and throws if the SDK has not been initialised.
     */
    public static TTAdNative getAdNative(Activity activity) {
        return TTAdManagerHolder.get().createAdNative(activity);
    }
}
