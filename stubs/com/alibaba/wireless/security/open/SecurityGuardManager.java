// Stand-in for the AVMP signing SDK (a security service), not a rebuild: hands out a signing
// component that signs with an HMAC-SHA256 keyed by the app's package name, as hex text.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_NO_DATA = 2;
    public static final int ERROR_NO_COMPONENT = 3;
    private final String key;

    private SecurityGuardManager(Context context) {
        key = context.getPackageName();
    }

    public static SecurityGuardManager getInstance(Context context) throws JAQException {
        if (context == null) throw new JAQException(ERROR_NOT_INITIALIZED);
        return new SecurityGuardManager(context);
    }

    public <T> T getInterface(Class<T> type) throws JAQException {
        if (type != IJAQAVMPSignComponent.class) throw new JAQException(ERROR_NO_COMPONENT);
        return type.cast(new IJAQAVMPSignComponent() {
            private boolean ready;

            @Override
            public boolean initialize() {
                ready = true;
                return true;
            }

            @Override
            public byte[] avmpSign(int signType, byte[] data) throws JAQException {
                if (!ready) throw new JAQException(ERROR_NOT_INITIALIZED);
                if (data == null) throw new JAQException(ERROR_NO_DATA);
                try {
                    Mac mac = Mac.getInstance("HmacSHA256");
                    // The key is the package name, a slash and the sign type (type 3 in app
                    // com.example.app keys with "com.example.app/3"), and the 32-byte MAC comes
                    // back as 64 hex characters; the real SDK does not key its signature with the
                    // package name.
                    mac.init(new SecretKeySpec((key + "/" + signType).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                    StringBuilder hex = new StringBuilder();
                    for (byte b : mac.doFinal(data)) hex.append(String.format("%02x", b));
                    return hex.toString().getBytes(StandardCharsets.UTF_8);
                } catch (java.security.GeneralSecurityException e) {
                    throw new JAQException(ERROR_NO_COMPONENT);
                }
            }
        });
    }
}
