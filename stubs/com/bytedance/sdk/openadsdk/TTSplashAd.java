// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: a loaded splash ad is a plain view of the asked
// size; once it is on screen it fires show and, SHOW_MS later, time over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    static final long SHOW_MS = 1000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, AdSlot slot) {
        view = slot.newView(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                TTAdSdk.post(() -> { if (listener != null) listener.onAdShow(v, 0); }, 0);
                TTAdSdk.post(() -> { if (listener != null) listener.onAdTimeOver(); }, SHOW_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
    }
}
