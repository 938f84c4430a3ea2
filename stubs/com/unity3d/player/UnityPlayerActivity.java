// Stand-in for the Unity engine's activity (host program), not a rebuild: it only makes itself
// the current activity, as the engine does when it starts.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity also shows its game view.
        UnityPlayer.currentActivity = this;
    }
}
