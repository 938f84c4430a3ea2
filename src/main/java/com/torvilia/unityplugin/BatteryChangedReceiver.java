/*
 * Records the last valid battery level and scale from ACTION_BATTERY_CHANGED broadcasts; missing
 * or invalid extras leave the previous reading in place.
 */
package com.torvilia.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

//Keeps the battery level of each ACTION_BATTERY_CHANGED broadcast.
public class BatteryChangedReceiver extends BroadcastReceiver {
    private int _level = 0;
    private int _scale = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) return;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // scale must be positive, so the division in getRemainingPower never divides by zero.
        if (level < 0 || scale <= 0) return;
        _level = level;
        _scale = scale;
    }

    //Remaining power, 0 to 1.
    public float getRemainingPower() {
        // Before any valid broadcast this is 0/100 = 0; level 45 at scale 100 gives 0.45.
        return (float) _level / _scale;
    }
}
