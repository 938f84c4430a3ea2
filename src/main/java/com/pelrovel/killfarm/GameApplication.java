package com.pelrovel.killfarm;

import android.app.Application;
import android.content.Context;

import com.pelrovel.killfarm.mad.TTAdManagerHolder;

import org.json.JSONObject;

/**
 * The app's Application: keeps the app context and the share params that OpenInstall's wake-up
 * hands to the game, and starts the mediation ad SDK that every MAD load waits for.
 */
public class GameApplication extends Application {

    public static Context context;
    public static JSONObject json;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Runs once per process, before any activity. The context is stored before the ad SDK
        // starts.
        TTAdManagerHolder.init(this);
    }
}
