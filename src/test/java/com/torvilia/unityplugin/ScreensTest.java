/*
 * Checks the video and web view screens the plugin opens for the game. Each test makes the plugin
 * call, takes the activity start it asked Android for, builds that activity with the same intent,
 * then drives its views through shadows and checks the onFinish message the game gets and that the
 * screen finishes.
 */
package com.torvilia.unityplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.pelrovel.killfarm.GameHost;
import com.pelrovel.killfarm.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void launch() {
        GameHost.launch();
        SystemUtilsOperation.init();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        UnityPlayer.sent.clear();
    }

    /** Android opens the screen the game's call started. */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), in.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the plugin's own intent.
        return Robolectric.buildActivity(cls, in).setup().get();
    }

    @Test
    public void videoPlaysEachClipThenTellsTheGame() {
        SystemUtilsOperation.startPlayVideo("/sdcard/intro.mp4", 2, 16, 9, 1600, 1000, 0, "Movie");
        MyVideoActivity screen = open(MyVideoActivity.class);
        VideoView view = (VideoView) screen.findViewById(R.id.wd_videoView);
        ShadowVideoView video = shadowOf(view);
        // With 2 clips the index goes before the extension: intro.mp4 plays as intro_1.mp4, then
        // intro_2.mp4.
        assertEquals("/sdcard/intro_1.mp4", video.getVideoPath());
        assertEquals(1600, view.getLayoutParams().width); // 16:9 inside 1600x1000
        // Full width gives 1600 * 9 / 16 = 900 high, which fits under 1000, while full height
        // would need about 1778 wide.
        assertEquals(900, view.getLayoutParams().height);
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("/sdcard/intro_2.mp4", video.getVideoPath());
        assertNull(GameHost.last("onFinish"));
        video.getOnCompletionListener().onCompletion(null);
        // onFinish, with an empty message, comes only after the last clip completes.
        assertEquals("[UnitySendMessage Movie onFinish ]", UnityPlayer.sent.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoSkipBackAndFailedClipsEndItOnce() {
        // one clip plays its name as given; skip ends it once
        SystemUtilsOperation.startPlayVideo("http://127.0.0.1/v.1/intro", 1, 0, 0, 0, 0, 1, "Movie");
        MyVideoActivity screen = open(MyVideoActivity.class);
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.wd_videoView));
        assertEquals("http://127.0.0.1/v.1/intro", video.getVideoPath());
        screen.findViewById(R.id.wd_videoJump).performClick();
        // This completion follows the skip, and sent must still hold just one onFinish.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("[UnitySendMessage Movie onFinish ]", UnityPlayer.sent.toString());
        assertTrue(screen.isFinishing());

        // a clip that fails moves on (a dot in a folder is no extension); Back ends it too
        UnityPlayer.sent.clear();
        SystemUtilsOperation.startPlayVideo("/v.1/intro", 2, 0, 0, 0, 0, 0, "Movie");
        screen = open(MyVideoActivity.class);
        video = shadowOf((VideoView) screen.findViewById(R.id.wd_videoView));
        // An error on clip 1 moves on to clip 2 as a completion would.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals("/v.1/intro_2", video.getVideoPath());
        screen.onBackPressed();
        // Back ends playback at once on the second clip, before it completes.
        assertEquals("", GameHost.last("onFinish"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webViewShowsPageAndBackTellsTheGame() {
        SystemUtilsOperation.openWebView("file:///tmp/page.html", true, "Web");
        MyWebViewActivity screen = open(MyWebViewActivity.class);
        WebView web = (WebView) screen.findViewById(R.id.webView);
        assertEquals("file:///tmp/page.html", shadowOf(web).getLastLoadedUrl());
        // The page is expected to load with JavaScript on and a WebViewClient set.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getWebViewClient());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolBar).getVisibility());
        // With the bar shown, its back button ends the screen and tells the game.
        screen.findViewById(R.id.webViewback).performClick();
        assertEquals("[UnitySendMessage Web onFinish ]", UnityPlayer.sent.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webViewBarHiddenAndBackKeyWalksHistoryFirst() {
        SystemUtilsOperation.openWebView("file:///tmp/page.html", false, "Web");
        MyWebViewActivity screen = open(MyWebViewActivity.class);
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webView));
        assertEquals(View.GONE, screen.findViewById(R.id.toolBar).getVisibility());
        web.setCanGoBack(true);
        // While the page has history, Back goes back one page only; with none left it ends the
        // screen and sends onFinish.
        screen.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(GameHost.last("onFinish"));
        web.setCanGoBack(false);
        screen.onBackPressed();
        assertEquals("", GameHost.last("onFinish"));
        assertTrue(screen.isFinishing());
    }
}
