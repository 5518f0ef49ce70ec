package sp.app.android.manager.package_manager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.util.SharedAppContext;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The downloader service as PlotDownload's retry drives it (no list given: it checks each package
 * with HEAD first), through the handler and its local broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageDownloaderServiceTest {

    private StandInServer mServer;
    /**
     * Statuses in arrival order; the wait and count helpers read the whole list, so it is cleared
     * before a second download run.
     */
    private final List<Status> mStatuses = new ArrayList<>();
    private PackageDownloaderHandler mHandler;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        AppDriver.storeSession("u1001", "token-player-4f1c9a");
        mHandler = new PackageDownloaderHandler(RuntimeEnvironment.getApplication());
        mHandler.setPackageDownloaderListener(new PackageDownloaderListener() {
            @Override
            public void onPackageDownloaderConnected() {
                // Runs on each connection, so connecting is enough to start a run; the first
                // recorded status is expected to be CALCULATING_PACKAGES.
                mHandler.startDownload(null);
            }

            @Override
            public void onPackageDownloaderDisconnected() {
            }

            @Override
            public void onPackageDownloaderDownloadStateChanged(Status status) {
                mStatuses.add(status);
            }
        });
    }

    @After
    public void tearDown() {
        mHandler.disconnectFromPackageDownloader();
        AppDriver.stopServer(mServer);
    }

    @Test
    public void newPackagesDownloadWithProgressAndUnchangedOnesAreNotFetchedAgain() {
        mHandler.connectToPackageDownloader();
        waitForDownloaded();

        // Each broadcast holds the state of its moment, so the end is seen once.
        assertEquals(Mode.CALCULATING_PACKAGES, mStatuses.get(0).getCurrentMode());
        // Exactly one DOWNLOADED status per run; waitForDownloaded alone would not notice a second
        // one broadcast earlier.
        assertEquals(1, countDownloaded());
        Status done = mStatuses.get(mStatuses.size() - 1);
        // Both packages are new on the first run, so the final status counts two files.
        assertEquals(2, done.getFilesCount());
        Progress total = done.getTotalProgress();
        assertTrue(total.getTotal() > 0);
        // All bytes of both bodies are counted against the sizes HEAD announced.
        assertEquals(total.getTotal(), total.getCurrent());
        long previous = 0;
        boolean partway = false;
        // Only DOWNLOADING statuses are checked: their progress must never fall, and at least one
        // must lie strictly inside the range, e.g. 400 of a 1000-byte total, so progress is
        // reported mid-body and not only at 0 and at the end.
        for (Status status : mStatuses) {
            if (status.getCurrentMode() == Mode.DOWNLOADING) {
                long current = status.getTotalProgress().getCurrent();
                assertTrue(current >= previous);
                previous = current;
                partway |= current > 0 && current < total.getTotal();
            }
        }
        assertTrue(partway);
        // Both HEAD checks come before any GET, so every size is known before the first byte is
        // counted.
        assertEquals(Arrays.asList("HEAD /files/plot.zip", "HEAD /files/map.zip", "GET /files/plot.zip", "GET /files/map.zip"),
                fileRequests());
        PackagesDataProvider packages = SharedAppContext.getServiceProvider().getService(R.id.module_packages_data_provider);
        // The plot folder is named after the downloaded file.
        assertEquals("plot.zip", packages.getDirNameForPackage(PackageType.PLOT));
        assertNotNull(packages.getTag(PackageType.MAP));

        // Again: both unchanged (304), nothing to download.
        mStatuses.clear();
        // Cleared so that fileRequests and requests().get(0) below see only the second run.
        mServer.clearRequests();
        mHandler.startDownload(null);
        waitForDownloaded();
        assertEquals(1, countDownloaded());
        // When every HEAD reports the package unchanged, the final status counts zero files.
        assertEquals(0, mStatuses.get(mStatuses.size() - 1).getFilesCount());
        assertEquals(Arrays.asList("HEAD /files/plot.zip", "HEAD /files/map.zip"), fileRequests());
        // The run's first request, the plot HEAD, carries the tag stored by the first run as
        // If-None-Match, which is what lets the server answer unchanged.
        assertEquals(packages.getTag(PackageType.PLOT), mServer.requests().get(0).header("If-None-Match"));
    }

    private void waitForDownloaded() {
        // Polls until the latest status is DOWNLOADED; the emptiness check comes first because
        // get(size - 1) fails on an empty list.
        AppDriver.waitUntil("the download to end", () -> !mStatuses.isEmpty()
                && mStatuses.get(mStatuses.size() - 1).getCurrentMode() == Mode.DOWNLOADED);
    }

    private int countDownloaded() {
        int count = 0;
        for (Status status : mStatuses) {
            if (status.getCurrentMode() == Mode.DOWNLOADED) {
                count++;
            }
        }
        return count;
    }

    private List<String> fileRequests() {
        List<String> result = new ArrayList<>();
        // Keeps only /files/ requests, as "METHOD path" in server order, so any other calls the
        // service makes do not affect the expected list.
        for (StandInServer.Request request : mServer.requests()) {
            if (request.path.startsWith("/files/")) {
                result.add(request.method + " " + request.path);
            }
        }
        return result;
    }
}
