/*
 * Checks device ids across launches: after init GetAllID gives a 36-character id of lowercase hex
 * digits and dashes, after GetOAID it gives JSON whose aaid differs from that id, and a fresh
 * launch and init give the first id again.
 */
package com.torvilia.unityplugin;

import static org.junit.Assert.*;

import com.pelrovel.killfarm.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    @Test
    public void initAndGetOAIDGiveTheDevicesStableIds() throws Exception {
        GameHost.launch();
        SystemUtilsOperation.init();
        String oaid = SystemUtilsOperation.GetAllID();
        assertTrue(oaid.matches("[0-9a-f-]{36}"));
        SystemUtilsOperation.GetOAID();
        String aaid = new JSONObject(SystemUtilsOperation.GetAllID()).getString("aaid");
        assertNotEquals(oaid, aaid);
        GameHost.launch();
        SystemUtilsOperation.init();
        assertEquals(oaid, SystemUtilsOperation.GetAllID());
    }
}
