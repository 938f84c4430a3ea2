// Stand-in for the GDT ad SDK (an ad service), not a rebuild: the feed ad loader; any non-empty
// position id loads the asked number of views of the asked size.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    public enum VIDEO_POLICY { AUTO }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);
        void onADOpenOverlay(NativeExpressADView view);
        void onNoAD(AdError error);
        void onADClicked(NativeExpressADView view);
        void onADCloseOverlay(NativeExpressADView view);
        void onADLeftApplication(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
        void onRenderSuccess(NativeExpressADView view);
        void onRenderFail(NativeExpressADView view);
        void onADClosed(NativeExpressADView view);
    }

    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;
    private VIDEO_POLICY videoPolicy;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This option and the play policy below are kept but never read here, unlike the GDT SDK,
     * where they set how feed videos play.
     */
    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setVideoPlayPolicy(VIDEO_POLICY videoPolicy) {
        this.videoPolicy = videoPolicy;
    }

    /**
     * Loads here without contacting any ad server, unlike the GDT SDK.
     */
    public void loadAD(final int count) {
        final AdError error = count < 1 ? new AdError(4002, "ad count " + count) : AdError.forPosId(posId);
        AdError.post(0, () -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < count; i++) list.add(new NativeExpressADView(context, size, listener));
            listener.onADLoaded(list);
        });
    }
}
