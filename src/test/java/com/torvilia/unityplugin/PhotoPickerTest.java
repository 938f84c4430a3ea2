/*
 * Tests the photo pickers by answering the activity they start with a result, as a gallery or
 * camera would, then checking the file named in the plugin's onSuccess message. The camera pick is
 * expected to ask for output at a URI of the app's file provider, which the test fills with an
 * 80x40 PNG.
 */
package com.torvilia.unityplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelrovel.killfarm.GameHost;
import com.pelrovel.killfarm.MainActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    MainActivity app;

    @Before
    public void setUp() {
        app = GameHost.launch();
        SystemUtilsOperation.init();
    }

    /**
     * Closes the stream so the PNG is complete before the result is delivered.
     */
    static void png(OutputStream out) throws Exception {
        Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static void assertPicked(int head, int width, int height) throws Exception {
        JSONObject ok = new JSONObject(GameHost.last("onSuccess"));
        assertEquals("success", ok.getString("result"));
        String path = ok.getString("filePath");
        // 0xFF starts a JPEG file and 0x89 a PNG, so the first byte shows the format written.
        assertEquals(head, new FileInputStream(path).read());
        Bitmap picture = BitmapFactory.decodeFile(path);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
    }

    @Test
    public void albumPickScalesToTheAskedSizeAndFormat() throws Exception {
        SystemUtilsOperation.pickPhotoFromAlbum("face.jpg", false, 40, 30, "Game");
        Intent pick = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = File.createTempFile("pic", ".png");
        png(new FileOutputStream(file));
        shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // With false, the 80x40 picture ends up exactly 40x30, its 2:1 ratio dropped, and is saved
        // as JPEG, as face.jpg names.
        assertPicked(0xFF, 40, 30);
    }

    @Test
    public void cameraPhotoArrivesThroughMyFileProviderAndKeepsItsRatio() throws Exception {
        SystemUtilsOperation.pickPhotoFromCamera("face.png", true, 40, 30, "Game");
        Intent capture = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pelrovel.killfarm.myfileprovider", uri.getAuthority());
        png(new FileOutputStream(app.getContentResolver().openFileDescriptor(uri, "w").getFileDescriptor()));
        // No result data: the picture was written to the EXTRA_OUTPUT URI the plugin supplied.
        shadowOf(app).receiveResult(capture, Activity.RESULT_OK, null);
        // With true, 80x40 fits inside 40x30 at 40 wide and 40 * 40 / 80 = 20 high.
        assertPicked(0x89, 40, 20);
    }

    @Test
    public void aCancelledOrUnreadablePickFails() throws Exception {
        SystemUtilsOperation.pickPhotoFromAlbum("a.png", true, 40, 30, "Game");
        Intent pick = shadowOf(app).getNextStartedActivityForResult().intent;
        shadowOf(app).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, new JSONObject(GameHost.last("onFailure")).getInt("error"));

        SystemUtilsOperation.pickPhotoFromAlbum("a.png", true, 40, 30, "Game");
        pick = shadowOf(app).getNextStartedActivityForResult().intent;
        shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///gone.png")));
        // A pick that succeeds but whose file cannot be read fails with error set to RESULT_OK,
        // the code it got.
        assertEquals(Activity.RESULT_OK, new JSONObject(GameHost.last("onFailure")).getInt("error"));
        assertNull(GameHost.last("onSuccess"));
    }
}
