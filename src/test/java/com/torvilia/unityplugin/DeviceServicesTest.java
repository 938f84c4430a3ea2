/*
 * Drives the plugin's device services in a Robolectric host: each test launches the game activity
 * and runs init, feeds values through Robolectric shadows (Wi-Fi info, signal strength, battery
 * broadcasts, running services) and checks what SystemUtilsOperation reads back. Sound and push
 * notifications are followed end to end, from a generated WAV played on the plugin's SoundPool to
 * the notification the started service posts.
 */
package com.torvilia.unityplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.*;

import com.pelrovel.killfarm.GameHost;
import com.pelrovel.killfarm.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    private MainActivity app;

    @Before
    public void setUp() {
        app = GameHost.launch();
        SystemUtilsOperation.init();
    }

    /**
     * Gives the shadow WifiManager a connection info carrying only this RSSI, so later level reads
     * see it.
     */
    private void setRssi(int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        shadowOf((WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void initGivesZeroLevelsWhereHostReportsNothing() {
        // Nothing has been set on the Wi-Fi or telephony shadows, and both reads are expected to
        // give 0 rather than fail.
        assertEquals(0, SystemUtilsOperation.getWifiLevel(5));
        assertEquals(0, SystemUtilsOperation.get4GLevel(5));
    }

    @Test
    public void signalLevelsScaleWhatHostReports() {
        setRssi(-60);
        // Expected levels fit (rssi + 100) * (levels - 1) / 45 with the fraction dropped: (40 * 4)
        // / 45 = 3 and (40 * 99) / 45 = 88.
        assertEquals(3, SystemUtilsOperation.getWifiLevel(5));
        assertEquals(88, SystemUtilsOperation.getWifiLevel(100));
        SignalStrength ss = new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(-60, -90, -10, 100, 10, 1), new CellSignalStrengthNr());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(ss);
        assertEquals(3, SystemUtilsOperation.get4GLevel(5)); // level 3 of 0..4
        // For 9 levels the same LTE reading is expected as 6, so the result scales with the count
        // asked for.
        assertEquals(6, SystemUtilsOperation.get4GLevel(9));
    }

    @Test
    public void wifiLevelBounds() {
        setRssi(-40);
        // -40 is above the strongest step, giving the top level 4 of 5; asking for 0 levels gives
        // 0, and -100 is at the floor.
        assertEquals(4, SystemUtilsOperation.getWifiLevel(5));
        assertEquals(0, SystemUtilsOperation.getWifiLevel(0));
        setRssi(-100);
        assertEquals(0, SystemUtilsOperation.getWifiLevel(5));
    }

    @Test
    public void soundLoadsPlaysAndUnloads() throws Exception {
        File wav = new File(app.getFilesDir(), "beep.wav");
        ByteBuffer b = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN);
        // A 52-byte PCM WAV: RIFF size 44 (file length minus 8), a 16-byte fmt chunk for 1
        // channel, 8000 Hz and 16 bits, byte rate 8000 * 2 = 16000, block align 2, then 8 data
        // bytes, which is four samples.
        b.put("RIFF".getBytes()).putInt(44).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(8).putLong(0x7fff80007fff8000L);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(b.array());
        }
        int id = SystemUtilsOperation.loadSound(wav.getPath());
        assertTrue(id > 0);
        SystemUtilsOperation.PlaySound(id, 0.5f);
        // The SoundPool is read by reflection from _soundEffectPlayer so its shadow can confirm
        // this path was played.
        SoundPool pool = ReflectionHelpers.getField(SystemUtilsOperation._soundEffectPlayer, "_soundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(wav.getPath()));
        SystemUtilsOperation.unloadSound(id);
    }

    private void battery(String key, int value) {
        // When key is scale, the second putExtra replaces 100 with the new value, so that intent
        // carries no level at all.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("scale", 100).putExtra(key, value));
        GameHost.settle(20);
    }

    @Test
    public void batteryFollowsBroadcastsUntilUnregistered() {
        SystemUtilsOperation.registerBatteryChangeReceiver();
        battery("level", 40);
        assertEquals(0.4f, SystemUtilsOperation.getBatteryRemainingPower(), 1e-6);
        battery("scale", 0); // no level, bad scale: kept
        assertEquals(0.4f, SystemUtilsOperation.getBatteryRemainingPower(), 1e-6);
        SystemUtilsOperation.unregisterBatteryChangeReceiver();
        assertTrue(shadowOf(app.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void pushServicePostsTextUntilStopped() {
        ShadowApplication host = shadowOf(app.getApplication());
        new SystemUtilsOperation().startPushNotificationService("text");
        Intent started = host.getNextStartedService();
        assertEquals(PushNotificationService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        // Robolectric does not run a started service by itself, so it is built from that intent
        // and given one start command to post its notification.
        Robolectric.buildService(PushNotificationService.class, started).create().startCommand(0, 1);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(app.getString(com.pelrovel.killfarm.R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", n.extras.getString(Notification.EXTRA_TEXT));
        new SystemUtilsOperation().stopPushNotificationService();
        assertEquals(SystemUtilsOperation.PNS_ACTION, host.getNextStoppedService().getAction());
    }

    @Test
    public void pushServiceNotStartedTwice() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PushNotificationService.class);
        // The shadow ActivityManager now lists the service as running, which should make
        // isPushServiceRunning true and keep start from issuing another startService.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        SystemUtilsOperation sys = new SystemUtilsOperation();
        assertTrue(sys.isPushServiceRunning());
        sys.startPushNotificationService("again");
        assertNull(shadowOf(app.getApplication()).getNextStartedService());
    }
}
