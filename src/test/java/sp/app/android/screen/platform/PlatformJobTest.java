package sp.app.android.screen.platform;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.rest_logger.RestLog;
import sp.app.android.manager.rest_logger.RestLogCollector;
import sp.app.android.manager.rest_logger.RestLogManager;
import sp.app.android.screen.about.view.AboutActivity;
import sp.app.android.screen.licenses.view.LicensesActivity;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.rest_log.view.RestLogActivity;
import sp.app.android.screen.splash.view.SplashActivity;
import sp.app.android.util.SharedAppContext;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The presence ping of the screens and the REST log screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobTest {

    /**
     * Session token for u1001; the ping's Authorization header must carry it after "Bearer ".
     */
    private static final String TOKEN = "token-player-4f1c9a";
    /**
     * Path whose POSTs are counted as pings.
     */
    private static final String PING = "/profile/ping";

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so the ping counts start from zero.
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        Ui.destroyScreens();
        AppDriver.stopServer(mServer);
    }

    /**
     * The item belongs to the popup menu opened from the profile header's button. That menu is a
     * window of its own, so the item is looked up with Ui.inWindows, which searches the newest
     * window first.
     */
    private static void openProfileMenu(MainActivity main, int item) {
        main.findViewById(R.id.tab_profile).performClick();
        main.findViewById(R.id.profile_user_header).findViewById(R.id.header_button).performClick();
        Ui.inWindows(item).performClick();
    }

    @Test
    public void screensPingOnStartAndResumeButSplashAndLoginDoNot() {
        // No session: Splash leads to Login, and neither pings.
        AppDriver.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        assertTrue(login.findViewById(R.id.loginEmailView).isShown());
        // Nothing is awaited here because no ping should arrive. The test waits one wall-clock
        // second so that a late ping would still be counted before the zero is asserted.
        long end = System.currentTimeMillis() + 1000;
        AppDriver.waitUntil("a second", () -> System.currentTimeMillis() > end);
        assertEquals(0, AppDriver.count(mServer, "POST", PING));

        MainActivity main = AppDriver.startAs("u1001", TOKEN);
        // The first ping after a session exists comes from Main and must carry the stored token.
        assertEquals("Bearer " + TOKEN, AppDriver.awaitRequest(mServer, "POST", PING).header("Authorization"));

        // About pings when it starts, Licenses when it starts, About again when it resumes.
        mServer.clearRequests();
        // The requests were cleared above, so the counts below are only About's and Licenses'
        // pings: 1, then 2, then 3.
        openProfileMenu(main, R.id.menu_profile_about);
        // The controller is kept so that About can be paused and resumed by hand further down.
        ActivityController<AboutActivity> about = Ui.followController(AboutActivity.class);
        AppDriver.waitUntil("About's ping", () -> AppDriver.count(mServer, "POST", PING) == 1);
        about.get().findViewById(R.id.about_licences).performClick();
        // The controllers do not pause About when Licenses starts, so the test pauses it itself,
        // as the system would.
        about.pause();
        ActivityController<LicensesActivity> licenses = Ui.followController(LicensesActivity.class);
        AppDriver.waitUntil("Licences' ping", () -> AppDriver.count(mServer, "POST", PING) == 2);
        // Licenses is taken through to destroyed so that About's resume is the only step left that
        // can send the third ping.
        licenses.pause().stop().destroy();
        about.resume();
        AppDriver.waitUntil("About's ping on resume", () -> AppDriver.count(mServer, "POST", PING) == 3);
    }

    @SuppressWarnings("unchecked")
    private static RestLogCollector collector() throws Exception {
        RestLogManager manager = SharedAppContext.getServiceProvider().getService(R.id.module_rest_log_manager);
        Field collectors = RestLogManager.class.getDeclaredField("mCollectors");
        collectors.setAccessible(true);
        return ((SparseArray<RestLogCollector>) collectors.get(manager)).get(RestLogManager.DEFAULT_COLLECTOR_ID);
    }

    /**
     * Launched through Ui.launch, so each screen opened here is destroyed in tearDown.
     */
    private static ActivityController<RestLogActivity> openRestLog() {
        // As the REST log notification opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestLogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Ui.launch(RestLogActivity.class, intent);
    }

    @Test
    public void restLogListsWhatTheCollectorHoldsAndOpensAnEntry() throws Exception {
        AppDriver.startAs("u1001", TOKEN);

        // The logging switch is off, so the app's own calls were not collected.
        RestLogActivity empty = openRestLog().get();
        // Only the entry added below should be listed, so the list has to start empty.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rest_log_recyclerview)).getAdapter().getItemCount());
        empty.finish();

        // One GET with its response, logged 250 ms after the request (1500000000000 to
        // 1500000000250).
        collector().addRestLog(new RestLog.Builder()
                .url("http://127.0.0.1/profile/me")
                .method("GET")
                .requestTime(1500000000000L)
                .addRequestHeader("Authorization", "Bearer " + TOKEN)
                .responseTime(1500000000250L)
                .statusCode(200)
                .statusMessage("OK")
                .addResponseHeader("Content-Type", "application/json")
                .responseBody("{\"id\":\"u1001\"}")
                .build());
        // A new screen is opened rather than the old one being refreshed, so the list reads the
        // collector's contents as they are after the entry was added.
        RestLogActivity list = openRestLog().get();
        RecyclerView rows = list.findViewById(R.id.rest_log_recyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Each row's text is split into lines: the first holds method and URL, and the second ends
        // with the status code and message.
        List<String> row = Arrays.asList(AppDriver.texts(rows).get(0).split("\n"));
        assertEquals("[GET] http://127.0.0.1/profile/me", row.get(0));
        assertTrue(row.get(1), row.get(1).endsWith(" [200 OK]"));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking a row starts another RestLogActivity, which shows the entry's details.
        ActivityController<RestLogActivity> details = Ui.followController(RestLogActivity.class);
        List<String> expected = Arrays.asList("REQUEST", "URL\nhttp://127.0.0.1/profile/me", "METHOD\nGET");
        RecyclerView detailRows = details.get().findViewById(R.id.rest_log_recyclerview);
        assertEquals(expected, AppDriver.texts(detailRows).subList(0, 3));
        int detailCount = detailRows.getAdapter().getItemCount();
        // The details show 17 rows for this entry, starting with the request section checked
        // above.
        assertEquals(17, detailCount);
        // A RecyclerView only creates views for rows near the visible area, so the list is
        // scrolled to the end before the response rows are read.
        detailRows.scrollToPosition(detailCount - 1);
        AppDriver.waitUntil("the response rows", () -> AppDriver.texts(detailRows).contains("RESPONSE BODY"));
        // The JSON body is shown pretty-printed, with two-space indentation.
        assertTrue(AppDriver.texts(detailRows).contains("{\n  \"id\": \"u1001\"\n}"));

        // Coming back to the details keeps them.
        details.pause().resume();
        // The condition is always true; the call is there for its waiting step, not for any check.
        AppDriver.waitUntil("a layout", () -> true);
        // After the pause and resume the row count and the response body are still the same, so
        // the details were not rebuilt empty.
        assertEquals(detailCount, detailRows.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(detailRows).contains("RESPONSE BODY"));
    }
}
