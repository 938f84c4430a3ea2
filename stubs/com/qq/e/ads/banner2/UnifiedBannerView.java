// Stand-in for the GDT ad SDK (an ad service), not a rebuild: a banner that is a plain view; it
// loads for any non-empty position id and is exposed when a loaded banner is put on screen.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = AdError.forPosId(posId);
        AdError.post(0, () -> {
            if (destroyed) return;
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            if (isAttachedToWindow()) listener.onADExposure();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !destroyed) listener.onADExposure();
    }

    public void destroy() {
        destroyed = true;
    }
}
