/*
 * Runs each file download and multipart upload on a new thread of its own and reports through a
 * ProgressHandler. Every event passes through deliver, which posts it to the main looper, so one
 * transfer's events arrive in the order they were posted. A download reports onStart, onProgress
 * per chunk, then onSuccess or onFailure, and onFinish last; an upload may add onRetry before its
 * outcome. Relative urls are resolved against BASE_URL, and downloads are saved under
 * s_downloadDirectory, which init sets.
 */
package com.torvilia.unityplugin;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//Downloads and uploads over HttpURLConnection on a background thread.
//The handler's callbacks run on the main thread.
public class AsynchronousHttpClient {
    public static String BASE_URL = "";
    //The app's download folder, set by init
    public static String s_downloadDirectory = "";

    public interface ProgressHandler {
        void onStart();
        void onProgress(long currentSize, long totalSize);
        void onSuccess(int statusCode, File file, String message);
        void onFailure(int statusCode, String message);
        void onFinish();
        void onRetry();
    }

    /**
     * Event codes that deliver maps to handler callbacks; they only need to be distinct.
     */
    private static final int START = 0, PROGRESS = 1, SUCCESS = 2, FAILURE = 3, FINISH = 4, RETRY = 5;
    /**
     * The same boundary goes into the Content-Type header and around the single part that post
     * writes.
     */
    private static final String BOUNDARY = "----AsynchronousHttpClientBoundary";

    public static void init(Context context) {
        if (context == null) return;
        // Prefers the app's external Downloads folder and falls back to files/download in internal
        // storage when external storage is not available.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        s_downloadDirectory = dir.getAbsolutePath();
    }

    //A url without a scheme is relative to BASE_URL
    private static String fullUrl(String url) {
        if (url == null || Uri.parse(url).getScheme() != null || BASE_URL == null) return url;
        String base = BASE_URL.endsWith("/") ? BASE_URL.substring(0, BASE_URL.length() - 1) : BASE_URL;
        return base + (url.startsWith("/") ? url : "/" + url);
    }

    public static void downloadFile(String url, boolean bReDownload, String subDirectory, boolean bFileNameFromURL, String fileName, final ProgressHandler handler) {
        final String sUrl = fullUrl(url);
        // With bFileNameFromURL the name is the url's last path segment, so ".../files/a.zip"
        // gives a.zip. A url with no path segment yields no name, and the worker thread reports
        // that as a failure.
        final String name = bFileNameFromURL ? Uri.parse(sUrl == null ? "" : sUrl).getLastPathSegment() : fileName;
        final File file = new File(new File(s_downloadDirectory, subDirectory == null ? "" : subDirectory), name == null ? "" : name);
        // An existing file counts as downloaded unless bReDownload is set. In that case SUCCESS
        // with status 200 and then FINISH are posted at once, with no onStart and no thread.
        if (!bReDownload && file.isFile()) {
            deliver(handler, SUCCESS, 200, 0, file, "already downloaded");
            deliver(handler, FINISH, 0, 0, null, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(handler, START, 0, 0, null, null);
                HttpURLConnection conn = null;
                try {
                    if (TextUtils.isEmpty(name)) throw new IOException("no file name in " + sUrl);
                    conn = connect(sUrl);
                    int status = conn.getResponseCode();
                    // Statuses of 400 and up are failures that carry the server's response
                    // message.
                    if (status >= 400) {
                        deliver(handler, FAILURE, status, 0, null, conn.getResponseMessage());
                    } else {
                        //Written beside the file first, so that a broken download is never taken for the file
                        file.getParentFile().mkdirs();
                        File part = new File(file.getPath() + ".part");
                        // total is -1 when the server sends no length, so onProgress can receive a
                        // totalSize of -1.
                        long total = conn.getContentLengthLong(), current = 0;
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                current += len;
                                deliver(handler, PROGRESS, current, total, null, null);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        // If the rename fails, the download is reported as a failure and the .part
                        // file stays beside the target.
                        if (!part.renameTo(file)) throw new IOException("cannot write " + file);
                        Log.d("asyncdownload", "downloaded " + current + " bytes to " + file);
                        deliver(handler, SUCCESS, status, 0, file, conn.getResponseMessage());
                    }
                } catch (IOException e) {
                    Log.d("asyncdownload", "download failed: " + e);
                    deliver(handler, FAILURE, 0, 0, null, e.toString());
                } finally {
                    // FINISH is posted last on every exit from the thread: success, HTTP failure
                    // or exception.
                    if (conn != null) conn.disconnect();
                    deliver(handler, FINISH, 0, 0, null, null);
                }
            }
        }).start();
    }

    //The stream is read to its end here, as the caller closes it right after
    public static void upload(String url, String formStream, boolean bReUpload, InputStream stream, ProgressHandler handler) {
        // A read error leaves bytes null, which the upload turns into a "nothing to upload"
        // failure. The stream is not closed here.
        byte[] bytes = null;
        if (stream != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = stream.read(buffer)) != -1) baos.write(buffer, 0, len);
                bytes = baos.toByteArray();
            } catch (IOException e) {
                Log.d("asyncdownload", "upload stream: " + e);
            }
        }
        upload(url, formStream, bReUpload, bytes, handler);
    }

    public static void upload(String url, final String formStream, final boolean bReUpload, final byte[] bytes, final ProgressHandler handler) {
        final String sUrl = fullUrl(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(handler, START, 0, 0, null, null);
                Object[] reply = post(sUrl, formStream, bytes, handler);
                // Any failed first post, including an HTTP error, is retried once when bReUpload
                // is set, with onRetry posted between the tries. The second reply decides the
                // outcome.
                if (reply[1] == null && bReUpload) {
                    deliver(handler, RETRY, 0, 0, null, null);
                    reply = post(sUrl, formStream, bytes, handler);
                }
                // reply[1] holds the body only on success, so its presence picks onSuccess, with
                // the body as message, or onFailure, with reply[2]. Uploads pass no file.
                if (reply[1] != null) deliver(handler, SUCCESS, (Integer) reply[0], 0, null, (String) reply[1]);
                else deliver(handler, FAILURE, (Integer) reply[0], 0, null, (String) reply[2]);
                deliver(handler, FINISH, 0, 0, null, null);
            }
        }).start();
    }

    //Posts bytes as multipart form data; gives {status, body on success, message on failure}
    private static Object[] post(String sUrl, String formStream, byte[] bytes, ProgressHandler handler) {
        HttpURLConnection conn = null;
        try {
            if (bytes == null) throw new IOException("nothing to upload");
            // A single part whose field name and filename are both formStream, followed by the raw
            // bytes and the closing boundary.
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + formStream
                    + "\"; filename=\"" + formStream + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            byte[] headBytes = head.getBytes("UTF-8");
            byte[] tailBytes = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
            conn = connect(sUrl);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The exact body length is declared up front, so head, bytes and tail must be written
            // in full. For example, 5000 bytes with a 150-byte head and the 42-byte tail declare
            // 5192.
            conn.setFixedLengthStreamingMode(headBytes.length + bytes.length + tailBytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            // The bytes are written in 8192-byte slices so that onProgress reports bytes sent out
            // of bytes.length. An empty array produces no progress events.
            for (int done = 0; done < bytes.length; ) {
                int len = Math.min(8192, bytes.length - done);
                out.write(bytes, done, len);
                done += len;
                deliver(handler, PROGRESS, done, bytes.length, null, null);
            }
            out.write(tailBytes);
            out.close();
            int status = conn.getResponseCode();
            if (status >= 400) return new Object[] {status, null, conn.getResponseMessage()};
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) baos.write(buffer, 0, len);
            in.close();
            // The response body is decoded as UTF-8, whatever charset the server declares.
            return new Object[] {status, baos.toString("UTF-8"), null};
        } catch (IOException e) {
            Log.d("asyncdownload", "upload failed: " + e);
            // Status 0 marks an I/O failure, including a null byte array.
            return new Object[] {0, null, e.toString()};
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static HttpURLConnection connect(String sUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
        // The timeouts are 15 s to connect and 30 s between reads. A longer stall raises an
        // IOException, which ends the transfer as a failure.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static void deliver(final ProgressHandler handler, final int what, final long a, final long b, final File file, final String message) {
        if (handler == null) return;
        // Each event is posted separately. a and b carry a status or progress sizes, and a status
        // is narrowed to int.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case START: handler.onStart(); break;
                    case PROGRESS: handler.onProgress(a, b); break;
                    case SUCCESS: handler.onSuccess((int) a, file, message); break;
                    case FAILURE: handler.onFailure((int) a, message); break;
                    case FINISH: handler.onFinish(); break;
                    case RETRY: handler.onRetry(); break;
                }
            }
        });
    }
}
