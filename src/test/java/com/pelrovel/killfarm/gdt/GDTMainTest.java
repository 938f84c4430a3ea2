/*
 * Exercises the GDT ad calls of MainActivity and reads the OnAdCallBack messages they send to the
 * game as short "type func paramStr" strings. Each test starts from a launched activity with
 * GDTMain.rewardList emptied and InitGDT done. It then calls the load, show and hide methods,
 * calls GameHost.settle, and compares the events gathered since the last read. Reward videos
 * report type 8, banners 5, feeds 6 and interstitials 7; play() advances the main looper so that
 * shown ads finish and close.
 */
package com.pelrovel.killfarm.gdt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GDTMainTest {
    private MainActivity app;

    @Before
    public void setUp() {
        app = GameHost.launch();
        // rewardList is static, so entries added by an earlier test would otherwise be loaded and
        // reported here too.
        GDTMain.rewardList.clear();
        app.InitGDT("gdt-app");
    }

    /** The OnAdCallBack events since the last call, as "type func paramStr". */
    private static List<String> events() throws Exception {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.sent) {
            for (String line : UnityPlayer.sent) {
                // Limiting the split to four parts keeps the JSON payload in p[3] whole even
                // though it contains spaces; p[2] holds the method name.
                String[] p = line.split(" ", 4);
                if (!p[2].equals("OnAdCallBack")) continue;
                JSONObject j = new JSONObject(p[3]);
                // trim drops the trailing space when paramStr is empty, so a payload with type 8,
                // func onADExpose and no param becomes "8 onADExpose".
                out.add((j.getString("type") + " " + j.getString("func") + " " + j.getString("paramStr")).trim());
            }
            // Clearing inside the same lock makes the next call return only later events; it also
            // drops messages sent to other methods.
            UnityPlayer.sent.clear();
        }
        return out;
    }

    private static void play() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        GameHost.settle(30);
    }

    private ViewGroup container() {
        return (ViewGroup) app.getWindow().getDecorView();
    }

    @Test
    public void rewardVideosShowRewardCloseAndReloadByIdx() throws Exception {
        app.AddGDTRewardVideo("rv-a", 1);
        app.AddGDTRewardVideo("rv-b", 2);
        // A second argument of 0 loads every added entry, giving one onLoaded per idx; the nonzero
        // 2 further down loads only the entry with idx 2.
        app.preloadAD(2, 0);
        GameHost.settle(50);
        assertEquals(List.of("8 onLoaded 1", "8 onLoaded 2"), events());
        app.ShowGDTRewardVideo();
        // Both entries are loaded, so two shows in a row play both videos, each reporting onShow
        // with its idx. After they close, both are loaded again.
        app.ShowGDTRewardVideo();
        GameHost.settle(50);
        assertEquals(List.of("8 onShow 1", "8 onADExpose", "8 onShow 2", "8 onADExpose"), events());
        play();
        assertEquals(List.of("8 onVideoComplete", "8 onRewardVerify 1", "8 onClose 1",
                "8 onVideoComplete", "8 onRewardVerify 2", "8 onClose 2",
                "8 onLoaded 1", "8 onLoaded 2"), events());
        app.preloadAD(2, 2);
        GameHost.settle(50);
        assertEquals(List.of("8 onLoaded 2"), events());
    }

    @Test
    public void rewardVideoEmptyIdFailsAndExpiredIsNotShown() throws Exception {
        app.AddGDTRewardVideo("", 3);
        app.AddGDTRewardVideo("rv-c", 4);
        app.preloadAD(2, 0);
        GameHost.settle(50);
        assertEquals(List.of("8 onVideoError no position id", "8 onError 3", "8 onLoaded 4"), events());
        // Moving the clock 31 minutes past the load makes the loaded video count as expired: the
        // show reports OverTime with its idx and shows nothing until a fresh preload makes it
        // playable again. The entry with the empty id failed to load and is not shown at all.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        app.ShowGDTRewardVideo();
        GameHost.settle(50);
        assertEquals(List.of("8 OverTime 4"), events());
        app.preloadAD(2, 0);
        GameHost.settle(50);
        app.ShowGDTRewardVideo();
        GameHost.settle(50);
        assertTrue(events().contains("8 onShow 4"));
    }

    @Test
    public void bannerShowsAtBottomEdgeMovesAndHides() throws Exception {
        app.InitGDTBannerExpress("banner-1");
        GameHost.settle(50);
        app.ShowGDTBanner(0, 450);
        GameHost.settle(50);
        assertEquals(List.of("5 onLoaded", "5 onAdShow"), events());
        View banner = container().getChildAt(container().getChildCount() - 1);
        // The expected height is the display width divided by 6.4, rounded. On a 640-pixel-wide
        // display that is 100, so a y of 450 puts the banner's top at 350, meaning the given y is
        // its bottom edge.
        int h = Math.round(app.getWindowManager().getDefaultDisplay().getWidth() / 6.4f);
        assertEquals(h, banner.getLayoutParams().height);
        assertEquals(450 - h, banner.getTranslationY(), 0.01);
        // A repeat show with the same arguments is allowed; the move then returns true and shifts
        // the same view so its bottom edge sits at 300.
        app.ShowGDTBanner(0, 450);
        assertTrue(app.moveGDTBannerY(300));
        assertEquals(300 - h, banner.getTranslationY(), 0.01);
        app.HideGDTBanner();
        GameHost.settle(50);
        assertNull(banner.getParent());
        app.InitGDTBannerExpress("");
        GameHost.settle(50);
        assertEquals(List.of("5 onRenderFail"), events());
    }

    @Test
    public void interstitialShowsOnceLoadedThenNoADUntilReload() throws Exception {
        for (String n : new String[] {"activity", "_isInit"}) {
            // Both statics are reset by reflection so that the first show finds the class with no
            // activity and uninitialised, and must send nothing.
            java.lang.reflect.Field f = UnifiedInterstitialExpress.class.getDeclaredField(n);
            f.setAccessible(true);
            f.set(null, n.equals("activity") ? null : false);
        }
        app.ShowGDTInteractionExpress();
        assertEquals(List.of(), events());
        app.InitGDTInteractionExpress("inter-1");
        app.ReloadGDTInteractionExpress();
        GameHost.settle(50);
        // This read only discards the load events.
        events();
        app.ShowGDTInteractionExpress();
        // With one ad loaded, two shows in a row give one onNoAD and one onAdShow. After the
        // dismiss, the reload makes the next show work again.
        app.ShowGDTInteractionExpress();
        GameHost.settle(50);
        assertEquals(List.of("7 onNoAD", "7 onAdShow"), events());
        play();
        assertEquals(List.of("7 onAdDismiss", "7 onLoaded", "7 onLoaded"), events());
        app.ShowGDTInteractionExpress();
        GameHost.settle(50);
        assertEquals(List.of("7 onAdShow"), events());
    }

    @Test
    public void feedLoadsShowsRendersAndHides() throws Exception {
        app.InitGDTFeed("feed-1", 2);
        GameHost.settle(50);
        // Asking for 2 ads gives one onLoaded and one onVideoCached per ad.
        assertEquals(List.of("6 onLoaded", "6 onVideoCached", "6 onVideoCached"), events());
        int before = container().getChildCount();
        app.ShowGDTFeed(0, 300);
        GameHost.settle(50);
        assertEquals(List.of("6 onAdShow", "6 onRenderSuccess"), events());
        View feed = container().getChildAt(before);
        // Unlike the banner, the feed's y is its top edge.
        assertEquals(300, feed.getTranslationY(), 0.01);
        app.ShowGDTFeed(0, 300);
        app.HideGDTFeed();
        GameHost.settle(50);
        assertNull(feed.getParent());
        // After hiding, the loaded feed shows again without another InitGDTFeed.
        app.ShowGDTFeed(0, 300);
        GameHost.settle(50);
        assertEquals(List.of("6 onAdShow", "6 onRenderSuccess"), events());
        app.InitGDTFeed("", 1);
        GameHost.settle(50);
        assertEquals(List.of("6 onLoadError 4001,no position id"), events());
    }
}
