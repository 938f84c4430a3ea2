// Stand-in for the GDT ad SDK (an ad service), not a rebuild: a video feed ad's callbacks.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeExpressMediaListener {
    void onVideoInit(NativeExpressADView view);
    void onVideoCached(NativeExpressADView view);
    void onVideoLoading(NativeExpressADView view);
    void onVideoReady(NativeExpressADView view, long durationMs);
    void onVideoStart(NativeExpressADView view);
    void onVideoPause(NativeExpressADView view);
    void onVideoComplete(NativeExpressADView view);
    void onVideoError(NativeExpressADView view, AdError error);
    void onVideoPageOpen(NativeExpressADView view);
    void onVideoPageClose(NativeExpressADView view);
}
