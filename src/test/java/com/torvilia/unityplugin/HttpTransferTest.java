/*
 * Runs the plugin's asynchronous download and upload against a local JDK HttpServer, with
 * AsynchronousHttpClient given root/files/ as its base URL. The handler counts every request,
 * serves DATA with 200 under /files/ and 404 elsewhere, and for a POST records Content-Type and
 * body, then answers "got <n>", with 500 while failsLeft is above zero. Replies reach the test as
 * Unity messages that await polls for, so tests clear UnityPlayer.sent before a later call to wait
 * on that call's own reply.
 */
package com.torvilia.unityplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelrovel.killfarm.GameHost;
import com.pelrovel.killfarm.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpTransferTest {
    static final byte[] DATA = "0123456789".repeat(5000).getBytes();
    final List<String> posts = new CopyOnWriteArrayList<>();
    final AtomicInteger hits = new AtomicInteger(), failsLeft = new AtomicInteger();
    HttpServer server;
    MainActivity app;
    String root;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; root uses the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            byte[] in = ex.getRequestBody().readAllBytes(), out = DATA;
            int status = ex.getRequestURI().getPath().startsWith("/files/") ? 200 : 404;
            if (ex.getRequestMethod().equals("POST")) {
                posts.add(ex.getRequestHeaders().getFirst("Content-Type") + "|" + new String(in));
                // getAndDecrement checks the old value, so failsLeft set to 1 fails exactly the
                // next POST.
                status = failsLeft.getAndDecrement() > 0 ? 500 : 200;
                out = ("got " + in.length).getBytes();
            }
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        app = GameHost.launch();
        SystemUtilsOperation.init();
        SystemUtilsOperation.initAsyncHttpClient(root + "/files/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static JSONObject await(String method) throws Exception {
        // Polls up to 200 times with a settle between; if no message arrives, parsing null fails
        // the test.
        for (int i = 0; i < 200 && GameHost.last(method) == null; i++) GameHost.settle(20);
        return new JSONObject(GameHost.last(method));
    }

    @Test
    public void downloadTakesRelativeUrlsReportsProgressAndReusesTheFile() throws Exception {
        // The relative a.bin resolves against the base URL and lands in
        // s_downloadDirectory/sub/a.bin.
        SystemUtilsOperation.asyncDownloadFile("a.bin", true, "sub", "", 0, "Game");
        File file = new File(await("onSuccess").getString("filePath"));
        assertEquals(new File(AsynchronousHttpClient.s_downloadDirectory, "sub/a.bin"), file);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        JSONObject progress = new JSONObject(GameHost.last("onProgress"));
        assertEquals(DATA.length, progress.getLong("currentSize"));
        assertEquals(DATA.length, progress.getLong("totalSize"));

        UnityPlayer.sent.clear();
        int before = hits.get();
        SystemUtilsOperation.asyncDownloadFile("a.bin", false, "sub", "", 0, "Game");
        assertEquals(file.getPath(), await("onSuccess").getString("filePath"));
        // With the second argument false and the file on disk, the path comes back without any
        // request to the server.
        assertEquals(before, hits.get());

        // An absolute URL skips the base; the 404 is passed on and no b.bin is left behind.
        SystemUtilsOperation.asyncDownloadFile(root + "/gone/b.bin", true, "sub", "", 0, "Game");
        assertEquals(404, await("onFailure").getInt("statusCode"));
        assertFalse(new File(file.getParent(), "b.bin").exists());
    }

    @Test
    public void bothUploadFormsPostAMultipartPartAndPassOnTheReply() throws Exception {
        // The byte-array form and, below, the file-path form each send one multipart POST whose
        // part is named by the third argument.
        SystemUtilsOperation.asyncUploadFile("up", false, "avatar", "abc".getBytes(), "Game");
        assertTrue(await("onSuccess").getString("msg").startsWith("got "));
        File file = File.createTempFile("upl", ".bin");
        Files.write(file.toPath(), "xyz".getBytes());
        UnityPlayer.sent.clear();
        SystemUtilsOperation.asyncUploadFile("up", false, "photo", file.getPath(), "Game");
        await("onSuccess");
        assertTrue(posts.get(0).startsWith("multipart/form-data; boundary="));
        // Each part's body must follow the blank line after its headers and end with CRLF before
        // the next boundary.
        assertTrue(posts.get(0).matches("(?s).*name=\"avatar\".*\r\n\r\nabc\r\n--.*"));
        assertTrue(posts.get(1).matches("(?s).*name=\"photo\".*\r\n\r\nxyz\r\n--.*"));
    }

    @Test
    public void aFailedUploadIsTriedOnceMoreOnlyWhenAsked() throws Exception {
        failsLeft.set(1);
        // With retry on, the first POST gets 500, onRetry is sent and the second POST succeeds.
        SystemUtilsOperation.asyncUploadFile("up", true, "f", DATA, "Game");
        assertEquals(200, await("onSuccess").getInt("statusCode"));
        assertNotNull(GameHost.last("onRetry"));
        UnityPlayer.sent.clear();
        failsLeft.set(1);
        SystemUtilsOperation.asyncUploadFile("up", false, "f", DATA, "Game");
        assertEquals(500, await("onFailure").getInt("statusCode"));
        assertNull(GameHost.last("onRetry"));
        // Two POSTs come from the retried upload and one from the upload without retry.
        assertEquals(3, posts.size());
    }

    @Test
    public void startInstallAPKOpensTheDownloadedApkThroughMyFileProvider() throws Exception {
        SystemUtilsOperation.asyncDownloadFile("x.apk", true, "", "x.apk", 0, "Game");
        String path = await("onSuccess").getString("filePath");
        shadowOf(app).clearNextStartedActivities();
        SystemUtilsOperation.startInstallAPK(path);
        Intent started = shadowOf(app).getNextStartedActivity();
        android.net.Uri uri = started.getData();
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The install intent uses a content URI of the app's file provider, and reading it through
        // the ContentResolver gives back the downloaded bytes.
        assertEquals("com.pelrovel.killfarm.myfileprovider", uri.getAuthority());
        assertArrayEquals(DATA, app.getContentResolver().openInputStream(uri).readAllBytes());
        UnityPlayer.sent.clear();
        SystemUtilsOperation.asyncDownloadFile("y.apk", true, "sub", "y.apk", 0, "Game");
        SystemUtilsOperation.startInstallAPK(await("onSuccess").getString("filePath"));
        assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().endsWith("/sub/y.apk"));
    }
}
