/*
 * Exercises PackageImporter on zip streams held in memory and checks what it leaves under the
 * PackagesDataProvider root: the unpacked folder, plus the recorded directory and tag for each
 * package type. The first test imports twice to show that a new import replaces the old one. It
 * then imports a zip whose entry climbs out of its folder, to show that the failure clears the
 * package. The second test swaps in an application subclass that imports the sample plot and map
 * folders before the normal start, so the providers read those packages when the application
 * starts. The static helpers build the import requests and zip streams both tests use.
 */
package sp.app.android.manager.package_manager;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.SalesPistolsApplication;
import sp.app.android.manager.package_manager.map.MapTilesProvider;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.SharedAppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PackageImporterTest {

    @Test
    public void anImportReplacesThePackageAndOneEscapingItsFolderLeavesNone() throws Exception {
        PackagesDataProvider packages = new PackagesDataProvider(RuntimeEnvironment.getApplication());
        PackageImporter importer = new PackageImporter(packages);
        // The zip holds a directory entry, a nested file and a top-level file; the package folder
        // takes the request's file name.
        importer.importPackage(request(PackageType.PLOT, "plot-1.zip", "\"1\""), zip("texts/", "texts/a.json", "b.png"));
        File first = new File(packages.getRoot(), "plot-1.zip");
        // zip() writes each file's own name as its content, so reading texts/a.json back must give
        // that name.
        assertEquals("texts/a.json", new String(Files.readAllBytes(new File(first, "texts/a.json").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(first, "b.png").isFile());
        assertEquals(first, packages.getDir(PackageType.PLOT));
        assertEquals("\"1\"", packages.getTag(PackageType.PLOT));

        importer.importPackage(request(PackageType.PLOT, "plot-2.zip", "\"2\""), zip("c.png"));
        // The second import removes the whole first folder, not just the files the two imports
        // share.
        assertFalse(first.exists());
        assertTrue(new File(packages.getRoot(), "plot-2.zip/c.png").isFile());
        assertEquals("\"2\"", packages.getTag(PackageType.PLOT));

        try {
            // The entry resolves one level above the package folder, so the import must refuse it
            // with an IOException.
            importer.importPackage(request(PackageType.PLOT, "plot-3.zip", "\"3\""), zip("../escaped.png"));
            fail("an entry outside the package folder was unpacked");
        } catch (IOException expected) {
            // the import fails
        }
        // Nothing was written outside, the previous plot folder is gone as well, and the plot's
        // directory and tag are both cleared; the map was never imported in this test, so its tag
        // stays null.
        assertFalse(new File(packages.getRoot(), "escaped.png").exists());
        assertFalse(new File(packages.getRoot(), "plot-2.zip").exists());
        assertNull(packages.getDir(PackageType.PLOT));
        assertNull(packages.getTag(PackageType.PLOT));
        assertNull(packages.getTag(PackageType.MAP));
    }

    /**
     * A later start: the packages a download left are loaded when the application starts.
     */
    @Test
    @Config(application = StartAfterDownloadApplication.class)
    public void theApplicationLoadsThePackagesOfAnEarlierDownloadAtStart() {
        // The default plot text provider now answers from the imported plot package's texts.
        assertEquals("Sheriff Dalton", PlotTextProvider.getDefault()
                .getText(RuntimeEnvironment.getApplication().getResources(), "Coach").toString());
        MapTilesProvider tiles = SharedAppContext.getServiceProvider().getService(R.id.module_map_tiles_provider);
        assertTrue(tiles.hasMapTileData());
        // The background path is a file URI; the grandparent of the tile file must be the map
        // package folder, so tiles sit one level below the package root.
        File tile = new File(URI.create(tiles.getMapTileBackgroundPath(0)).getPath());
        assertEquals("map.zip", tile.getParentFile().getParentFile().getName());
        assertTrue(tile.isFile());
        // The plot's primary colour is also read from the imported package.
        assertEquals(Color.parseColor("#B5562B"), ColorUtils.getPlotPrimaryColor(RuntimeEnvironment.getApplication()));
    }

    /** Unpacks the sample packages with the app's importer before the application starts. */
    public static class StartAfterDownloadApplication extends SalesPistolsApplication {
        @Override
        public void onCreate() {
            PackageImporter importer = new PackageImporter(new PackagesDataProvider(this));
            try {
                // Only the file names decide the folder names the test checks; the tags are just
                // recorded.
                importer.importPackage(request(PackageType.PLOT, "plot.zip", "\"p\""), zipFolder(new File(AppDriver.SAMPLE_DATA, "packages/plot")));
                importer.importPackage(request(PackageType.MAP, "map.zip", "\"m\""), zipFolder(new File(AppDriver.SAMPLE_DATA, "packages/map")));
            } catch (IOException e) {
                // onCreate cannot throw the checked IOException, so a failed import stops the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
            // The normal start runs only after both imports, so it finds the packages already in
            // place.
            super.onCreate();
        }
    }

    private static ImportRequest request(PackageType type, String fileName, String tag) {
        return new ImportRequest.Builder().packageType(type).fileName(fileName).tag(tag).build();
    }

    /** A zip whose files hold their own names. */
    private static InputStream zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Names ending in "/" become empty directory entries; any other entry holds its
                // name as UTF-8 bytes, e.g. "b.png" holds those 5 bytes.
                if (!name.endsWith("/")) {
                    zip.write(name.getBytes(StandardCharsets.UTF_8));
                }
                zip.closeEntry();
            }
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    /** A folder zipped as the server does: directory entries before their files. */
    private static InputStream zipFolder(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, "");
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles guarantees no order, so sorting fixes the entry order across file systems.
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                // The directory entry is written before recursing with the longer prefix, so
                // "texts/" comes before "texts/a.json".
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }
}
