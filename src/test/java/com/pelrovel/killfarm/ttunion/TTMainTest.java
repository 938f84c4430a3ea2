/*
 * Tests the CSJ ad calls by launching MainActivity, initialising CSJ with an app id, and then
 * driving each ad kind: reward and full-screen videos, interstitial, feed, banner and splash.
 * Events are the OnAdCallBack messages filtered by type string (4 reward, 11 full video, 3
 * interstitial, 2 feed, 1 banner) and read as "func:paramStr". Views are checked through the
 * children of MainActivity.container by comparing snapshots taken before and after a show.
 * Settings that outlive a call are read from the default SharedPreferences.
 */
package com.pelrovel.killfarm.ttunion;

import static com.pelrovel.killfarm.GameHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.pelrovel.killfarm.GameHost;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The CSJ ad jobs, driven through MainActivity and TTMain as the game does. */
@RunWith(RobolectricTestRunner.class)
public class TTMainTest {
    private MainActivity app;

    @Before
    public void setUp() {
        app = GameHost.launch();
        // The static reward list is cleared here, and sent is emptied after init, so each test
        // sees only its own entries and events.
        TTMain.rewardList.clear();
        app.InitCSJ("5100001");
        settle(20);
        UnityPlayer.sent.clear();
    }

    /** The OnAdCallBack events of that type since the last call, as "func:paramStr". */
    private static List<String> events(String type) throws Exception {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.sent) {
            for (String line : UnityPlayer.sent) {
                String[] p = line.split(" ", 4);
                // p[3] is parsed before the method name is checked, so every line in sent must
                // carry a JSON fourth field here.
                JSONObject o = new JSONObject(p[3]);
                if (p[2].equals("OnAdCallBack") && o.getString("type").equals(type))
                    out.add(o.getString("func") + ":" + o.getString("paramStr"));
            }
            // Events of every other type and method are also thrown away, so each call sees only
            // what followed the previous one.
            UnityPlayer.sent.clear();
        }
        return out;
    }

    private static List<View> shown() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < MainActivity.container.getChildCount(); i++) views.add(MainActivity.container.getChildAt(i));
        return views;
    }

    /** The one view that came into the container since {@code before}. */
    private static View added(List<View> before) {
        List<View> now = shown();
        // removeAll compares the views by equals, leaving just those added since the snapshot;
        // anything other than exactly one fails the test.
        now.removeAll(before);
        assertEquals(1, now.size());
        return now.get(0);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void initCsjKeepsTheAppIdAnEmptyOneFallsBackToIt() {
        assertTrue(TTMain.getDefaultAdNative() != null);
        // An empty id leaves the stored ttcsj_appid at the id set in setUp.
        app.InitCSJ("");
        assertEquals("5100001", prefs().getString("ttcsj_appid", null));
    }

    @Test
    public void rewardVideoOfTheAskedIdxLoadsAndPlaysThrough() throws Exception {
        app.InitCSJRewardVideo(640, 1136, 1, "", "user42");
        app.AddCSJRewardVideo(1, "945001", 7);
        app.AddCSJRewardVideo(1, "945002", 9);
        // A first argument of 1 with idx 9 loads only the second entry; the entry with idx 7 sends
        // nothing.
        app.preloadAD(1, 9);
        settle(50);
        assertEquals(Arrays.asList("onLoaded:9", "onCached:"), events("4"));
        app.ShowCSJRewardVideo();
        settle(50);
        // After closing, the same idx loads again, so a following show has a video ready.
        assertEquals(Arrays.asList("onShow:9", "onVideoComplete:9", "onRewardVerify:9", "onClose:9",
                "onLoaded:9", "onCached:"), events("4"));
    }

    @Test
    public void fullScreenVideoShowsAndRefills() throws Exception {
        app.InitCSJFullVideo(640, 1136, 1, "946001");
        settle(50);
        assertTrue(events("11").contains("onLoaded:"));
        app.ShowCSJFullVideo();
        settle(50);
        List<String> got = events("11");
        // The show sequence is expected at positions 2 to 4 of the events since the load check,
        // with a reload's onLoaded somewhere after it; fewer than five events makes subList throw.
        assertEquals(Arrays.asList("onShow:", "onVideoComplete:", "onClose:"), got.subList(2, 5));
        assertTrue(got.subList(5, got.size()).contains("onLoaded:"));
    }

    @Test
    public void interstitialShowsOverTheGameClosesAndReloads() throws Exception {
        app.InitCSJInteractionExpress("947001", 480, 430);
        settle(50);
        assertEquals(Arrays.asList("onRenderSuccess:"), events("3"));
        List<View> before = shown();
        app.ShowCSJInteractionExpress();
        settle(50);
        View ad = added(before);
        assertEquals(Arrays.asList("onAdShow:"), events("3"));
        // The interstitial closes itself within 2000 ms, removing its view and rendering the next
        // one.
        settle(2000);
        assertFalse(shown().contains(ad));
        assertEquals(Arrays.asList("onAdDismiss:", "onRenderSuccess:"), events("3"));
        app.ReloadCSJInteractionExpress();
        settle(50);
        assertEquals(Arrays.asList("onRenderSuccess:"), events("3"));
    }

    @Test
    public void feedLoadsShowsAndHides() throws Exception {
        app.InitCSJFeed("948001", 1);
        settle(50);
        // One requested ad gives one onLoaded and one render success, whose param is 0.0.
        assertEquals(Arrays.asList("onLoaded:", "onFeedRenderSuccess:0.0"), events("2"));
        List<View> before = shown();
        app.ShowCSJFeed(0, 800);
        settle(50);
        View feed = added(before);
        // The y given to ShowCSJFeed is the view's top.
        assertEquals(800f, feed.getTranslationY(), 0.01);
        assertEquals(Arrays.asList("onFeedAdShow:"), events("2"));
        app.HideCSJFeed();
        settle(50);
        assertFalse(shown().contains(feed));
    }

    @Test
    public void bannerShowsMovesHidesAndIsReplacedByTheNext() throws Exception {
        app.InitCSJBannerExpress("949001", 100, 640, 30);
        settle(50);
        assertEquals(Arrays.asList("onLoaded:", "onRenderSuccess:"), events("1"));
        List<View> before = shown();
        app.ShowCSJBanner(900, 320);
        settle(50);
        View banner = added(before);
        assertEquals(320, banner.getLayoutParams().width);
        // The banner is 320 wide as asked, and each y places it 50 pixels higher: 900 gives 850,
        // and a later 700 gives 650.
        assertEquals(850f, banner.getTranslationY(), 0.01);
        assertEquals(Arrays.asList("onAdShow:"), events("1"));
        assertTrue(app.moveCSJBannerY(700));
        settle(50);
        assertEquals(650f, banner.getTranslationY(), 0.01);
        app.ReqNextCSJBanner(0, 0);
        settle(50);
        // The next banner is a different view in the same place. The old one must be gone, because
        // added still finds just one new view against the first snapshot.
        View next = added(before);
        assertFalse(next == banner);
        assertEquals(650f, next.getTranslationY(), 0.01);
        app.HideCSJBanner();
        settle(50);
        // Hiding leaves the container exactly as it was before the first show.
        assertEquals(before, shown());
    }

    @Test
    public void savePrefTurnsTheSplashOnOnlyWithACodeId() {
        app.savePref("5100002", "");
        // An empty code id stores false for ttcsj_isshowsplash; a code id stores true along with
        // the id.
        assertFalse(prefs().getBoolean("ttcsj_isshowsplash", true));
        app.savePref("5100002", "887001");
        assertTrue(prefs().getBoolean("ttcsj_isshowsplash", false));
        assertEquals("887001", prefs().getString("ttcsj_splashCodeId", null));
    }

    @Test
    public void splashShowsOnlyOnceLoadedAndAskedForThenTimesOut() {
        app.savePref("5100001", "887001");
        List<View> before = shown();
        TTMain.requestSplashAd(app);
        settle(50);
        // Requesting alone adds nothing; the splash view appears only after toShowSplashAd and is
        // gone 2000 ms later.
        assertEquals(before, shown());
        TTMain.toShowSplashAd();
        settle(50);
        View splash = added(before);
        settle(2000);
        assertFalse(shown().contains(splash));
    }

    @Test
    public void emptyCodeIdsReportErrorsAndNothingLoadedShowsNothing() throws Exception {
        app.AddCSJRewardVideo(1, "", 3);
        app.preloadAD(1, 3);
        // Showing before anything has loaded reports the load error and onError for idx 3 only.
        app.ShowCSJRewardVideo();
        settle(50);
        assertEquals(Arrays.asList("onErrorInfo:3,no ad: empty code id", "onError:3"), events("4"));
        app.InitCSJFullVideo(640, 1136, 1, "");
        settle(50);
        assertTrue(events("11").contains("onError:40001,no ad: empty code id"));
        app.ShowCSJFullVideo();
        settle(50);
        // With nothing loaded, showing the full video reports notLoaded.
        assertTrue(events("11").contains("notLoaded:"));
        app.InitCSJBannerExpress("", 100, 640, 30);
        settle(50);
        assertEquals(Arrays.asList("onLoadError:40001,no ad: empty code id"), events("1"));
    }
}
