package com.pelrovel.killfarm.mad;

import com.bytedance.msdk.api.TTVideoOption;

/**
 * Video options for the mediation ads.
 */
public class VideoOptionUtil {

    /**
     * The feed's video option: built like Video's, but muted.
     */
    public static TTVideoOption getTTVideoOption2() {
        // Mute and volume 0 together keep the feed's video silent.
        return new TTVideoOption.Builder()
                .setMuted(true)//静音
                .setAdmobAppVolume(0f)//video播放音量，0~1.0
                .build();
    }
}
