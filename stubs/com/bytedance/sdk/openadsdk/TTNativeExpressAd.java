// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: an express ad is a plain view of the asked
// size; render() ends in render success, the view's coming on screen fires show, and an
// interstitial shown over the activity closes itself SHOW_MS later. No dislike button, no download.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {
    static final long SHOW_MS = 1000;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = slot.newView(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                TTAdSdk.post(() -> { if (listener != null && !destroyed) listener.onAdShow(v, getInteractionType()); }, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(TTAppDownloadListener l) {
    }

    /** The stand-in's ads open a page, they never download an app. */
    public int getInteractionType() {
        return 0;
    }

    public void render() {
        TTAdSdk.post(() -> {
            if (listener != null && !destroyed) listener.onRenderSuccess(view, slot.width(), slot.height());
        }, 0);
    }

    /** Puts the ad over the activity (call on the UI thread); it closes itself SHOW_MS later. */
    public void showInteractionExpressAd(Activity activity) {
        if (view.getParent() != null) return;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view);
        TTAdSdk.post(() -> {
            decor.removeView(view);
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        }, SHOW_MS);
    }

    public void destroy() {
        destroyed = true;
    }

    public List<FilterWord> getFilterWords() {
        return new ArrayList<>();
    }

    public void setDislikeDialog(Dialog dialog) {
    }

    /**
     * Ignored here, so onSelected and onCancel never come; the real SDK calls them from its
     * dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }
}
