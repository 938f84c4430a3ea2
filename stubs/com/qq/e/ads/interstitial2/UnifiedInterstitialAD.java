// Stand-in for the GDT ad SDK (an ad service), not a rebuild: an interstitial that loads for any
// non-empty position id and, shown as a pop-up, stays up for 2 s before it closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    public static final long SHOW_MS = 2000L;

    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = AdError.forPosId(posId);
        AdError.post(0, () -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    /**
     * Closes itself after SHOW_MS; the real pop-up waits for the user.
     */
    public void showAsPopupWindow(Activity activity) {
        AdError.post(0, () -> {
            listener.onADOpened();
            listener.onADExposure();
        });
        AdError.post(SHOW_MS, listener::onADClosed);
    }
}
