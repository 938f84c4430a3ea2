// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: makes the ad natives that load ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
