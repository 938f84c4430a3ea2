// Stand-in for the MSA device-id SDK (the device's identifier service), not a rebuild: answers at
// once with ids hashed from the device (ANDROID_ID and Build fields; the VAID and AAID also from
// the app), so they stay the same on one device.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean unused, IIdentifierListener listener) {
        final String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        final String app = context.getPackageName();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id("oaid|" + device);
            }

            @Override
            public String getVAID() {
                return id("vaid|" + device + "|" + app);
            }

            @Override
            public String getAAID() {
                return id("aaid|" + device + "|" + app);
            }
        });
        return 0;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
