// Stand-in for the mediation ad SDK (an ad service), not a rebuild: the SDK's start-up config; only
// the app id matters here, the other settings are taken and dropped.
package com.bytedance.msdk.api;

public class TTAdConfig {
    final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) { this.appId = appId; return this; }
        public Builder appName(String name) { return this; }
        public Builder openAdnTest(boolean on) { return this; }
        public Builder isPanglePaid(boolean paid) { return this; }
        public Builder openDebugLog(boolean on) { return this; }
        public Builder usePangleTextureView(boolean use) { return this; }
        public Builder setPangleTitleBarTheme(int theme) { return this; }
        public Builder allowPangleShowNotify(boolean allow) { return this; }
        public Builder allowPangleShowPageWhenScreenLock(boolean allow) { return this; }
        public Builder setPangleDirectDownloadNetworkType(int... types) { return this; }
        public Builder needPangleClearTaskReset() { return this; }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
