/*
 * Checks SystemUtilsOperation's clipboard, asset, resource, app-launch, device-info and gallery
 * helpers against the Robolectric application after launching the game and running init. Tests set
 * up what each helper reads, such as an installed package, an asset zip or a PNG in the cache, and
 * check both the normal result and what a missing input gives.
 */
package com.torvilia.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.pelrovel.killfarm.GameHost;
import com.pelrovel.killfarm.resources.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsOperationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        GameHost.launch();
        SystemUtilsOperation.init();
    }

    @Test
    public void clipboardGivesBackWhatWasCopied() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // An empty clipboard is expected to read as an empty string, not null.
        assertEquals("", SystemUtilsOperation.getStringFromClipboard());
        SystemUtilsOperation.copyString2Clipboard("invite 42");
        assertEquals("invite 42", SystemUtilsOperation.getStringFromClipboard());
    }

    @Test
    public void assetsAndResourcesAreFound() {
        assertEquals("hello asset\n", new String(SystemUtilsOperation.GetAssetBundle("sample.txt")));
        // Looking up by name and type must give the same id as the generated
        // R.drawable.ic_launcher.
        assertEquals(R.drawable.ic_launcher, SystemUtilsOperation.getResId("ic_launcher", "drawable"));
    }

    @Test
    public void missingOrEmptyAssetsGiveNoBytes() throws Exception {
        assertEquals(0, SystemUtilsOperation.GetAssetBundle("missing.txt").length);
        // A zip with one empty entry under assets/ serves as an asset source, and _assetManager is
        // pointed at it so the plugin reads from it.
        File zip = new File(app.getCacheDir(), "assets.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/empty.txt"));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        SystemUtilsOperation._assetManager = assets;
        // The read runs on a daemon thread with a 20-second limit, so a read that never ends fails
        // the test instead of hanging the run.
        FutureTask<byte[]> read = new FutureTask<>(() -> SystemUtilsOperation.GetAssetBundle("empty.txt"));
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        assertEquals(0, read.get(20, TimeUnit.SECONDS).length);
    }

    @Test
    public void otherAppsAreStartedByTheirLaunchActivity() {
        assertFalse(SystemUtilsOperation.openPackage("com.example.other", Intent.CATEGORY_LAUNCHER, "x"));
        // While the package is missing, openPackage gives false and GoToOtherApp opens the URL
        // instead.
        SystemUtilsOperation.GoToOtherApp("com.example.other", "https://example.com/other");
        assertEquals("https://example.com/other", shadowOf(app).getNextStartedActivity().getDataString());
        GameHost.install("com.example.other");
        assertTrue(SystemUtilsOperation.openPackage("com.example.other", Intent.CATEGORY_LAUNCHER, "from game"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.other.LauncherActivity", opened.getComponent().getClassName());
        // openPackage starts the package's launcher activity and passes its third argument as the
        // extraInfo extra.
        assertEquals("from game", opened.getStringExtra("extraInfo"));
        SystemUtilsOperation.GoToOtherApp("com.example.other", "https://example.com/other");
        // Once the package is installed, GoToOtherApp opens the app rather than the URL.
        assertEquals("com.example.other.LauncherActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceFactsComeFromTheDevice() {
        assertEquals(Build.VERSION.SDK_INT, SystemUtilsOperation.GetAndroidSDKInt());
        assertTrue(new SystemUtilsOperation().GetNetType() >= 0);
        assertNotNull(SystemUtilsOperation.getMAC());
        // getLog is expected to be empty right after init.
        assertEquals("", SystemUtilsOperation.getLog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureIsSavedToTheGalleryAsJpeg() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        File png = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A path that names a folder, not an image, saves nothing to DCIM.
        SystemUtilsOperation.savePicToGallery(dcim.getPath());
        assertEquals(0, dcim.list().length);
        SystemUtilsOperation.savePicToGallery(png.getPath());
        File[] saved = dcim.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved[0].getPath(), scan.getDataString());
    }
}
