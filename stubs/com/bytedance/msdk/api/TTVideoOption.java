// Stand-in for the mediation ad SDK (an ad service), not a rebuild: how an ad's video plays.
package com.bytedance.msdk.api;

public class TTVideoOption {
    private final boolean muted;
    private final float volume;

    private TTVideoOption(boolean muted, float volume) {
        this.muted = muted;
        this.volume = volume;
    }

    public static class Builder {
        private boolean muted;
        private float volume;

        public Builder setMuted(boolean muted) { this.muted = muted; return this; }
        public Builder setAdmobAppVolume(float volume) { this.volume = volume; return this; }

        public TTVideoOption build() {
            return new TTVideoOption(muted, volume);
        }
    }
}
