// Stand-in for the mediation ad SDK (an ad service), not a rebuild: one loaded express ad. render()
// makes, on the main thread, a plain view of the ad's size and reports render success with it; the
// listener hears onAdShow when the view reaches the screen.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.msdk.api.TTDislikeCallback;

public class TTNativeAd {
    private final Context context;
    private final String unitId;
    private final int width;
    private final int height;
    private TTNativeExpressAdListener listener;
    private View view;

    TTNativeAd(Context context, String unitId, int width, int height) {
        this.context = context;
        this.unitId = unitId;
        this.width = width;
        this.height = height;
    }

    public boolean hasDislike() {
        return true;
    }

    /** Nobody picks a dislike reason here, so the callback is not kept. */
    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        this.listener = listener;
    }

    /** The ad is a plain view without a video, so the listener is not kept. */
    public void setTTVideoListener(TTVideoListener listener) {
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View v = new View(context);
                v.setMinimumWidth(width);
                v.setMinimumHeight(height);
                v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (listener != null) listener.onAdShow();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                view = v;
                if (listener != null) listener.onRenderSuccess(v, width, height);
            }
        });
    }

    public View getExpressView() {
        return view;
    }

    public String getAdNetworkRitId() {
        return unitId;
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }
}
