/*
 * Tests the MAD ad calls on MainActivity. Each ad kind is set up with a type number and unit id,
 * then loaded, shown and removed, and the OnMadAdCallBack messages are read back as "type:func".
 * The type given at init is echoed in every event of that ad, which lets one test run all five
 * kinds together. The last test runs a local HTTP server to catch the reward check that
 * MainActivity posts when a rewarded video verifies, and recomputes the MD5 it signs with.
 */
package com.pelrovel.killfarm.mad;

import static org.junit.Assert.*;

import com.bytedance.msdk.api.reward.TTRewardAd;
import com.pelrovel.killfarm.GameHost;
import com.pelrovel.killfarm.MainActivity;
import com.pelrovel.killfarm.R;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MadAdsTest {

    /** The OnMadAdCallBack events since the last call, as "type:func". */
    private static List<String> events() throws Exception {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.sent) {
            for (String line : UnityPlayer.sent) {
                // The split is limited to four parts so the JSON payload in p[3] keeps its spaces;
                // p[2] is the method name.
                String[] p = line.split(" ", 4);
                if (!p[2].equals("OnMadAdCallBack")) continue;
                JSONObject j = new JSONObject(p[3]);
                out.add(j.getInt("type") + ":" + j.getString("func"));
            }
            // Clearing under the lock means each call returns only events sent since the previous
            // one; other methods' messages are dropped as well.
            UnityPlayer.sent.clear();
        }
        return out;
    }

    @Test
    public void splashShowsOverTheGameAfterLaunchAndGoesAway() {
        // With launch(true), the splash container must appear within 800 ms and be gone 3500 ms
        // later.
        MainActivity app = GameHost.launch(true);
        GameHost.settle(800);
        assertNotNull(app.findViewById(R.id.splash_ad_container));
        GameHost.settle(3500);
        assertNull(app.findViewById(R.id.splash_ad_container));
    }

    @Test
    public void eachAdLoadsShowsAndReportsWithItsType() throws Exception {
        MainActivity app = GameHost.launch();
        app.MADInitBanner(14, "b1", 20);
        app.MADInitInterAd(13, "i1", 20);
        app.MADInitFeed(11, "f1", 20);
        app.MADInitVideo(12, "v1", 20);
        app.MADInitFullVideo(15, "u1", 20);
        app.MADLoadBanner();
        app.MADLoadInter();
        app.MADLoadFeed();
        app.MADLoadVideo("", "user");
        app.MADLoadFullVideo("", "user");
        // The loading flags are checked straight after the load calls, before any settle, so
        // loading must already be marked when the calls return.
        assertTrue(app.MADBannerLoading() && app.MADIsInterLoading() && app.MADIsFeedLoading()
                && app.MADIsVideoLoading() && app.MADIsFullVideoLoading());
        GameHost.settle(500);
        assertTrue(app.MADBannerIsReady() && app.MADIsInterReady() && app.MADIsFeedReady()
                && app.MADIsVideoReady() && app.MADIsFullVideoReady());
        assertFalse(app.MADIsVideoLoading() || app.MADIsFullVideoLoading());
        assertTrue(app.MADFeedGetWidth() > 0 && app.MADFeedGetHeight() > 0);
        // Discards the load events so that only the show events are compared.
        events();
        app.MADShowBanner(300);
        app.MADShowInter();
        app.MADShowFeed(0);
        app.MADShowVideo("user");
        app.MADShowFullVideo("user");
        GameHost.settle(200);
        assertNotNull(app.findViewById(R.id.banner_container));
        assertNotNull(app.findViewById(R.id.iv_listitem_express));
        List<String> got = events();
        // containsAll lets events of different ad types arrive in any order, and extra events do
        // not fail the test; the full list is the failure message.
        assertTrue(got.toString(), got.containsAll(List.of("14:onShow", "13:onShow", "13:onClose",
                "11:onShow", "12:onShow", "12:onVideoComplete", "12:onRewardVerify", "12:onClose",
                "15:onShow", "15:onVideoComplete", "15:onClose")));
        // Showing the interstitial uses it up, so it is no longer ready.
        assertFalse(app.MADIsInterReady());
        app.MADRemoveBanner();
        GameHost.settle(50);
        assertEquals(List.of("14:onClose"), events());
    }

    @Test
    public void bannerAndFeedShowAgainWithoutRemove() throws Exception {
        MainActivity app = GameHost.launch();
        app.MADInitBanner(4, "b1", 20);
        app.MADInitFeed(1, "f1", 20);
        app.MADLoadBanner();
        app.MADLoadFeed();
        GameHost.settle(500);
        app.MADShowBanner(300);
        app.MADShowFeed(0);
        // The feed is loaded again after being shown, and both ads are shown a second time without
        // a remove in between; the feed takes the new y of 50.
        app.MADLoadFeed();
        GameHost.settle(500);
        app.MADShowBanner(300);
        app.MADShowFeed(50);
        assertEquals(50, Feed.feedView.getTranslationY(), 0.01);
        assertNotNull(app.findViewById(R.id.banner_container));
    }

    @Test
    public void emptyUnitIdSendsLoadError() throws Exception {
        MainActivity app = GameHost.launch();
        app.MADInitInterAd(3, "", 20);
        app.MADInitVideo(2, "", 20);
        app.MADLoadInter();
        app.MADLoadVideo("", "user");
        // Drops anything sent during the load calls, so the errors compared below are those that
        // arrive while settling.
        events();
        GameHost.settle(500);
        assertEquals(List.of("3:onLoadError", "2:onLoadError"), events());
        // A failed load leaves an ad neither ready nor loading.
        assertFalse(app.MADIsInterReady() || app.MADIsInterLoading() || app.MADIsVideoReady() || app.MADIsVideoLoading());
    }

    @Test
    public void rewardSetsMd5AndPostsSignedChecksOnlyWhenGated() throws Exception {
        final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back with getAddress to build the
        // post URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", ex -> {
            // Each post is recorded as the wToken header, a space and the UTF-8 body; the two are
            // split apart again below.
            posts.add(ex.getRequestHeaders().getFirst("wToken") + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            // Status 200 with length -1 answers with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            MainActivity app = GameHost.launch();
            app.SetMd5Key("k");
            app.SetPostUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/check", 2);
            app.MADInitVideo(2, "v9", 20);
            boolean[][] switches = {{false, false}, {true, false}, {false, true}};
            // Each round sets one switch pair, reloads the video and shows it for user u7; posts
            // is counted over all three rounds.
            for (boolean[] s : switches) {
                app.MADVideoCheckSwitch(s[0], s[1]);
                app.MADLoadVideo("", "user");
                GameHost.settle(500);
                events();
                app.MADShowVideo("u7");
                GameHost.settle(500);
            }
            // Only the CSJ switch (platform 1 maps to firm 15) lets the reward verify through.
            assertEquals(posts.toString(), 1, posts.size());
            String[] post = posts.get(0).split(" ", 2);
            assertFalse(post[0].isEmpty() || post[0].equals("null"));
            JSONObject body = new JSONObject(post[1]);
            assertEquals("u7", body.getString("user_id"));
            assertEquals(15, body.getInt("adsType"));
            assertEquals("v9", body.getString("reward_name"));
            // The pre-ecpm is parsed as a float, divided by 100 and truncated to int: a pre-ecpm
            // of "1234.5" gives 12.
            int ecpm = (int) (Float.parseFloat(new TTRewardAd(app, "v9").getPreEcpm()) / 100);
            // The MD5 input is the ecpm, unit id, posted extra and key joined as text, for example
            // "12" + "v9" + extra + "k". BigInteger with signum 1 reads the digest as positive,
            // and %032x restores the leading zeros it would drop.
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest((ecpm + "v9" + body.getString("extra") + "k").getBytes("UTF-8"))));
            assertEquals(md5, app.GetMd5Str());
            // With the URL emptied, a further reward adds no post, so the count stays at 1.
            app.SetPostUrl("", 2);
            app.MADLoadVideo("", "user");
            GameHost.settle(500);
            app.MADShowVideo("u7");
            GameHost.settle(500);
            assertEquals(1, posts.size());
        } finally {
            // stop(0) closes the server without waiting, and runs even when an assertion failed.
            server.stop(0);
        }
    }
}
