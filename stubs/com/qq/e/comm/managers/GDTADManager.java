// Stand-in for the GDT ad SDK (an ad service), not a rebuild: the SDK's manager, which keeps the
// app context and app id that InitGDT hands it.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private Context context;
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the context and app id; true when the app id is not empty. */
    public boolean initWith(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        return appId != null && !appId.isEmpty();
    }
}
