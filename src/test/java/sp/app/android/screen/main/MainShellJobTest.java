/*
 * Checks the main screen's tab bar for each role and the new-task badge on its second tab,
 * Missions, under Robolectric against a StandInServer. The first test reaches the main screen
 * through a real login, and the others start it directly as a user with a token. Each test starts
 * a server, and the @After method stops it. The badge depends on the answer to GET
 * /tasks/checkForNew and on the local broadcast new_mission, so the tests wait for that request
 * and its answer before judging the badge.
 */
package sp.app.android.screen.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Checkable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.splash.view.SplashActivity;
import sp.app.android.util.SharedAppContext;
import sp.app.android.view.TabBar;
import sp.app.android.view.TextInputView;
import sp.rest.android.model.UserRole;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The main shell's role-based tabs and the new-task badge on Missions.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private StandInServer mServer;

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void playerLogsInAndMainShowsFiveTabsOnMapWithTheNewTaskBadge() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        AppDriver.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        ((TextInputView) login.findViewById(R.id.loginEmailView)).setText("player@example.com");
        ((TextInputView) login.findViewById(R.id.loginPasswordView)).setText("secret123");
        login.findViewById(R.id.loginBtn).performClick();
        Activity activity;
        // The loop follows new activities one by one until one is the main screen, without
        // assuming how many screens come between.
        do {
            activity = AppDriver.follow();
        } while (!(activity instanceof MainActivity));
        MainActivity main = (MainActivity) activity;

        TabBar tabBar = main.findViewById(R.id.main_tabbar);
        // Index 1 is the Missions tab in the order asserted below; its badge shows once the task
        // check has answered.
        AppDriver.waitUntil("the new-task badge", () -> badge(tabBar, 1).getVisibility() == View.VISIBLE);
        assertEquals(ids(R.id.tab_social, R.id.tab_missions, R.id.tab_map, R.id.tab_prizes, R.id.tab_profile), tabIds(tabBar));
        // The player starts on page 2, the map, and only the map tab is checked.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertTrue(((Checkable) tabBar.getChildAt(2)).isChecked());
        assertFalse(((Checkable) tabBar.getChildAt(4)).isChecked());
        // get() throws if no task check was sent, which fails the test.
        StandInServer.Request check = mServer.requests().stream()
                .filter(r -> r.method.equals("GET") && r.path.equals("/tasks/checkForNew")).findFirst().get();
        assertEquals("Bearer token-player-4f1c9a", check.header("Authorization"));

        // A tap on a tab moves the pager to its page and checks only that tab.
        tabBar.getChildAt(4).performClick();
        // A click on child 4, the profile tab, moves the pager to page 4 and unchecks the map tab.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertFalse(((Checkable) tabBar.getChildAt(2)).isChecked());
    }

    @Test
    public void ghostGetsProfileGhostOpenAndOnlyTheNewMissionBroadcastShowsTheBadge() throws Exception {
        // The ghost's sample data answers the task check with newTasks false.
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        // The role is set in storage before the main screen starts, so the shell builds its tabs
        // for the ghost.
        UserDataStorage storage = SharedAppContext.getServiceProvider().getService(R.id.module_user_data_storage);
        storage.setCurrentRole(UserRole.GHOST);
        // The coach's id and token from the sample data.
        MainActivity main = AppDriver.startAs("u2001", "token-coach-8b2e7d");
        TabBar tabBar = main.findViewById(R.id.main_tabbar);
        AppDriver.waitUntil("the task check", () -> mServer.requests().stream().anyMatch(r -> r.path.equals("/tasks/checkForNew")));
        // Its answer must be in before the broadcasts, or it would hide their badge again.
        long answered = System.currentTimeMillis() + 1000;
        // No view changes when the answer says newTasks false, so the test waits a fixed second of
        // wall time instead.
        AppDriver.waitUntil("the task check's answer", () -> System.currentTimeMillis() > answered);

        // A ghost gets the ghost profile tab in last place instead of the plain profile tab.
        assertEquals(ids(R.id.tab_social, R.id.tab_missions, R.id.tab_map, R.id.tab_prizes, R.id.tab_profile_ghost), tabIds(tabBar));
        // The ghost opens on page 4, its profile page, not on the map.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertTrue(((Checkable) tabBar.getChildAt(4)).isChecked());
        assertEquals(View.GONE, badge(tabBar, 1).getVisibility());

        // Another local broadcast leaves the badge; new_mission shows it.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        broadcasts.sendBroadcast(new Intent("new_notification"));
        // The condition holds at once; the wait is there so the check below runs after the
        // broadcast has had its chance to be handled.
        AppDriver.waitUntil("the broadcast", () -> true);
        assertEquals(View.GONE, badge(tabBar, 1).getVisibility());
        broadcasts.sendBroadcast(new Intent("new_mission"));
        AppDriver.waitUntil("the new-mission badge", () -> badge(tabBar, 1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedTaskCheckLeavesTheBadgeOffAndShowsNoError() throws Exception {
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        // Only the task check answers with status 500 and an error body; every other answer stays
        // as in the sample data.
        AppDriver.writeResponse(data, "api/GET/tasks/checkForNew.json", "{\"status\": 500, \"body\": {\"code\": \"internal\", \"message\": \"down\"}}");
        mServer = AppDriver.startServer(data);
        MainActivity main = AppDriver.startAs("u1001", "token-player-4f1c9a");
        TabBar tabBar = main.findViewById(R.id.main_tabbar);
        AppDriver.waitUntil("the task check", () -> mServer.requests().stream().anyMatch(r -> r.path.equals("/tasks/checkForNew")));
        // Waits for the map's notification dialog, then half a second more, so the failed answer
        // has time to arrive before the badge is judged.
        AppDriver.waitUntil("the map's notification", () -> ShadowDialog.getLatestDialog() != null);
        long settled = System.currentTimeMillis() + 500;
        AppDriver.waitUntil("the answers to settle", () -> System.currentTimeMillis() > settled);

        // A failed check leaves the badge hidden.
        assertEquals(View.GONE, badge(tabBar, 1).getVisibility());
        // The only dialogs are the map's own notifications, no error dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every shown dialog must contain the map notification's title view, so any other
            // dialog, such as an error, fails here.
            assertNotNull(dialog.findViewById(R.id.notification_map_title));
        }
        // The failure does not move the pager off the map page.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    /**
     * The index follows the tab bar's child order, so 1 is Missions in both role layouts.
     */
    private static View badge(TabBar tabBar, int tab) {
        return tabBar.getChildAt(tab).findViewById(R.id.tabitem_badge);
    }

    /**
     * Ids of the tab bar's children in child order, for comparison with ids().
     */
    private static List<Integer> tabIds(TabBar tabBar) {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            result.add(tabBar.getChildAt(i).getId());
        }
        return result;
    }

    /**
     * Collects the varargs into an ArrayList, so List.equals compares it with tabIds() element by
     * element.
     */
    private static List<Integer> ids(Integer... ids) {
        List<Integer> result = new ArrayList<>();
        for (Integer id : ids) {
            result.add(id);
        }
        return result;
    }
}
