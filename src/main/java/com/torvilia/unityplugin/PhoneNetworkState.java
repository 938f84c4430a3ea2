/*
 * Reports Wi-Fi and cellular signal levels, each scaled to a level count the caller picks. The
 * Wi-Fi level is read on demand from the current connection's RSSI. The cellular level comes from
 * the last SignalStrength stored by a listener that the constructor registers on the UI thread.
 * Until that listener's first callback, the cellular level is 0.
 */
package com.torvilia.unityplugin;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

//Wi-Fi and cellular signal levels, each on a scale of maxLevel levels (0 to maxLevel - 1).
public class PhoneNetworkState {
    /**
     * The RSSI range mapped linearly onto the levels; anything outside it is clamped to the lowest
     * or highest level.
     */
    private static final int MIN_RSSI = -100;
    private static final int MAX_RSSI = -55;
    private Activity _activity = null;
    /**
     * Written by the listener and read by getLTEsignalStrength; volatile so a reader on another
     * thread sees the latest value.
     */
    private volatile SignalStrength _signalStrength = null;

    public PhoneNetworkState(final Activity activity) {
        _activity = activity;
        //The listener needs a looper: register it on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                // With no telephony service, no listener is registered and getLTEsignalStrength
                // keeps returning 0.
                if (tm == null) return;
                tm.listen(new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        _signalStrength = signalStrength;
                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        });
    }

    public int getWIFILevel(int maxLevel) {
        if (maxLevel <= 0) return 0;
        WifiManager wifi = (WifiManager) _activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) return 0;
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null) return 0;
        //Linear from -100 dBm (0) to -55 dBm (maxLevel - 1), as Android's calculateSignalLevel
        int rssi = info.getRssi();
        if (rssi <= MIN_RSSI) return 0;
        if (rssi >= MAX_RSSI) return maxLevel - 1;
        // Integer division rounds down: with maxLevel 5 and RSSI -70, (30 * 4) / 45 = 2.
        return (rssi - MIN_RSSI) * (maxLevel - 1) / (MAX_RSSI - MIN_RSSI);
    }

    public int getLTEsignalStrength(int maxLevel) {
        SignalStrength ss = _signalStrength;
        // getLevel runs 0 to 4, so with maxLevel 5 it maps one to one, and with maxLevel 3 a level
        // of 3 gives 3 * 2 / 4 = 1.
        if (ss == null || maxLevel <= 1) return 0;
        //getLevel(): 0 (none or unknown) to 4 (great)
        return ss.getLevel() * (maxLevel - 1) / 4;
    }
}
