// Stand-in for the mediation ad SDK (an ad service), not a rebuild: an ad request. The image size
// (px; a height of 0 lets the ad pick it) and the ad count shape the loaded ads, the rest is taken
// and dropped.
package com.bytedance.msdk.api;

import java.util.Map;

public class AdSlot {
    private final int width;
    private final int height;
    private final int count;

    private AdSlot(int width, int height, int count) {
        this.width = width;
        this.height = height;
        this.count = count;
    }

    public int getImgAcceptedWidth() { return width; }
    public int getImgAcceptedHeight() { return height; }
    public int getAdCount() { return count; }

    public static class Builder {
        private int width;
        private int height;
        private int count = 1;

        public Builder setImageAdSize(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder setAdCount(int count) { this.count = count; return this; }
        public Builder setBannerSize(int size) { return this; }
        public Builder setAdStyleType(int style) { return this; }
        public Builder setTTVideoOption(TTVideoOption option) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setCustomData(Map<String, String> data) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() {
            return new AdSlot(width, height, count);
        }
    }
}
