// Stand-in for the mediation ad SDK (an ad service), not a rebuild: told once the config is loaded.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
