// Stand-in for the Unity engine's player (the host program that loads this plug-in), not a
// rebuild: it holds the running activity and prints each message sent to the game, one line each,
// keeping them for the start (UnityHost) and the tests to read.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Only prints and keeps it; Unity calls the object's method.
     */
    public static void UnitySendMessage(String object, String method, String text) {
        String line = "UnitySendMessage " + object + " " + method + " " + text;
        System.out.println(line);
        sent.add(line);
    }
}
