// Stand-in for the mediation ad SDK (an ad service), not a rebuild: a failed load's code and
// message.
package com.bytedance.msdk.api;

public class AdError {
    /** The code a load with an empty ad unit id fails with. */
    public static final int EMPTY_UNIT_ID = 40001;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error for an empty ad unit id. */
    public static AdError emptyUnitId() {
        return new AdError(EMPTY_UNIT_ID, "ad unit id is empty");
    }
}
