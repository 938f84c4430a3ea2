/*
 * Drives MainActivity under Robolectric through GameHost to check the device-session start-up. The
 * tests cover the session the game gets by OnAliCallBack at launch, and the safe switch that stops
 * that start-up at the next launch. They also cover the report and later retry by GetSafeSession
 * when start-up fails with no network, and the POST that SendCheckRequest sends to a local HTTP
 * server.
 */
package com.pelrovel.killfarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceSecurityTest {
    private static MainActivity freshLaunch() {
        // Static state survives between launches in one JVM, so clearing aliMsg makes the next
        // launch behave like the first in a new process.
        MainActivity.aliMsg = null; // a new process
        MainActivity app = GameHost.launch();
        GameHost.settle(300);
        return app;
    }

    @Test
    public void launchGivesTheGameTheDeviceSession() throws Exception {
        MainActivity app = freshLaunch();
        JSONObject got = new JSONObject(GameHost.last("OnAliCallBack"));
        assertEquals(0, got.getInt("errorCode"));
        assertFalse(got.getString("session").isEmpty());
        assertEquals(got.getString("session"), app.GetSafeSession());
    }

    @Test
    public void safeSwitchOffStopsTheInitAtTheNextLaunchAndGetSafeSessionStillFetches() throws Exception {
        // The switch set during one launch must still hold at the next launch for the assertions
        // below.
        freshLaunch().SetSafeSwitch(false);
        MainActivity app = freshLaunch();
        assertNull(GameHost.last("OnAliCallBack"));
        // GetSafeSession returns an empty string at once and starts a fetch; its result reaches
        // the game as OnAliCallBack only after time has passed.
        assertEquals("", app.GetSafeSession());
        GameHost.settle(300);
        assertEquals(0, new JSONObject(GameHost.last("OnAliCallBack")).getInt("errorCode"));
    }

    @Test
    public void failedInitIsReportedAndRetriedByGetSafeSession() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, start-up fails; the old network info is kept so it can be
        // restored before the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity app = freshLaunch();
        assertEquals("", app.GetSafeSession());
        GameHost.settle(300);
        JSONObject got = new JSONObject(GameHost.last("OnAliCallBack"));
        assertNotEquals(0, got.getInt("errorCode"));
        assertFalse(got.has("session"));
        shadowOf(cm).setActiveNetworkInfo(net);
        app.GetSafeSession();
        GameHost.settle(300);
        assertEquals(0, new JSONObject(GameHost.last("OnAliCallBack")).getInt("errorCode"));
        assertFalse(app.GetSafeSession().isEmpty());
    }

    @Test
    public void checkRequestPostsTheBodySignedInWToken() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back from getAddress when
        // building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", ex -> {
            got.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("wToken") + " "
                    + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 sends the 200 status with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            MainActivity app = GameHost.launch();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
            app.SendCheckRequest(url, "{\"a\":1}");
            GameHost.settle(500);
            app.SendCheckRequest(url, "{\"a\":2}");
            GameHost.settle(500);
            assertEquals(2, got.size());
            // Splitting into at most three parts keeps any spaces in the body inside the third
            // part.
            String[] one = got.get(0).split(" ", 3), two = got.get(1).split(" ", 3);
            assertEquals("POST", one[0]);
            assertEquals("{\"a\":1}", one[2]);
            assertEquals("{\"a\":2}", two[2]);
            // The wToken header must be a real value longer than 16 characters and must differ
            // between the two requests.
            assertTrue(one[1].length() > 16);
            assertNotEquals(one[1], two[1]);
        } finally {
            server.stop(0);
        }
    }
}
