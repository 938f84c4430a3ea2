/*
 * Robolectric tests of MainActivity's behaviour toward the game and the user. They cover the
 * launch-time permission request and the settings screen after a denial, permission queries, and
 * permission requests answered back to the game. They also cover messages held back until the game
 * object has a name, the waiting dialog and toasts, and the image helpers that down-sample a
 * decoded file and compress a thumbnail under a byte limit.
 */
package com.pelrovel.killfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchAsksForMissingLaunchPermissionsAndADenialLeadsToSettings() {
        // start rather than launch, so the two launch permissions are not granted and the activity
        // asks for them.
        MainActivity app = GameHost.start(null).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);
        // Denying one of the two is enough to bring up the dialog whose positive button leads to
        // the settings screen.
        app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle always idles the main looper at least once, so even 0 lets the click's queued
        // work run.
        GameHost.settle(0);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pelrovel.killfarm", settings.getDataString());
    }

    @Test
    public void launchWithPermissionsGrantedAsksNothing() {
        MainActivity app = GameHost.launch();
        assertNull(shadowOf(app).getLastRequestedPermission());
        assertTrue(app.hasPermission(Manifest.permission.READ_PHONE_STATE));
        // An empty permission name counts as not granted.
        assertFalse(app.hasPermission(""));
    }

    @Test
    public void requestPermissionAnswersTheGame() {
        MainActivity app = GameHost.launch();
        app.requestPermission(Manifest.permission.CAMERA, "");
        ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
        app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The game gets 1 for a denial and 0 for a grant, by the method named
        // OnRequestPermissiontResponse as spelled.
        assertEquals("1", GameHost.last("OnRequestPermissiontResponse"));
        app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("0", GameHost.last("OnRequestPermissiontResponse"));
    }

    @Test
    public void messagesWaitForTheGameObjectName() {
        MainActivity app = GameHost.start(null).get();
        // Sent before setUnityGameObjectName, so nothing reaches the game yet.
        app.callUnityFunc("OnTest", "early");
        assertNull(GameHost.last("OnTest"));
        app.setUnityGameObjectName("Game");
        app.callUnityFunc("OnTest", "late");
        assertEquals("late", GameHost.last("OnTest"));
    }

    @Test
    public void waitingDialogAndToast() {
        MainActivity app = GameHost.launch();
        app.startWating("Loading");
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // cancelWaiting is static and dismisses the dialog shown by startWating.
        MainActivity.cancelWaiting();
        assertFalse(waiting.isShowing());
        app.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagesAreDecodedDownSampledAndCompressed() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity app = GameHost.launch();
        // decodeFile returns a bitmap 600 wide, a quarter of the 2400-pixel source.
        assertEquals(600, app.decodeFile(png.getPath()).getWidth());
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // The second argument is the limit in kilobytes: the result must be non-empty and at most
        // 30 * 1024 bytes.
        byte[] thumb = MainActivity.bmpToByteArray(wide, 30);
        assertTrue(thumb.length > 0 && thumb.length <= 30 * 1024);
    }
}
