/*
 * Exercises the push message service and the push token service directly. Robolectric builds and
 * starts each one with an intent whose extras mimic an incoming message or a new token. The first
 * test runs the app into Main and watches two badge views; the second only listens to local
 * broadcasts; the third watches what the token service sends and what UserDataStorage keeps. Tests
 * that start a server copy the sample data into a temporary folder, so response files can be
 * rewritten during the test, and tearDown stops that server.
 */
package sp.app.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.map.view.MapFragment;
import sp.app.android.util.SharedAppContext;
import sp.app.android.view.TabBar;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * Push: a push message raises the bell's and the Missions tab's badges; a new push token
 * goes to the server while a session exists.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * Must match the session token stored for u1001, since the upload's Authorization header is
     * compared against it.
     */
    private static final String TOKEN = "token-player-4f1c9a";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private StandInServer mServer;

    @After
    public void tearDown() {
        // The broadcast-only test starts no server, so mServer stays null there.
        if (mServer != null) {
            AppDriver.stopServer(mServer);
        }
    }

    @Test
    public void aNewMissionPushLightsTheBellAndMissionsAndANewTokenReachesTheServer() throws Exception {
        // Nothing new on the server at the start, so both badges start off.
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        // Overwrites the sample answers of both new-item checks, so each reports nothing new.
        AppDriver.writeResponse(data, "api/GET/tasks/checkForNew.json", "{\"body\": {\"newTasks\": false}}");
        AppDriver.writeResponse(data, "api/GET/notifications/checkForNew.json", "{\"body\": {\"newNotifications\": false}}");
        mServer = AppDriver.startServer(data);
        MainActivity main = AppDriver.startAs("u1001", TOKEN);
        // The Missions tab is the TabBar's second child; its badge view is read once here and
        // polled later.
        View missionsBadge = ((TabBar) main.findViewById(R.id.main_tabbar)).getChildAt(1).findViewById(R.id.tabitem_badge);
        View bellBadge = mapPage(main).findViewById(R.id.header_notification_badge);
        // Badges are asserted only after both checks were requested and half a second has passed,
        // so their answers have had time to apply.
        AppDriver.waitUntil("both checks", () -> AppDriver.requested(mServer, "/tasks/checkForNew") && AppDriver.requested(mServer, "/notifications/checkForNew"));
        long settled = System.currentTimeMillis() + 500;
        AppDriver.waitUntil("the answers to settle", () -> System.currentTimeMillis() > settled);
        assertEquals(View.GONE, missionsBadge.getVisibility());
        assertEquals(View.GONE, bellBadge.getVisibility());

        // The test expects a titled newMission message to make both badges visible.
        push("notification.title", "New mission", "notification.body", "Pharmacy tour", "type", "newMission", "objectId", "m1");
        AppDriver.waitUntil("the badges", () -> missionsBadge.getVisibility() == View.VISIBLE && bellBadge.getVisibility() == View.VISIBLE);

        // Clears the log so the token upload becomes the first request, which is then read by
        // index.
        mServer.clearRequests();
        refreshToken("push-token-1");
        AppDriver.waitUntil("the token upload", () -> AppDriver.requested(mServer, "/profile/firebaseId"));
        StandInServer.Request upload = mServer.requests().get(0);
        assertEquals("POST /profile/firebaseId", upload.toString());
        assertEquals("Bearer " + TOKEN, upload.header("Authorization"));
        // The body carries the token under firebaseId as compact JSON, and the header uses the
        // session token that startAs stored.
        assertEquals("{\"firebaseId\":\"push-token-1\"}", upload.body);
    }

    @Test
    public void onlyNotificationMessagesBroadcastAndOnlyMissionTypesAnnounceAMission() {
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        IntentFilter filter = new IntentFilter("new_notification");
        filter.addAction("new_mission");
        broadcasts.registerReceiver(receiver, filter);

        // Without a notification title or body, even a newMission message broadcasts nothing.
        push("type", "newMission", "objectId", "m1");
        assertEquals(Collections.emptyList(), sent);
        // A body alone is enough for new_notification; the newLike type adds nothing more.
        push("notification.body", "Tom Berg liked your post.", "type", "newLike", "objectId", "p2");
        assertEquals(Arrays.asList("new_notification"), sent);
        sent.clear();
        // missingYou counts as a mission type, so new_mission follows new_notification, in that
        // order.
        push("notification.title", "We miss you", "type", "missingYou");
        assertEquals(Arrays.asList("new_notification", "new_mission"), sent);
        sent.clear();
        // With no type, only new_notification is sent.
        push("notification.title", "Hello");
        assertEquals(Arrays.asList("new_notification"), sent);
    }

    @Test
    public void theTokenGoesOnlyWithASessionAndOnceTheServerTookIt() throws Exception {
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        mServer = AppDriver.startServer(data);
        UserDataStorage storage = SharedAppContext.getServiceProvider().getService(R.id.module_user_data_storage);

        // No session: nothing is sent.
        refreshToken("push-token-1");
        // A fixed half-second wait, since a request that never comes cannot be awaited.
        settle();
        assertEquals(Collections.emptyList(), paths());

        // A refused upload keeps no token, so the next refresh sends it again.
        AppDriver.storeSession("u1001", TOKEN);
        // A 500 answer; after it the stored token must still be null, so the same token is not
        // treated as already sent.
        AppDriver.writeResponse(data, "api/POST/profile/firebaseId.json", "{\"status\": 500, \"body\": {\"code\": \"internal\", \"message\": \"down\"}}");
        refreshToken("push-token-1");
        AppDriver.waitUntil("the first upload", () -> paths().size() == 1);
        settle();
        assertEquals(null, storage.getFirebaseToken());
        // A 204 answer accepts the upload, and only then does the service store the token.
        AppDriver.writeResponse(data, "api/POST/profile/firebaseId.json", "{\"status\": 204}");
        refreshToken("push-token-1");
        AppDriver.waitUntil("the stored token", () -> "push-token-1".equals(storage.getFirebaseToken()));

        // The same token again is not sent; a new one is.
        refreshToken("push-token-1");
        // Repeating the stored token sends nothing: the count stays at the two earlier uploads.
        settle();
        assertEquals(2, paths().size());
        refreshToken("push-token-2");
        AppDriver.waitUntil("the new token", () -> "push-token-2".equals(storage.getFirebaseToken()));
        // Three uploads in all: the refused one, the accepted repeat and the new token.
        assertEquals(Arrays.asList("/profile/firebaseId", "/profile/firebaseId", "/profile/firebaseId"), paths());
    }

    /**
     * Takes extras as key, value pairs, so their count must be even; each push builds a fresh
     * service and delivers the intent through onStartCommand.
     */
    private static void push(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppFirebaseMessagingService.class);
        intent.putExtra("from", "sender-1");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(AppFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The new token travels in the intent's token extra, and each call builds a fresh service
     * instance.
     */
    private static void refreshToken(String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirebaseIDService.class);
        intent.putExtra("token", token);
        Robolectric.buildService(FirebaseIDService.class, intent).create().startCommand(0, 1);
    }

    private static void settle() {
        long settled = System.currentTimeMillis() + 500;
        AppDriver.waitUntil("the answers to settle", () -> System.currentTimeMillis() > settled);
    }

    /**
     * Finds the map page's view among Main's fragments, because the bell badge sits in that page's
     * header.
     */
    private static View mapPage(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no map page");
    }

    /**
     * Paths only, in the order the server received them, without their methods.
     */
    private List<String> paths() {
        return mServer.requests().stream().map(r -> r.path).collect(Collectors.toList());
    }
}
