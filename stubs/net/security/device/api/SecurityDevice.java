// Stand-in for the device-security SDK (a risk-control service), not a rebuild: init answers on
// its own thread (10000; an empty app key, or no network to reach the service, fails), and the
// session is a hash of the app key and the device, given once an init has succeeded.
package net.security.device.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Base64;

public class SecurityDevice {
    public static final int CODE_OK = 10000;
    public static final int CODE_BAD_APP_KEY = 10001;
    public static final int CODE_NO_NETWORK = 10002;
    public static final int CODE_NOT_INIT = 10003;
    private static final SecurityDevice INSTANCE = new SecurityDevice();
    private volatile String session;

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(final Context context, final String appKey, final SecurityInitListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = CODE_OK;
                session = null;
                if (appKey == null || appKey.isEmpty()) code = CODE_BAD_APP_KEY;
                else if (!online(context)) code = CODE_NO_NETWORK;
                else session = hash(appKey + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT
                        + "|" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                if (listener != null) listener.onInitFinish(code);
            }
        }).start();
    }

    public SecuritySession getSession() {
        String s = session;
        return s == null ? new SecuritySession(CODE_NOT_INIT, null) : new SecuritySession(CODE_OK, s);
    }

    private static boolean online(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    private static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
