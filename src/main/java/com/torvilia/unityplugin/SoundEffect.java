/*
 * Wraps one SoundPool set up with game audio attributes. loadSound returns the id that playSound
 * and unloadSound take, and at most maxStreams sounds play at the same time.
 */
package com.torvilia.unityplugin;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.SoundPool;

//Short sound effects through a SoundPool.
public class SoundEffect {
    private SoundPool _soundPool = null;

    public SoundEffect(int maxStreams, Activity activity) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        _soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attributes).build();
    }

    //Returns the sound id, 0 when the file could not be loaded.
    public int loadSound(String filePath) {
        return _soundPool.load(filePath, 1);
    }

    public void playSound(int id, float volume) {
        // Same volume on both channels, priority 1, no loop and normal speed.
        _soundPool.play(id, volume, volume, 1, 0, 1.0f);
    }

    public void unloadSound(int id) {
        _soundPool.unload(id);
    }
}
