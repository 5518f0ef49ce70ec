/*
 * Drives app start-up through SplashActivity under Robolectric and checks where it leads. Each
 * check rests on the requests the servers received and on the values left in the app's stored
 * session. A StandInServer with the sample data runs for each test. The refusal test swaps it for
 * an OkHttp MockWebServer on the same port so it can script 401 answers. launchSplash builds each
 * start's intent, with or without the extras of a tapped push.
 */
package sp.app.android.screen.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.package_manager.PackageType;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.main.model.ScreenParams;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.app.android.screen.plot_download.view.PlotDownloadActivity;
import sp.app.android.screen.splash.view.SplashActivity;
import sp.app.android.util.SharedAppContext;
import sp.rest.android.model.SubordinatesTeam;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start restores a stored session, checks the packages and picks the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {

    /**
     * The tokens passed to storeSession and startAs; the Authorization checks expect them back as
     * Bearer values.
     */
    private static final String PLAYER_TOKEN = "token-player-4f1c9a";
    private static final String COACH_TOKEN = "token-coach-8b2e7d";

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
    public void startRestoresTheSessionChecksPackagesAndRoutes() {
        // First start: nothing downloaded yet, so the packages are new and PlotDownload opens.
        AppDriver.storeSession("u1001", PLAYER_TOKEN);
        launchSplash(null, null);
        // On a first start the splash opens PlotDownload, which then moves on to Main.
        AppDriver.follow(PlotDownloadActivity.class);
        AppDriver.follow(MainActivity.class);

        StandInServer.Request refresh = AppDriver.request(mServer, "POST", "/auth/login/refreshToken");
        // The refresh carries the stored token, which shows the session was restored without a
        // login.
        assertEquals("Bearer " + PLAYER_TOKEN, refresh.header("Authorization"));
        JsonObject body = new JsonParser().parse(refresh.body).getAsJsonObject();
        // The expected values are read live from Firebase and Build, so the test fixes neither.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), body.get("firebaseId").getAsString());
        assertEquals(Build.MODEL, body.get("deviceName").getAsString());
        assertEquals("Anna Novak", AppDriver.userDataStorage().getCurrentProfile().getName());
        assertNull(AppDriver.request(mServer, "HEAD", "/files/plot.zip").header("If-None-Match"));
        assertNull(AppDriver.request(mServer, "HEAD", "/files/map.zip").header("If-None-Match"));
        // Request.toString gives method and path, so this fixes the order: token refresh, profile,
        // then plot before map.
        assertEquals("[POST /auth/login/refreshToken, GET /profile/me, HEAD /files/plot.zip, HEAD /files/map.zip]",
                mServer.requests().subList(0, 4).toString());

        // Second start: both packages answer 304 to their stored tags, so Main opens at once.
        mServer.clearRequests();
        launchSplash(null, null);
        AppDriver.follow(MainActivity.class);
        PackagesDataProvider packages = SharedAppContext.getServiceProvider().getService(R.id.module_packages_data_provider);
        assertNotNull(packages.getTag(PackageType.PLOT));
        assertEquals(packages.getTag(PackageType.PLOT), AppDriver.request(mServer, "HEAD", "/files/plot.zip").header("If-None-Match"));
        assertEquals(packages.getTag(PackageType.MAP), AppDriver.request(mServer, "HEAD", "/files/map.zip").header("If-None-Match"));

        // Started from a tapped push about a new follower: Main on the map, then that player.
        launchSplash("newFollower", "u1002");
        Map<String, Intent> started = new HashMap<>();
        // Each started intent is taken off Robolectric's queue and kept under its short class
        // name; the wait ends once two different activities were started.
        AppDriver.waitUntil("the push route", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                started.put(next.getComponent().getShortClassName(), next);
            }
            return started.size() == 2;
        });
        // Main is opened with a ScreenParams extra whose first page is the map.
        ScreenParams mainParams = (ScreenParams) started.get(".screen.main.view.MainActivity").getSerializableExtra("KEY_SCREEN_PARAMS");
        assertEquals(PageId.MAP, mainParams.initialPage);
        // The profile is launched by hand with the intent the splash started, so it shows the
        // player that intent names.
        PlayerProfileActivity profile = AppDriver.launch(PlayerProfileActivity.class,
                started.get(".screen.player_profile.view.PlayerProfileActivity"));
        AppDriver.waitUntil("the player's name", () -> AppDriver.visibleTexts(profile).contains("Tom Berg"));
    }

    @Test
    public void onlyARefusalForAStaleTokenClearsTheSession() throws Exception {
        mServer.stop();
        MockWebServer refusing = new MockWebServer();
        // The port comes from the app's server_address, so the app's calls reach this server with
        // no other setup.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_address)).getPort();
        refusing.start(InetAddress.getByName("127.0.0.1"), port);
        try {
            // A 401 without a body counts as a stale token: the token goes, Login shows.
            refusing.enqueue(new MockResponse().setResponseCode(401));
            AppDriver.storeSession("u1001", PLAYER_TOKEN);
            launchSplash(null, null);
            AppDriver.follow(LoginActivity.class);
            // takeRequest blocks until a request arrives and returns the oldest, here the refresh.
            RecordedRequest refresh = refusing.takeRequest();
            assertEquals("POST /auth/login/refreshToken HTTP/1.1", refresh.getRequestLine());
            assertNull(AppDriver.userDataStorage().getSessionToken());

            // Any other refusal shows Login too, but keeps the stored token.
            refusing.enqueue(new MockResponse().setResponseCode(401)
                    .setBody("{\"code\":\"temporaryBan\",\"message\":\"Banned for now\"}"));
            AppDriver.storeSession("u1001", PLAYER_TOKEN);
            launchSplash(null, null);
            AppDriver.follow(LoginActivity.class);
            assertEquals(PLAYER_TOKEN, AppDriver.userDataStorage().getSessionToken());
            // Exactly two requests in all: one refresh per start, and nothing more after either
            // refusal.
            assertEquals(2, refusing.getRequestCount());
        } finally {
            refusing.shutdown();
        }
    }

    @Test
    public void aGhostKeepsItsTeamWhileTheServerListsItAndOtherwiseGetsTheFirst() {
        SubordinatesTeam south = new SubordinatesTeam.Builder().id("team-south").name("South Region").build();
        AppDriver.userDataStorage().setGhostSubordinatesTeam(south);
        AppDriver.startAs("u2001", COACH_TOKEN);
        // Logging in as the coach u2001 keeps the stored team; the subordinatesTeams request shows
        // the list was fetched with the coach's token.
        assertEquals(south, AppDriver.userDataStorage().getGhostSubordinatesTeam());
        assertEquals("Bearer " + COACH_TOKEN, AppDriver.request(mServer, "GET", "/ghost/subordinatesTeams").header("Authorization"));

        // The server's list has no team with this id, so the next start must replace it.
        AppDriver.userDataStorage().setGhostSubordinatesTeam(new SubordinatesTeam.Builder().id("team-gone").name("Gone").build());
        launchSplash(null, null);
        AppDriver.follow(MainActivity.class);
        // The replacement is the team the sample data lists first.
        assertEquals("team-north", AppDriver.userDataStorage().getGhostSubordinatesTeam().getId());
    }

    /**
     * The two extras stand for the data of a tapped push; objectId is set only with a type, so a
     * null type gives a plain start.
     */
    private static void launchSplash(String type, String objectId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if (type != null) {
            intent.putExtra("type", type).putExtra("objectId", objectId);
        }
        AppDriver.launch(SplashActivity.class, intent);
    }
}
