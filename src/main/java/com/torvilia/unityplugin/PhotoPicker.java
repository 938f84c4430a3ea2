/*
 * Runs a one-shot photo pick. pick stores the request's settings and handler in static fields and
 * starts the album or camera activity for a result. The host activity must then pass its activity
 * result to onPickedResult, which takes and clears the handler, so each pick is answered at most
 * once. The chosen image is decoded with power-of-two down-sampling, scaled to the requested box
 * and compressed into the cache directory, replacing the file a previous pick wrote in the same
 * format.
 */
package com.torvilia.unityplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//Picks a photo from the album (request code 1) or the camera (request code 2), scales it to fit
//maxWidth x maxHeight and writes it in the chosen format. Request code 3 (crop) is not used: the
//scaling is done here.
public class PhotoPicker {
    public enum EPhotoResource { eAlbums, eCamera }

    public enum EPhotoCompressFormat { ePNG, eJPEG }

    public interface PickResultHandler {
        void onSuccess(File file);
        void onFailure(int error, String msg);
    }

    /**
     * onPickedResult also uses these codes to ignore results meant for other requests.
     */
    private static final int REQUEST_ALBUM = 1, REQUEST_CAMERA = 2;

    /**
     * Shared by pick and onPickedResult; a second pick before the first result replaces them, so
     * only the latest handler is answered.
     */
    private static Context s_context;
    private static PickResultHandler s_handler;
    private static EPhotoCompressFormat s_format;
    private static boolean s_keepRatio;
    private static int s_maxWidth, s_maxHeight;
    private static File s_cameraFile;

    /**
     * A maxWidth or maxHeight of zero or less keeps the decoded size. If starting the activity
     * throws, the handler is cleared and told at once with error 0.
     */
    public static void pick(Activity activity, EPhotoResource resource, EPhotoCompressFormat format, boolean keepRatio, int maxWidth, int maxHeight, PickResultHandler handler) {
        if (activity == null) {
            handler.onFailure(0, "no activity");
            return;
        }
        s_context = activity.getApplicationContext();
        s_format = format;
        s_keepRatio = keepRatio;
        s_maxWidth = maxWidth;
        s_maxHeight = maxHeight;
        s_handler = handler;
        try {
            if (resource == EPhotoResource.eCamera) {
                // The old file is deleted first so that a capture that writes nothing cannot hand
                // back the previous photo.
                s_cameraFile = new File(activity.getCacheDir(), "camera_photo.jpg");
                s_cameraFile.delete();
                Uri uri = MyFileProvider.getUriForFile(activity, activity.getPackageName() + ".myfileprovider", s_cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUEST_ALBUM);
            }
        } catch (RuntimeException e) {
            s_handler = null;
            handler.onFailure(0, e.toString());
        }
    }

    public static void onPickedResult(int requestCode, int resultCode, Intent data) {
        // Also drops results that arrive with no pending handler, such as a second delivery after
        // the handler was already used.
        if ((requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) || s_handler == null) return;
        PickResultHandler handler = s_handler;
        s_handler = null;
        if (resultCode != Activity.RESULT_OK) {
            handler.onFailure(resultCode, "cancelled");
            return;
        }
        // The camera result is read from the file it was told to write; an album result with no
        // data gives a null URI and so a failure.
        Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(s_cameraFile) : (data != null ? data.getData() : null);
        Bitmap picture = uri == null ? null : decode(uri);
        if (picture == null) {
            handler.onFailure(resultCode, "cannot read the picture " + uri);
            return;
        }
        // write returns null when the file cannot be written, so onSuccess may receive null.
        handler.onSuccess(write(scale(picture)));
    }

    //Decoded down-sampled, no smaller than the asked size
    private static Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, which drives the sample size below.
            options.inJustDecodeBounds = true;
            InputStream in = s_context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the halved result still covers both bounds. For
            // 4000x3000 into 1000x700 it stops at 4, which decodes to 1000x750; 8 would give 500
            // wide.
            while (s_maxWidth > 0 && s_maxHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= s_maxWidth
                    && options.outHeight / (options.inSampleSize * 2) >= s_maxHeight) {
                options.inSampleSize *= 2;
            }
            in = s_context.getContentResolver().openInputStream(uri);
            // The stream is opened again because the bounds pass already read the first one.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            Log.d("PhotoPicker", "decode: " + e);
            return null;
        }
    }

    //To fit maxWidth x maxHeight keeping the ratio, or to exactly that size
    private static Bitmap scale(Bitmap picture) {
        // A non-positive bound means no scaling, matching the no-down-sampling rule in decode.
        if (s_maxWidth <= 0 || s_maxHeight <= 0) return picture;
        int width = s_maxWidth, height = s_maxHeight;
        if (s_keepRatio) {
            // The smaller ratio makes the image fit both bounds: 1000x750 into 800x800 gives
            // min(0.8, 1.067) = 0.8, so 800x600. Without keepRatio the image is stretched to
            // exactly 800x800.
            float ratio = Math.min((float) s_maxWidth / picture.getWidth(), (float) s_maxHeight / picture.getHeight());
            // Rounding can reach 0 for a very thin image, so each side is kept at least 1 pixel.
            width = Math.max(1, Math.round(picture.getWidth() * ratio));
            height = Math.max(1, Math.round(picture.getHeight() * ratio));
        }
        return Bitmap.createScaledBitmap(picture, width, height, true);
    }

    //Null when the file cannot be written
    private static File write(Bitmap picture) {
        boolean png = s_format == EPhotoCompressFormat.ePNG;
        File file = new File(s_context.getCacheDir(), png ? "picked_photo.png" : "picked_photo.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 affects only JPEG; PNG is lossless and ignores it.
            boolean written = picture.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Log.d("PhotoPicker", "wrote " + picture.getWidth() + "x" + picture.getHeight() + " to " + file);
            return written ? file : null;
        } catch (IOException e) {
            Log.d("PhotoPicker", "write: " + e);
            return null;
        }
    }
}
