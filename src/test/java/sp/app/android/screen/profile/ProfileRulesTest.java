/*
 * Robolectric tests for the rules and error paths behind the profile screens. They cover the
 * coach's menu with its ghost switch, contact mail and logout, a KPI with nothing available, empty
 * followers and followed lists, a failed header load with retry, and follow requests the server
 * refuses. Tests that need a changed answer copy the sample data into a TemporaryFolder and
 * rewrite one response file before starting the server; the first test serves the sample data
 * directly. Started intents are read with AppDriver.nextIntent, and popup menus with latestMenu.
 */
package sp.app.android.screen.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.about.view.AboutActivity;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.platform.Ui;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.app.android.screen.profile_followed.view.ProfileFollowedActivity;
import sp.app.android.screen.profile_followers.view.ProfileFollowersActivity;
import sp.app.android.util.SharedAppContext;
import sp.app.android.view.ProgressWithLabelsView;
import sp.rest.android.model.UserRole;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sp.app.android.AppDriver.awaitRequest;
import static sp.app.android.AppDriver.copySampleData;
import static sp.app.android.AppDriver.count;
import static sp.app.android.AppDriver.nextIntent;
import static sp.app.android.AppDriver.text;
import static sp.app.android.AppDriver.texts;
import static sp.app.android.AppDriver.writeResponse;
import static sp.app.android.screen.profile.ProfileUi.COACH;
import static sp.app.android.screen.profile.ProfileUi.COACH_TOKEN;
import static sp.app.android.screen.profile.ProfileUi.PLAYER;
import static sp.app.android.screen.profile.ProfileUi.PLAYER_TOKEN;
import static sp.app.android.screen.profile.ProfileUi.currentPage;
import static sp.app.android.screen.profile.ProfileUi.field;
import static sp.app.android.screen.profile.ProfileUi.openProfileTab;
import static sp.app.android.screen.profile.ProfileUi.row;
import static sp.app.android.screen.profile.ProfileUi.tap;
import static sp.app.android.screen.profile.ProfileUi.waitForItems;

/**
 * The rules and error paths the profile jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    /**
     * A fresh folder per test keeps rewritten responses out of the shared sample data.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Started inside each test, after any response rewrites, and stopped in tearDown.
     */
    private StandInServer mServer;

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failed ones.
        AppDriver.stopServer(mServer);
    }

    @Test
    public void menuOfAGhostRoleHolderSwitchesToGhostAndEachItemOpensItsScreen() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        // The coach holds a ghost role, so their menu offers the switch to ghost.
        MainActivity main = openProfileTab(COACH, COACH_TOKEN);
        View menuButton = main.findViewById(R.id.profile_user_header).findViewById(R.id.header_button);

        tap(menuButton);
        View items = latestMenu().getContentView();
        assertTrue(items.findViewById(R.id.menu_profile_switch_ghost).isShown());
        tap(items.findViewById(R.id.menu_profile_about));
        AppDriver.follow(AboutActivity.class);

        tap(menuButton);
        tap(latestMenu().getContentView().findViewById(R.id.menu_profile_contact));
        // Contact starts a mail intent rather than a screen; it is checked for the SENDTO action,
        // the support address in its data, and the subject.
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Support request", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(menuButton);
        // Switching stores the ghost role and restarts the main screen in a new, cleared task.
        tap(latestMenu().getContentView().findViewById(R.id.menu_profile_switch_ghost));
        UserDataStorage storage = SharedAppContext.getServiceProvider().getService(R.id.module_user_data_storage);
        assertEquals(UserRole.GHOST, storage.getCurrentRole());
        Intent restart = nextIntent();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // The restart intent is launched here so that the main screen is built for the ghost role,
        // which shows the ghost profile tab and no regular profile tab.
        MainActivity ghost = AppDriver.launch(MainActivity.class, restart);
        assertTrue(((Checkable) ghost.findViewById(R.id.tab_profile_ghost)).isChecked());
        assertNull(ghost.findViewById(R.id.tab_profile));

        // menuButton still belongs to the first main activity, whose menu also offers logout.
        tap(menuButton);
        tap(latestMenu().getContentView().findViewById(R.id.menu_profile_logout));
        // Logout clears the stored session token and starts the login screen in a new, cleared
        // task.
        assertNull(storage.getSessionToken());
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void aKpiWithNothingAvailableShowsNoProgress() throws Exception {
        File data = copySampleData(mTemp.newFolder("data"));
        String stats = new String(Files.readAllBytes(new File(data, "api/GET/stats.json").toPath()), StandardCharsets.UTF_8);
        // The exact text including the trailing comma must occur in the sample file; otherwise
        // replace changes nothing and the KPI keeps its original value.
        writeResponse(data, "api/GET/stats.json", stats.replace("\"available\": 100,", "\"available\": 0,"));
        mServer = AppDriver.startServer(data);
        MainActivity main = openProfileTab(PLAYER, PLAYER_TOKEN);
        ViewPager pages = main.findViewById(R.id.profile_pager);
        AppDriver.waitUntil("statistics", () -> texts(currentPage(pages).getView()).contains("Sales volume"));
        // Ui.find picks the progress view labelled with the KPI's name from the statistics page.
        View kpi = Ui.find(currentPage(pages).getView(), ProgressWithLabelsView.class, "Sales volume");
        // With nothing available, the progress shows 0%.
        assertEquals("0%", field(kpi.findViewById(R.id.progress_with_labels_progress), "mProgressValue"));
    }

    @Test
    public void emptyFollowersAndFollowedShowTheirPlaceholderWhoseButtonOpensTheNamedTab() throws Exception {
        File data = copySampleData(mTemp.newFolder("data"));
        // Empty bodies for both lists make each screen show its placeholder instead of rows.
        writeResponse(data, "api/GET/social/followers.json", "{\"body\": []}");
        writeResponse(data, "api/GET/social/followed.json", "{\"body\": []}");
        mServer = AppDriver.startServer(data);
        MainActivity main = openProfileTab(PLAYER, PLAYER_TOKEN);

        tap(main.findViewById(R.id.profile_header_followers));
        ProfileFollowersActivity followers = AppDriver.follow(ProfileFollowersActivity.class);
        awaitRequest(mServer, "GET", "/social/followers");
        View placeholder = followers.findViewById(R.id.followers_placeholder);
        AppDriver.waitUntil("the followers placeholder", placeholder::isShown);
        assertEquals(Arrays.asList("Nobody rides with you yet", "Share your tracks and riders will join you.", "Go to missions"),
                texts(placeholder));
        // The followers placeholder button opens the main screen in a new, cleared task with the
        // missions tab checked.
        tap(placeholder.findViewById(R.id.social_connections_placeholder_button));
        MainActivity missions = AppDriver.follow(MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, missions.getIntent().getFlags());
        assertTrue(((Checkable) missions.findViewById(R.id.tab_missions)).isChecked());

        // Followed is opened from the original main activity, and its placeholder button leads to
        // the social tab.
        tap(main.findViewById(R.id.profile_header_following));
        ProfileFollowedActivity followed = AppDriver.follow(ProfileFollowedActivity.class);
        awaitRequest(mServer, "GET", "/social/followed");
        View empty = followed.findViewById(R.id.followed_placeholder);
        AppDriver.waitUntil("the followed placeholder", empty::isShown);
        assertEquals(Arrays.asList("You ride alone", "Follow other riders to see their tracks.", "Go to the feed"), texts(empty));
        tap(empty.findViewById(R.id.social_connections_placeholder_button));
        MainActivity feed = AppDriver.follow(MainActivity.class);
        assertTrue(((Checkable) feed.findViewById(R.id.tab_social)).isChecked());
    }

    @Test
    public void aFailedHeaderLoadOffersRetryAndAFailedFollowBackRestoresTheRow() throws Exception {
        File data = copySampleData(mTemp.newFolder("data"));
        writeResponse(data, "api/GET/profile/header/u1001.json", "{\"body\": \"not a header\"}");
        writeResponse(data, "api/PUT/social/toggleFollow/u1006.json", "{\"status\": 500, \"body\": {\"message\": \"down\"}}");
        mServer = AppDriver.startServer(data);
        // The app is started without openProfileTab, and the profile tab is tapped here, so its
        // first header load is the one that fails.
        MainActivity main = AppDriver.startAs(PLAYER, PLAYER_TOKEN);
        tap(main.findViewById(R.id.tab_profile));

        // the header keeps the stored name and offers to load again
        awaitRequest(mServer, "GET", "/profile/header/u1001");
        AlertDialog failed = AppDriver.awaitLatestAlert("Download failed");
        // While the load has failed, the header keeps the name from the stored session.
        assertEquals("Anna Novak", text(main.findViewById(R.id.profile_user_header), R.id.header_name));
        // The good response is restored from the untouched sample data before retrying.
        writeResponse(data, "api/GET/profile/header/u1001.json",
                new String(java.nio.file.Files.readAllBytes(new File(AppDriver.SAMPLE_DATA, "api/GET/profile/header/u1001.json").toPath()), "UTF-8"));
        tap(failed.getButton(DialogInterface.BUTTON_POSITIVE));
        // Both the second request and the refreshed counters are awaited, since the counters
        // update after the response arrives.
        AppDriver.waitUntil("the header loaded again", () -> count(mServer, "GET", "/profile/header/u1001") == 2
                && texts(main.findViewById(R.id.profile_counters_header)).contains("12"));
        assertEquals(Arrays.asList("12", "Accepted", "2", "Pending", "3", "Followers", "4", "Following"),
                texts(main.findViewById(R.id.profile_counters_header)));

        // a refused follow back leaves the row as it was, with the server error shown
        tap(main.findViewById(R.id.profile_header_followers));
        ProfileFollowersActivity followers = AppDriver.follow(ProfileFollowersActivity.class);
        RecyclerView list = waitForItems(followers.getWindow().getDecorView(), R.id.followers_recyclerview, 3);
        // Row 2 is the follow-back row, and its toggle is set to fail with a 500.
        tap(row(list, 2).findViewById(R.id.item_socially_connected_action));
        awaitRequest(mServer, "PUT", "/social/toggleFollow/u1006");
        AppDriver.awaitLatestAlert("Server error");
        // After the "Server error" alert the row's label returns to Follow, its button is
        // clickable again and its loader is hidden.
        AppDriver.waitUntil("the row back", () -> texts(row(list, 2)).equals(Arrays.asList("Follow", "Peter Sova")));
        assertTrue(row(list, 2).findViewById(R.id.item_socially_connected_action).isClickable());
        assertFalse(row(list, 2).findViewById(R.id.item_socially_connected_loader).isShown());
    }

    @Test
    public void aRefusedFollowKeepsAnotherPlayersButtonAndCount() throws Exception {
        File data = copySampleData(mTemp.newFolder("data"));
        writeResponse(data, "api/PUT/social/toggleFollow/u1003.json", "{\"status\": 500, \"body\": {\"message\": \"down\"}}");
        mServer = AppDriver.startServer(data);
        MainActivity main = openProfileTab(PLAYER, PLAYER_TOKEN);
        tap(main.findViewById(R.id.profile_header_following));
        ProfileFollowedActivity followed = AppDriver.follow(ProfileFollowedActivity.class);
        RecyclerView list = waitForItems(followed.getWindow().getDecorView(), R.id.followed_recyclerview, 4);
        // Row 1 of the followed list opens the profile whose follow toggle fails.
        tap(row(list, 1));
        PlayerProfileActivity eva = AppDriver.follow(PlayerProfileActivity.class);
        View header = eva.findViewById(R.id.player_profile_header);
        // The follow button is used only after the header data is shown.
        AppDriver.waitUntil("Eva's header", () -> header.findViewById(R.id.profile_header_data_container).isShown());
        View follow = eva.findViewById(R.id.toolbarWithButtonAndTitleButton);
        // The toolbar button's text is read from the root view, because the text helper looks the
        // id up from a parent.
        assertEquals("Following", text(follow.getRootView(), R.id.toolbarWithButtonAndTitleButton));

        tap(follow);
        awaitRequest(mServer, "PUT", "/social/toggleFollow/u1003");
        AppDriver.awaitLatestAlert("Server error");
        // The button is hidden while the request runs, so this waits for it to come back.
        AppDriver.waitUntil("the button back", follow::isShown);
        assertEquals("Following", text(follow.getRootView(), R.id.toolbarWithButtonAndTitleButton));
        // After the refusal, the label still reads Following and the four counts are unchanged.
        assertEquals(Arrays.asList("8", "Accepted", "1", "Pending", "2", "Followers", "1", "Following"), texts(header));
    }

    /**
     * Returns the latest popup and asserts that it is showing, so a test never taps into a menu
     * that is no longer open.
     */
    private static PopupWindow latestMenu() {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }
}
