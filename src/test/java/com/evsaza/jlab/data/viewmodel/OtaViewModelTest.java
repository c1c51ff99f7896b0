/*
 * Checks OtaViewModel's two firmware lookups against a local UpdateServer that is started on a
 * temporary folder. Each test starts a lookup and pumps the main looper through await until the
 * view model publishes either a result or an error. It then checks the published values. The files
 * written in startServer are the only ones in that folder, so the expected versions and addresses
 * follow from their names.
 */
package com.evsaza.jlab.data.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsaza.jlab.data.OldOtaVersionData;
import com.evsaza.jlab.data.OtaVersion;
import com.evsaza.jlab.server.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OtaViewModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;

    /**
     * Pid 1003 has two versions, so the Jieli test can tell the newest (1.3.0) from the older one;
     * only 1.3.0 has a .txt beside it, and its text is the expected note. Pid 51 has a single
     * version split into left and right files.
     */
    @Before
    public void startServer() throws Exception {
        Files.write(new File(folder.getRoot(), "1003_1.2.5_EN.bin").toPath(), new byte[]{1});
        Files.write(new File(folder.getRoot(), "1003_1.3.0_EN.bin").toPath(), new byte[]{2});
        Files.write(new File(folder.getRoot(), "1003_1.3.0_EN.txt").toPath(), "Bug fixes".getBytes());
        Files.write(new File(folder.getRoot(), "51_2.0.1_left.bin").toPath(), new byte[]{3});
        Files.write(new File(folder.getRoot(), "51_2.0.1_right.bin").toPath(), new byte[]{4});
        server = UpdateServer.start(folder.getRoot());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared after each test so that no test starts with the value a previous one left in the
        // system properties.
        System.clearProperty("jlab.api.baseUrl");
    }

    /**
     * Polls for up to 20 s of wall time and advances the Robolectric main looper 100 ms per round
     * so posted LiveData updates land. If done is still false at the end, it fails with "timed
     * out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The Jieli check gets the newest firmware of the pid, with its note and download address. */
    @Test
    public void jieliCheckFindsTheNewestFirmware() throws Exception {
        OtaViewModel viewModel = new OtaViewModel();
        viewModel.getOTA4JIELI("1003", "1003", "1003", "EN", null, null);
        // Waiting on either value lets a failed lookup end the wait early; assertNotNull below
        // then reports it.
        await(() -> viewModel.getOtaVersion().getValue() != null || viewModel.getError().getValue() != null);

        OtaVersion version = viewModel.getOtaVersion().getValue();
        assertNotNull(version);
        assertEquals("1.3.0", version.getVersion());
        assertEquals("Bug fixes", version.getUpExplain());
        // The download address is the server's base URL plus /firmware/ and the file name.
        assertEquals(server.baseUrl() + "/firmware/1003_1.3.0_EN.bin", version.getPath());
        assertTrue(!viewModel.isLoading());
    }

    /** The Lorvevel/Realtek check lists the firmware with its left and right files. */
    @Test
    public void splitFirmwareComesWithBothSides() throws Exception {
        OtaViewModel viewModel = new OtaViewModel();
        viewModel.getOTA4LorvevelAndRealtek("51", null, null);
        await(() -> viewModel.getOldOtaVersions().getValue() != null || viewModel.getError().getValue() != null);

        List<OldOtaVersionData> versions = viewModel.getOldOtaVersions().getValue();
        assertNotNull(versions);
        assertEquals(1, versions.size());
        assertEquals("2.0.1", versions.get(0).getVersion());
        assertEquals(server.baseUrl() + "/firmware/51_2.0.1_left.bin", versions.get(0).getLeftUrl());
        assertEquals(server.baseUrl() + "/firmware/51_2.0.1_right.bin", versions.get(0).getRightUrl());
    }
}
