/*
 * Tests the content packages from log in to the next start. Logging in leads through the download
 * screen to Main; the test then checks the requests made, the files unpacked under the package
 * root, the loaded texts and map tiles, and which launcher alias is enabled. The failure tests
 * stop the server or swap the stored session between log in and the download screen, using the
 * intent taken from AppDriver. The feed test compares centre pixels of the images shown with
 * images decoded straight from the sample data. It also compares the switch tint with the plot's
 * colour and checks the token on image requests.
 */
package sp.app.android.screen.plot_download;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.package_manager.PackageType;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.app.android.manager.package_manager.map.MapTilesProvider;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.plot_download.view.PlotDownloadActivity;
import sp.app.android.screen.splash.view.SplashActivity;
import sp.app.android.util.SharedAppContext;
import sp.app.android.view.AvatarWithOverlayView;
import sp.app.android.view.TextInputView;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The content packages (plot.zip, map.zip) are downloaded after log in, unpacked and applied
 * (texts, map tiles, colours, package images, the client's app icon), and found unchanged on the
 * next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlotDownloadJobTest {

    /**
     * Package prefix of the launcher aliases; prefix plus alias makes the component name whose
     * enabled state is checked.
     */
    private static final String ALIAS_PREFIX = "sp.app.android.screen.splash.view.";
    /** The sample users' client id maps to this one (ClientIdsMapper); the other alias is 660898f5... */
    private static final String CLIENT_ALIAS = "733bd2b2_6a25_4623_a26e_787f36f926fa";
    private static final String OTHER_ALIAS = "660898f5_3126_4198_8df6_b9e26a32496e";

    /**
     * Replaced with a new instance on the same port in the retry test, so tearDown stops whichever
     * server is current.
     */
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void logInDownloadsBothPackagesAndTheNextStartFindsThemUnchanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logIn();
        PlotDownloadActivity download = AppDriver.follow(PlotDownloadActivity.class);
        ImageView logo = download.findViewById(R.id.plotDownloadLogoIv);
        assertTrue(logo.isShown());
        assertNotNull(logo.getDrawable());
        View progress = download.findViewById(R.id.plotDownloadProgressBar);

        // The download screen finishes into Main, and the progress view kept from it still holds
        // its final state.
        AppDriver.follow(MainActivity.class);
        assertTrue(progress.isShown());
        // The label is read from the private mProgressValue field, because it is not exposed
        // otherwise.
        assertEquals("100%", ReflectionHelpers.getField(progress, "mProgressValue"));
        // The grown label still ends inside the bar: nothing is drawn right of the view.
        Bitmap drawn = Bitmap.createBitmap(progress.getWidth() * 2, progress.getHeight(), Bitmap.Config.ARGB_8888);
        // The view draws into a bitmap twice its width. For a 300 px wide bar, columns 300 to 599
        // are checked, and every pixel there must be fully transparent.
        progress.draw(new Canvas(drawn));
        for (int x = progress.getWidth(); x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                assertEquals("x " + x, 0, Color.alpha(drawn.getPixel(x, y)));
            }
        }
        // Exactly one GET per package, plot before map, and nothing else under /files/.
        assertEquals(Arrays.asList("GET /files/plot.zip", "GET /files/map.zip"), fileRequests("GET"));
        PackagesDataProvider packages = SharedAppContext.getServiceProvider().getService(R.id.module_packages_data_provider);
        // Each archive is unpacked into a directory named after the zip file, below the package
        // root.
        assertTrue(new File(packages.getRoot(), "plot.zip/plot_season_data.json").isFile());
        assertTrue(new File(packages.getRoot(), "map.zip/map_season_data.json").isFile());
        assertTrue(new File(packages.getRoot(), "map.zip/tiles/stage-1.png").isFile());
        assertPackagesLoaded(app);
        PackageManager pm = app.getPackageManager();
        // The client's alias is the only launcher entry enabled; the other one is disabled, so
        // exactly one app icon is active.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, ALIAS_PREFIX + CLIENT_ALIAS)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, ALIAS_PREFIX + OTHER_ALIAS)));

        // The next start (the session is stored): both packages unchanged, straight to Main.
        mServer.clearRequests();
        // The requests were cleared above, so the list below holds only the requests made by this
        // second start.
        AppDriver.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        AppDriver.follow(MainActivity.class);
        // Only HEAD checks are made, with no GET, which shows that the stored packages are used.
        assertEquals(Arrays.asList("HEAD /files/plot.zip", "HEAD /files/map.zip"), fileRequests(null));
        // Each check sends the stored tag in If-None-Match, so the server can answer that the
        // package is unchanged.
        assertEquals(packages.getTag(PackageType.PLOT), AppDriver.request(mServer, "HEAD", "/files/plot.zip").header("If-None-Match"));
        assertEquals(packages.getTag(PackageType.MAP), AppDriver.request(mServer, "HEAD", "/files/map.zip").header("If-None-Match"));
        // Without this check, the equality above would also pass if the tag and the header were
        // both null.
        assertNotNull(packages.getTag(PackageType.PLOT));
        assertPackagesLoaded(app);
    }

    @Test
    public void aFailedDownloadShowsTheDownloadErrorAndRetryDownloadsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logIn();
        // The connection drops after log in has checked the packages.
        Intent intent = AppDriver.nextIntent();
        // The port is saved so that the new server can listen at the address the app already uses.
        int port = mServer.getPort();
        mServer.stop();
        PlotDownloadActivity download = AppDriver.launch(PlotDownloadActivity.class, intent);
        // The error only shows once the failed connection has been handled, so the test polls for
        // a showing AlertDialog.
        AppDriver.waitUntil("the download error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_package_download_general_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.error_package_download_general_title),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        // A new server on the same port, so the retry reaches a working server.
        mServer = new StandInServer(AppDriver.SAMPLE_DATA, port);
        mServer.start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.follow(MainActivity.class);
        assertFalse(dialog.isShowing());
        // After the retry, both packages are checked with HEAD and then fetched with GET, plot
        // before map in each pair.
        assertEquals(Arrays.asList("HEAD /files/plot.zip", "HEAD /files/map.zip", "GET /files/plot.zip", "GET /files/map.zip"),
                fileRequests(null));
        assertPackagesLoaded(app);
    }

    @Test
    public void aRefusedSessionShowsTheLogOutDialogInsteadOfTheDownloadError() {
        Application app = RuntimeEnvironment.getApplication();
        logIn();
        // The intent is taken before the session is swapped, so the download screen starts after
        // the change.
        Intent intent = AppDriver.nextIntent();
        // The session ends elsewhere after log in has checked the packages.
        AppDriver.storeSession("u1001", "token-ended");
        AppDriver.launch(PlotDownloadActivity.class, intent);
        AppDriver.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is the logged-in-elsewhere title, not the download error's.
        assertEquals(app.getString(R.string.logged_in_another_device_dialog_title),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The plot.zip download was made with the replaced token, which shows the dialog came from
        // the download request.
        assertEquals("Bearer token-ended", AppDriver.request(mServer, "GET", "/files/plot.zip").header("Authorization"));
    }

    @Test
    public void theSocialFeedShowsPlotTextsColoursAndImagesOfTheDownloadedPackage() throws Exception {
        MainActivity main = AppDriver.startAs("u1001", "token-player-4f1c9a");
        main.findViewById(R.id.tab_social).performClick();
        RecyclerView list = main.findViewById(R.id.social_list);
        // More than one child means at least one post has been laid out next to whatever else the
        // list holds.
        AppDriver.waitUntil("posts", () -> list.getChildCount() > 1);
        // The coach's post: the plot's name for "Coach" and its avatar decoded from the package.
        int coachAvatar = centrePixel(packageImage("Coach.Avatar.Normal.png"));
        AppDriver.waitUntil("the coach's avatar from plot.zip", () -> {
            AvatarWithOverlayView avatar = coachPostAvatar(list);
            // The bitmap shown is read from the private mAvatarBitmap field; it stays null until
            // an avatar has been set.
            Bitmap shown = avatar == null ? null : ReflectionHelpers.getField(avatar, "mAvatarBitmap");
            return shown != null && centrePixel(shown) == coachAvatar;
        });
        assertTrue(AppDriver.visibleTexts(main).contains("Sheriff Dalton"));
        // The feed's empty-state picture, jar:plot.zip!Empty.Feed.Normal.png, in its ImageView.
        ImageView emptyImage = main.findViewById(R.id.social_empty_container).findViewById(R.id.view_placeholder_image);
        // Expected centre pixel of the feed's empty-state image, taken from the plot package.
        int emptyFeed = centrePixel(packageImage("Empty.Feed.Normal.png"));
        AppDriver.waitUntil("the empty-state picture from plot.zip", () -> emptyImage.getDrawable() instanceof BitmapDrawable
                && centrePixel(((BitmapDrawable) emptyImage.getDrawable()).getBitmap()) == emptyFeed);
        // The plot's primary colour (Color.Primary) on the coach-only switch.
        SwitchCompat coachOnly = main.findViewById(R.id.social_switch);
        // The thumb's tint for the enabled and checked state must be the plot's primary colour; 0
        // is returned if no colour is set for that state.
        assertEquals(Color.parseColor("#B5562B"), coachOnly.getThumbTintList()
                .getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        // Server images carry the session token.
        AppDriver.waitUntil("a server image", () -> imageRequest() != null);
        assertEquals("Bearer token-player-4f1c9a", imageRequest().header("Authorization"));
    }

    private static Bitmap packageImage(String name) throws IOException {
        // Decodes the image from the sample data's package directory rather than from the app's
        // unpacked copy, so the expected pixels do not depend on the app. The stream is closed by
        // try-with-resources; decodeStream gives null for data it cannot decode.
        try (InputStream in = new FileInputStream(new File(AppDriver.SAMPLE_DATA, "packages/plot/" + name))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static int centrePixel(Bitmap bitmap) {
        // Integer division picks the pixel; a 101 by 51 bitmap gives (50, 25).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private AvatarWithOverlayView coachPostAvatar(RecyclerView list) {
        // Only rows currently attached to the list are searched, so this returns null while the
        // coach's post is off screen or not yet bound.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView name = item.findViewById(R.id.social_post_author_name);
            if (name != null && "Sheriff Dalton".contentEquals(name.getText())) {
                return item.findViewById(R.id.social_post_avatar);
            }
        }
        return null;
    }

    private StandInServer.Request imageRequest() {
        // Returns the first recorded request whose path is under /images/, or null if there is
        // none yet.
        for (StandInServer.Request request : mServer.requests()) {
            if (request.path.startsWith("/images/")) {
                return request;
            }
        }
        return null;
    }

    private void logIn() {
        // Starts without a stored session, so Splash leads to Login. The sample credentials are
        // typed in and Log in is clicked. The activity that follows is left for the caller to
        // follow or launch.
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        ((TextInputView) login.findViewById(R.id.loginEmailView)).setText("player@example.com");
        ((TextInputView) login.findViewById(R.id.loginPasswordView)).setText("secret123");
        login.findViewById(R.id.loginBtn).performClick();
    }

    private static void assertPackagesLoaded(Application app) throws Exception {
        // Passes only if the plot package's texts are loaded, because the name checked here comes
        // from plot.zip.
        assertEquals("Sheriff Dalton", PlotTextProvider.getDefault().getText(app.getResources(), "Coach").toString());
        MapTilesProvider tiles = SharedAppContext.getServiceProvider().getService(R.id.module_map_tiles_provider);
        // The expected tile count is the size of the "stages" array in the sample map data, so the
        // check follows the data file.
        try (FileReader reader = new FileReader(new File(AppDriver.SAMPLE_DATA, "packages/map/map_season_data.json"))) {
            assertEquals(new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("stages").size(),
                    tiles.getMapTilesCount());
        }
    }

    /** "METHOD path" of the requests for the package files, of one method or (null) all. */
    private List<String> fileRequests(String method) {
        // Keeps the server's recorded order; a null method keeps every request under /files/.
        List<String> result = new ArrayList<>();
        for (StandInServer.Request request : mServer.requests()) {
            if (request.path.startsWith("/files/") && (method == null || method.equals(request.method))) {
                result.add(request.method + " " + request.path);
            }
        }
        return result;
    }
}
