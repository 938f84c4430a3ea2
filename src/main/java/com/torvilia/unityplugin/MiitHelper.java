/*
 * Starts the device-id SDK with itself as the listener. When the SDK reports support with a
 * supplier, it passes a non-null OAID to the callback; otherwise no call is made.
 */
package com.torvilia.unityplugin;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the MSA device-id SDK for the device's ids and hands the OAID to an {@link AppIdsUpdater}.
 */
public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context context) {
        // The returned code is only logged; the ids arrive later through OnSupport, if at all.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        Log.d("MiitHelper", "InitSdk: " + code);
    }

    @Override
    public void OnSupport(boolean supported, IdSupplier supplier) {
        if (!supported || supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        if (_listener != null && oaid != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
