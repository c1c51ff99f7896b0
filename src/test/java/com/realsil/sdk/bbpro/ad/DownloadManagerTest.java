/*
 * Tests DownloadManager against a real HTTP server on the loopback address, which serves two fixed
 * firmware bodies and answers 404 for any other path. Each test registers a Recorder as listener,
 * starts a download into a temporary folder, and then calls await. await keeps the Robolectric
 * main looper running until the Recorder sees a final path list or an error. The checks cover the
 * file contents byte for byte, the manager's totalSize and downloadedSize counters, and that a
 * second batch is sized from its own files only.
 */
package com.realsil.sdk.bbpro.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.realsil.sdk.bbpro.download.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * The two bodies are filled with 1s and 2s in startServer, so their sizes add to 100,000 and
     * the two files can't be mistaken for each other.
     */
    private final byte[] left = new byte[70_000];
    private final byte[] right = new byte[30_000];

    @Before
    public void startServer() throws Exception {
        Arrays.fill(left, (byte) 1);
        Arrays.fill(right, (byte) 2);
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith("left.bin") ? left : path.endsWith("right.bin") ? right : null;
            // A length of -1 tells HttpServer there is no body, as with the 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper so that listener callbacks delivered there can
            // fire; the sleep gives the download threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The condition is checked once more after the loop, so a timeout fails with this message
        // instead of passing silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static class Recorder implements DownloadManager.DownloadListener {
        List<String> all;
        Throwable error;

        @Override public void onTaskCompleted(DownloadTask task) {}
        @Override public void onProgress(DownloadTask task, int stage, int total) {}
        @Override public void onPending(DownloadTask task, int stage, int total) {}
        @Override public void onError(DownloadTask task, Throwable error) { this.error = error; }
        /**
         * Copies the paths as they stand at completion.
         */
        @Override public void onAllCompleted(List<String> filePaths) { all = new ArrayList<>(filePaths); }
    }

    /** Firmware in two files: a sizing pass sums both sizes, then the restart fetches both. */
    @Test
    public void twoFilesAreSizedThenDownloaded() throws Exception {
        DownloadManager manager = new DownloadManager();
        Recorder recorder = new Recorder();
        manager.setOnDownloadListener(recorder);
        // The restart listener points back at startDownload, so the restart that follows the
        // sizing pass runs the fetch on this same manager.
        manager.setmOnRestartDownLoadListener(manager::startDownload);
        String leftPath = new File(folder.getRoot(), "left.bin").getPath();
        String rightPath = new File(folder.getRoot(), "right.bin").getPath();

        manager.startDownload(Arrays.asList(url("left.bin"), url("right.bin")), Arrays.asList(leftPath, rightPath));
        await(() -> recorder.all != null || recorder.error != null);

        assertEquals(null, recorder.error);
        // 70,000 + 30,000 = 100,000 bytes, and downloadedSize must reach the same total.
        assertEquals(left.length + right.length, manager.totalSize);
        assertEquals(manager.totalSize, manager.downloadedSize);
        // containsAll is used, so the order of the reported paths isn't checked.
        assertTrue(recorder.all.containsAll(Arrays.asList(leftPath, rightPath)));
        assertArrayEquals(left, Files.readAllBytes(new File(leftPath).toPath()));
        assertArrayEquals(right, Files.readAllBytes(new File(rightPath).toPath()));
    }

    /** A second update after a finished one is sized and reported on its own files only. */
    @Test
    public void secondBatchIsSizedAfresh() throws Exception {
        DownloadManager manager = new DownloadManager();
        Recorder recorder = new Recorder();
        manager.setOnDownloadListener(recorder);
        manager.setmOnRestartDownLoadListener(manager::startDownload);
        String leftPath = new File(folder.getRoot(), "left.bin").getPath();
        String rightPath = new File(folder.getRoot(), "right.bin").getPath();
        manager.startDownload(Arrays.asList(url("left.bin"), url("right.bin")), Arrays.asList(leftPath, rightPath));
        await(() -> recorder.all != null || recorder.error != null);

        // Cleared so that the next await waits for the second batch's completion instead of
        // returning on the first one's.
        recorder.all = null;
        manager.startDownload(Arrays.asList(url("right.bin")), Arrays.asList(rightPath));
        await(() -> recorder.all != null || recorder.error != null);

        assertEquals(null, recorder.error);
        // The expected size is 30,000, not 130,000, so the first batch's size must not carry over.
        assertEquals(right.length, manager.totalSize);
        assertEquals(manager.totalSize, manager.downloadedSize);
    }

    /** A firmware file the server does not have is reported as an error. */
    @Test
    public void missingFileIsReportedAsError() throws Exception {
        DownloadManager manager = new DownloadManager();
        Recorder recorder = new Recorder();
        manager.setOnDownloadListener(recorder);

        // Calls download directly with no restart listener set; the server answers 404 for this
        // path.
        manager.download(url("none.bin"), new File(folder.getRoot(), "none.bin").getPath());
        // Waits on the error alone, so a reported success would run on to the 20-second timeout.
        await(() -> recorder.error != null);
        assertNotNull(recorder.error);
    }
}
