/*
 * Robolectric tests drive the notifications inbox against a StandInServer that serves either the
 * sample data or a temp copy whose responses a test rewrites. Each test starts its own server, and
 * tearDown stops it. openInbox logs in, finds the MapFragment and clicks its header button to
 * reach NotificationActivity. pull fires the swipe layout's refresh listener through reflection,
 * and notificationRequests reduces the server's recorded requests to the inbox's list calls. Loads
 * finish asynchronously, so every check on their result first waits with AppDriver.waitUntil.
 */
package sp.app.android.screen.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.map.view.MapFragment;
import sp.app.android.screen.missions_details.view.MissionsDetailsActivity;
import sp.app.android.screen.notification.view.NotificationActivity;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.app.android.screen.social_post.view.SocialPostActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The notifications inbox, opened from the bell on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    /**
     * Passed to startAs when logging in; the paging test expects it back in the Bearer
     * Authorization header, so both uses must read this same constant.
     */
    private static final String TOKEN = "token-player-4f1c9a";

    /**
     * Gives tests that rewrite responses a private copy of the data; JUnit deletes the folder
     * after each test.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private StandInServer mServer;

    @After
    public void tearDown() {
        // Runs after every test, passed or failed.
        AppDriver.stopServer(mServer);
    }

    @Test
    public void bellOpensTheInboxWhichPagesRefreshesAndOpensWhatAnItemNames() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        NotificationActivity inbox = openInbox();
        RecyclerView list = inbox.findViewById(R.id.notifications_list);

        // First page: five notifications and the load-more row; scrolling to the end follows the next link.
        AppDriver.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 6);
        // Checked before scrolling, so the second page can only come from the scroll below.
        assertEquals(Arrays.asList("GET /notifications"), notificationRequests());
        // 5000 pixels is far beyond the height of six rows, so one call reaches the end of the
        // list.
        list.scrollBy(0, 5000);
        // Row 7 is read as a notification below, so once page two arrives all eight rows are
        // notifications and no load-more row remains.
        AppDriver.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 8);
        assertEquals(Arrays.asList("GET /notifications", "GET /notifications?page=2"), notificationRequests());
        // Checks that the paged request, not only the first one, carries the session token.
        assertEquals("Bearer " + TOKEN, mServer.requests().stream()
                .filter(r -> r.path.equals("/notifications?page=2")).findFirst().get().header("Authorization"));
        assertEquals("Tom Berg liked your post.", message(list, 0));
        assertEquals("Jan Horak started following you.", message(list, 2));
        assertEquals("We miss you on the trail!", message(list, 7));
        // With items in the list, the empty-state placeholder stays hidden.
        assertEquals(View.GONE, inbox.findViewById(R.id.notifications_placeholder).getVisibility());

        // Pull to refresh loads the first page again in place of the list.
        mServer.clearRequests();
        SwipeRefreshLayout swipe = inbox.findViewById(R.id.notifications_swipe_refresh);
        // Calls the listener directly instead of simulating the touch gesture.
        pull(swipe);
        // Both conditions are needed, because isRefreshing is already false before the refresh has
        // started.
        AppDriver.waitUntil("the reload", () -> !swipe.isRefreshing() && notificationRequests().contains("GET /notifications"));
        // Index 0 shows the reload begins at the first page, not at the page after the last one
        // loaded.
        assertEquals("GET /notifications", notificationRequests().get(0));
        // Replaced, not appended: at most the two pages again.
        assertTrue(list.getAdapter().getItemCount() <= 8);
        assertEquals("Tom Berg liked your post.", message(list, 0));

        // A new comment opens its post, a new follower that player, an approved mission its details.
        AppDriver.clickRow(list, 1);
        AppDriver.follow(SocialPostActivity.class);
        // Each wait proves the opened screen fetched the item that its row names.
        AppDriver.waitUntil("post p2", () -> AppDriver.requested(mServer, "/social/post/p2"));
        AppDriver.clickRow(list, 2);
        AppDriver.follow(PlayerProfileActivity.class);
        AppDriver.waitUntil("player u1004", () -> AppDriver.requested(mServer, "/profile/header/u1004"));
        AppDriver.clickRow(list, 3);
        AppDriver.follow(MissionsDetailsActivity.class);
        AppDriver.waitUntil("mission m3", () -> AppDriver.requested(mServer, "/mission/m3"));
    }

    @Test
    public void anEmptyListShowsTheEmptyStateAndARefusedLoadTheErrorWithNoPlaceholder() throws Exception {
        // Works on a copy, so rewriting responses leaves the shared sample data untouched.
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        // An empty array body gives a first page with no items.
        AppDriver.writeResponse(data, "api/GET/notifications.json", "{\"body\": []}");
        mServer = AppDriver.startServer(data);
        NotificationActivity inbox = openInbox();
        View placeholder = inbox.findViewById(R.id.notifications_placeholder);
        AppDriver.waitUntil("the empty state", () -> placeholder.getVisibility() == View.VISIBLE);
        List<String> texts = AppDriver.visibleTexts(inbox);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("No notifications", "New notifications will appear here.")));
        // Empty state with zero rows, so no load-more row either.
        assertEquals(0, ((RecyclerView) inbox.findViewById(R.id.notifications_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, inbox.findViewById(R.id.notifications_loader).getVisibility());

        // The server now refuses: a pull shows the server error and no empty state.
        AppDriver.writeResponse(data, "api/GET/notifications.json", "{\"status\": 500, \"body\": {\"code\": \"internal\", \"message\": \"down\"}}");
        SwipeRefreshLayout swipe = inbox.findViewById(R.id.notifications_swipe_refresh);
        pull(swipe);
        // The title is found through the appcompat alertTitle id and null-checked before it is
        // read, since the latest dialog may lack that view.
        AppDriver.waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle) != null
                && "Server error".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString()));
        // The list is still empty, yet a failed load must not bring back the empty state.
        assertEquals(View.GONE, placeholder.getVisibility());
        // The refresh spinner stops after a failure as well as after a success.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aPostWhoseFirstLoadFailedShowsOnRetry() throws Exception {
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        String post = "api/GET/social/post/p2.json";
        // Keeps the real post response so it can be put back before the retry.
        String answer = new String(Files.readAllBytes(new File(data, post).toPath()), StandardCharsets.UTF_8);
        // A string body where a post object is expected makes the first load of the post fail.
        AppDriver.writeResponse(data, post, "{\"body\": \"not a post\"}");
        mServer = AppDriver.startServer(data);
        RecyclerView list = openInbox().findViewById(R.id.notifications_list);
        AppDriver.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 6);
        AppDriver.clickRow(list, 1);
        SocialPostActivity postScreen = AppDriver.follow(SocialPostActivity.class);
        AlertDialog failed = AppDriver.awaitLatestAlert("Download failed");
        // Restored before the click, so the retry request receives the real post.
        AppDriver.writeResponse(data, post, answer);
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.awaitText(postScreen, "Anna completed the mission Shelf check.");
    }

    private NotificationActivity openInbox() {
        // Logs in as u1001 with TOKEN; the loop keeps the last MapFragment found and leaves map
        // null if there is none, which fails on the click below.
        MainActivity main = AppDriver.startAs("u1001", TOKEN);
        MapFragment map = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapFragment) {
                map = (MapFragment) fragment;
            }
        }
        map.getView().findViewById(R.id.header_button).performClick();
        return AppDriver.follow(NotificationActivity.class);
    }

    /**
     * What a pull on the list ends in: the layout's refresh listener.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Depends on SwipeRefreshLayout having a private field named mListener; otherwise
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(swipe)).onRefresh();
    }

    private static String message(RecyclerView list, int position) {
        // Reads the notification_msg text of the row that AppDriver.row returns for the given
        // position.
        return ((TextView) AppDriver.row(list, position).findViewById(R.id.notification_msg)).getText().toString();
    }

    private List<String> notificationRequests() {
        // Keeps "/notifications" and query forms such as "/notifications?page=2", but drops
        // sub-paths under "/notifications/"; each request becomes "METHOD path", matching the
        // expected lists above.
        return mServer.requests().stream().filter(r -> r.path.startsWith("/notifications") && !r.path.startsWith("/notifications/"))
                .map(r -> r.method + " " + r.path).collect(Collectors.toCollection(ArrayList::new));
    }
}
