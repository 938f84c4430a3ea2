// Stand-in for the GDT ad SDK (an ad service), not a rebuild: one feed ad, a plain view of the
// asked size (AUTO_HEIGHT: 9/16 of the width) that holds a video; exposed when put on screen.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class NativeExpressADView extends FrameLayout {
    /** What getBoundData() returns: the ad's kind (2: a video ad). */
    public static class BoundData {
        public int getAdPatternType() {
            return 2;
        }
    }

    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setMinimumWidth(size.width);
        setMinimumHeight(size.height == ADSize.AUTO_HEIGHT ? size.width * 9 / 16 : size.height);
    }

    public BoundData getBoundData() {
        return new BoundData();
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void preloadVideo() {
        AdError.post(0, () -> {
            if (mediaListener != null) mediaListener.onVideoCached(this);
        });
    }

    public void render() {
        AdError.post(0, () -> {
            if (destroyed) listener.onRenderFail(this);
            else listener.onRenderSuccess(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!destroyed) listener.onADExposure(this);
    }

    public void destroy() {
        destroyed = true;
    }
}
