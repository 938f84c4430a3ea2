// Stand-in for the CSJ ad SDK (an ad service), not a rebuild: what an ad request asks for.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdSlot {
    String codeId = "", rewardName = "";
    int adCount = 1, rewardAmount, imageWidth, imageHeight;
    float expressWidth, expressHeight;

    /** The express size when one is asked for, else the image size. */
    float width() {
        return expressWidth > 0 ? expressWidth : imageWidth;
    }

    float height() {
        return expressWidth > 0 ? expressHeight : imageHeight;
    }

    /** A plain view of the asked size: what the stand-in's ads show. */
    View newView(Context context) {
        View view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width()), Math.round(height())));
        return view;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId == null ? "" : codeId; return this; }
        /**
         * Deep link, user id, media extra and orientation are dropped here, unlike the real SDK,
         * which uses them.
         */
        public Builder setSupportDeepLink(boolean b) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { slot.imageWidth = w; slot.imageHeight = h; return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { slot.expressWidth = w; slot.expressHeight = h; return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() {
            return slot;
        }
    }
}
