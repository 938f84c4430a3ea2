package com.pelrovel.killfarm;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {
    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void roomIdComesFromTheDeepLinkOnlyAsRoomidInt() {
        ActivityController<MainActivity> c = GameHost.start("killfarm://open?roomid=42");
        MainActivity app = c.get();
        assertEquals(42, app.getRoomID());
        // Each malformed query must leave 42 in place: a value that is not an integer, extra keys,
        // another key, an empty value, or no pair at all. The query is passed as the assertion
        // message, so a failure names it.
        for (String bad : new String[] {"roomid=x", "roomid=7&a=1", "room=9", "roomid=", "x"}) {
            c.newIntent(view("killfarm://open?" + bad));
            assertEquals(bad, 42, app.getRoomID());
        }
        app.clearRoomID();
        assertEquals(0, app.getRoomID());
        c.newIntent(view("killfarm://open?roomid=5"));
        assertEquals(5, app.getRoomID());
    }

    @Test
    public void wakeUpSendsShareParamsAndTheNameReplaysThem() throws Exception {
        ActivityController<MainActivity> c = GameHost.start(null);
        MainActivity app = c.get();
        app.setUnityGameObjectName(GameHost.GAME_OBJECT);
        c.newIntent(view("killfarm://open?channelCode=c1&uid=7"));
        JSONObject got = new JSONObject(GameHost.last("OnGetShareParam"));
        assertEquals("c1", got.getString("channelCode"));
        assertEquals("channelCode=c1&uid=7", got.getString("bindData"));
        assertEquals(got.toString(), app.GetShareParam());
        // Clearing sent first means an earlier OnGetShareParam cannot satisfy the check below;
        // only the resend caused by the name change can.
        com.unity3d.player.UnityPlayer.sent.clear();
        app.setUnityGameObjectName("Other");
        assertEquals(app.GetShareParam(), GameHost.last("OnGetShareParam"));
    }
}
