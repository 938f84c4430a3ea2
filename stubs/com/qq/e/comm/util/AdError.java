// Stand-in for the GDT ad SDK (an ad service), not a rebuild: the error a failed load reports,
// and the one place the stand-in's ads post their callbacks to the main thread.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }

    /** The error for a load without a position id, or null when the id is usable. */
    public static AdError forPosId(String posId) {
        return posId == null || posId.isEmpty() ? new AdError(4001, "no position id") : null;
    }

    /** Runs {@code r} on the main thread after {@code delayMs}, as the SDK's callbacks come. */
    public static void post(long delayMs, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
