package com.torvilia.unityplugin;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pelrovel.killfarm.R;
import com.unity3d.player.UnityPlayer;

/**
 * Plays the video that SystemUtilsOperation.startPlayVideo asks for: with more than one clip,
 * clip i is the video's name with "_i" before its extension, played one after another. The skip
 * button or the last clip's end tells the game (onFinish to goName) and closes the screen.
 */
public class MyVideoActivity extends Activity {
    private VideoView videoView;
    private String video, goName;
    private int clipCount, clip;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_playvideo);
        Intent in = getIntent();
        video = in.getStringExtra("video");
        // clipCount defaults to 1, and playNext treats 0 or less as 1.
        clipCount = in.getIntExtra("videoClipCount", 1);
        goName = in.getStringExtra("goName");
        videoView = (VideoView) findViewById(R.id.wd_videoView);
        // Mode 0 fits the video inside the screen; any other mode stretches it to the screen.
        if (in.getIntExtra("mode", 0) == 0) fitInside(in);
        else fillScreen();

        findViewById(R.id.wd_videoJump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
        // a clip that cannot play counts as played, so the game still hears onFinish
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playNext();
                return true;
            }
        });
        playNext();
    }

    /** Back closes the video like skip, so the game is not left waiting for onFinish. */
    @Override
    public void onBackPressed() {
        onFinish();
    }

    private void playNext() {
        // After skip or back, a late completion or error does not start another clip.
        if (finished) return;
        // clip counts the clips started. With clipCount 3, _1, _2 and _3 play, and the fourth call
        // finishes.
        if (clip >= Math.max(clipCount, 1)) {
            onFinish();
            return;
        }
        clip++;
        String path = clipCount > 1 ? clipName(video, clip) : video;
        Log.d("MyVideoActivity", "play clip " + clip + ": " + path);
        videoView.setVideoPath(path);
        videoView.start();
    }

    /** "intro.mp4", 1 gives "intro_1.mp4"; a name without extension gets "_1" at its end. */
    static String clipName(String video, int i) {
        int dot = video.lastIndexOf('.');
        // A dot before the last '/' belongs to a folder, so "a.b/intro" gives "a.b/intro_1".
        if (dot <= video.lastIndexOf('/')) dot = video.length();
        return video.substring(0, dot) + "_" + i + video.substring(dot);
    }

    /** Mode 0: the largest videoWidth:videoHeight box that fits the screen, centred. */
    private void fitInside(Intent in) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int sw = in.getIntExtra("screenWidth", 0), sh = in.getIntExtra("screenHeight", 0);
        int vw = in.getIntExtra("videoWidth", 0), vh = in.getIntExtra("videoHeight", 0);
        // If the screen size is missing, the display's pixel size is used.
        if (sw <= 0 || sh <= 0) {
            sw = dm.widthPixels;
            sh = dm.heightPixels;
        }
        // If the video size is missing, the layout is left as it is.
        if (vw <= 0 || vh <= 0) return;
        // A 1920x1080 screen and a 640x480 video give min(3, 2.25) = 2.25, so the box is
        // 1440x1080.
        float scale = Math.min(sw / (float) vw, sh / (float) vh);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(Math.round(vw * scale), Math.round(vh * scale), Gravity.CENTER));
    }

    /** Other modes: VideoView keeps the video's own ratio, so stretch it to the screen's. */
    private void fillScreen() {
        videoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                View parent = (View) v.getParent();
                // A zero-size layout is skipped, which keeps the division from being by zero.
                if (r <= l || b <= t) return;
                v.setScaleX(parent.getWidth() / (float) (r - l));
                v.setScaleY(parent.getHeight() / (float) (b - t));
            }
        });
    }

    private void onFinish() {
        if (finished) return;
        // The flag is set before stopping, so the game hears onFinish only once.
        finished = true;
        videoView.stopPlayback();
        UnityPlayer.UnitySendMessage(goName, "onFinish", "");
        Log.d("MyVideoActivity", "closed");
        finish();
    }
}
