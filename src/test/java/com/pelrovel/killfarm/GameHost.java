package com.pelrovel.killfarm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests and the start share: the game's launch of MainActivity and the passing of time. */
public final class GameHost {
    public static final String GAME_OBJECT = "Game";

    private GameHost() {
    }

    /** Launches MainActivity as the launcher would (with {@code data} as its URI when not null). */
    public static ActivityController<MainActivity> start(String data) {
        // Cleared at each start, so last() sees only this launch's messages.
        UnityPlayer.sent.clear();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (data != null) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Launch with the launch permissions granted and the game's object named, ready for calls. */
    public static MainActivity launch() {
        return launch(false);
    }

    /** The same, with the start-up splash ad on or off (the setting that the game's savePref keeps). */
    public static MainActivity launch(boolean splash) {
        // commit, not apply: the setting is written before the activity reads it at start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ttcsj_isshowsplash", splash).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainActivity app = start(null).get();
        // Until a name is set, messages do not reach the game.
        app.setUnityGameObjectName(GAME_OBJECT);
        settle(50);
        return app;
    }

    /** Lets {@code ms} milliseconds pass: background threads run, the main looper runs what is due. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Each round runs what is due and gives background threads 10 ms of real time. It then
        // moves the looper clock 10 ms so delayed posts come due. It runs at least once, even for
        // 0.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt for the caller.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
    }

    /** Puts another app, with a launcher activity, on the device. */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".LauncherActivity");
        // The launcher activity and filter let the package manager find a launch intent for the
        // package.
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    /** The text of the last message the game got for {@code method} (on any object), or null. */
    public static String last(String method) {
        String found = null;
        // Background threads may add to the list while it is being read.
        synchronized (UnityPlayer.sent) {
            for (String line : UnityPlayer.sent) {
                // Fields split on spaces: the third is the method and the fourth the rest of the
                // text. With no fourth field the text is empty. The last match wins.
                String[] parts = line.split(" ", 4);
                if (parts[2].equals(method)) found = parts.length > 3 ? parts[3] : "";
            }
        }
        return found;
    }
}
