package com.pelrovel.killfarm.mad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for the ad layouts.
 */
public class UIUtils {

    /**
     * The screen's width in dp, e.g. 1080 px at density 3 gives 360.
     */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // This is float division, so 1080 px at density 2.75 gives about 392.7.
        return dm.widthPixels / dm.density;
    }
}
