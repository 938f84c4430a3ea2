/*
 * Checks MainActivity's WeChat integration under Robolectric by reading what it hands to the
 * system. App registrations show up as broadcasts, and login and share requests show up as started
 * activities aimed at the com.tencent.mm package. Replies are simulated by starting
 * WXEntryActivity with a response bundle, and the results that reach the game are read back as
 * JSON through GameHost.last. Tests that need WeChat present install its package first; one test
 * leaves it out to check the toasts and the closed dialog.
 */
package com.pelrovel.killfarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.pelrovel.killfarm.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * Drains the started-activity queue until it finds the first intent addressed to WeChat's
     * package, and returns it, or null when none is left. Intents for other packages met on the
     * way are consumed and lost, so each call sees only what started since the previous drain.
     */
    private Intent toWeChat() {
        GameHost.settle(50);
        for (Intent i; (i = shadowOf(ctx).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getPackageName().equals("com.tencent.mm")) return i;
        return null;
    }

    /**
     * A registration counts when any sent broadcast carries the extra _mmessage_content equal to
     * the registerapp URI for that app id, so an id registered earlier in the same test also
     * matches.
     */
    private boolean registered(String appId) {
        for (Intent i : shadowOf(ctx).getBroadcastIntents())
            if (("weixin://registerapp?appid=" + appId).equals(i.getStringExtra("_mmessage_content"))) return true;
        return false;
    }

    private File png() throws Exception {
        // Writes a 200 by 200 PNG at full quality to p.png in the cache dir, replacing any earlier
        // one, so the share tests have a real image file to read.
        File f = new File(ctx.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void launchAndPaySetUpRegisterWithWeChat() {
        MainActivity app = GameHost.launch();
        assertTrue(registered(WXUtility.APP_ID));
        app.InitPaySdk("wxpay42", "1900");
        assertTrue(registered("wxpay42"));
    }

    @Test
    public void loginAsksWeChatAndItsAnswerReachesTheGame() throws Exception {
        GameHost.install("com.tencent.mm");
        MainActivity app = GameHost.launch();
        app.requestWXLogin();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        Intent asked = toWeChat();
        assertEquals(1, asked.getIntExtra("_wxapi_command_type", 0));
        assertEquals("snsapi_userinfo", asked.getStringExtra("_wxapi_sendauth_req_scope"));

        // This intent carries none of WeChat's extras, so the entry activity must finish without
        // touching the login, and the dialog stays up.
        Intent forged = new Intent(ctx, WXEntryActivity.class);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, forged).setup().get().isFinishing());
        assertTrue(waiting.isShowing());

        // A default SendAuth.Resp has errCode 0, which the game then sees together with the code
        // and type 1.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "C0DE";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
        assertTrue(entry.isFinishing());
        assertFalse(waiting.isShowing());
        JSONObject json = new JSONObject(GameHost.last("OnWXCallBack"));
        assertEquals("C0DE", json.getString("code"));
        assertEquals(1, json.getInt("type"));
        assertEquals(0, json.getInt("errCode"));
    }

    /** The intent WeChat sends back to the app's entry activity. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The response extras alone are not enough; the token key, app package and checksum extras
        // are added as well, and an intent without them is the one the entry activity ignores.
        return new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
    }

    @Test
    public void withoutWeChatLoginClosesTheDialogAndSharingToasts() {
        MainActivity app = GameHost.launch();
        app.requestWXLogin();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // With WeChat missing, the share attempt adds a second toast and starts nothing aimed at
        // WeChat.
        app.ShareMutilPic(0, "", "/a.png", "", "", "", "", "");
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(toWeChat());
    }

    @Test
    public void sharesReachWeChat() throws Exception {
        GameHost.install("com.tencent.mm");
        MainActivity app = GameHost.launch();
        File pic = png();
        // The true argument selects the timeline scene, and the last argument is the thumbnail cap
        // in kilobytes, checked below as at most 8 times 1024 bytes.
        app.SharePictrue(pic.getPath(), true, 150, 100, 8);
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.thumbData.length <= 8 * 1024);

        com.torvilia.unityplugin.SystemUtilsOperation.init();
        app.ShareWebPage("https://example.org/r", "T", "D", "", false);
        req = new SendMessageToWX.Req(toWeChat().getExtras());
        assertEquals("https://example.org/r", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // An empty thumbnail path still yields a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);

        // The multi-picture share goes to WeChat's ShareImgUI activity with the file as a stream
        // URI, rather than through the SDK request.
        app.ShareMutilPic(0, "", pic.getPath(), "", "", "", "", "");
        Intent share = toWeChat();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals(Uri.fromFile(pic), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    @Test
    public void thumbnailLowersItsQualityUntilItFitsOrReachesZero() throws Exception {
        GameHost.install("com.tencent.mm");
        MainActivity app = GameHost.launch();
        String pic = png().getPath();
        // A 30 KB cap is met straight away. A cap of 0 can never be met, so the thumbnail keeps
        // shrinking until quality reaches zero; the result is still non-empty but smaller.
        app.SharePictrue(pic, false, 200, 200, 30);
        byte[] atOnce = new SendMessageToWX.Req(toWeChat().getExtras()).message.thumbData;
        app.SharePictrue(pic, false, 200, 200, 0);
        byte[] lowest = new SendMessageToWX.Req(toWeChat().getExtras()).message.thumbData;
        assertTrue(atOnce.length <= 30 * 1024 && lowest.length > 0 && lowest.length < atOnce.length);
    }
}
