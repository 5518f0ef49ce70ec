/*
 * Runs the Missions tab end to end under Robolectric, driving the real MainActivity through
 * AppDriver and MissionsDriver against a StandInServer that answers from sample data files. The
 * first test moves from the tab's cards to each screen they open and checks the request each
 * screen sends. The second copies the sample data and rewrites the in-progress response, so the
 * first load fails and its retry returns an empty list. Each test starts its own server into
 * mServer, and tearDown stops it after every test.
 */
package sp.app.android.screen.missions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.missions_details.view.MissionsDetailsActivity;
import sp.app.android.screen.planned_missions.view.PlannedMissionsActivity;
import sp.app.android.screen.quiz_details.view.QuizDetailsActivity;
import sp.app.android.screen.season_history_tasks.view.SeasonHistoryTasksActivity;
import sp.app.android.view.TextWithIconView;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sp.app.android.AppDriver.awaitRequest;
import static sp.app.android.screen.missions.MissionsDriver.missionsTitle;

/**
 * The Missions tab shows the player's in-progress tasks as swipeable cards; a mission card and a
 * quiz card open their details, the schedule icon the planned tasks, the history icon the
 * season's task history.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionsJobTest {

    /**
     * The identity handed to AppDriver.startAs; every request must carry TOKEN as a Bearer value
     * in its Authorization header.
     */
    private static final String PLAYER = "u1001";
    private static final String TOKEN = "token-player-4f1c9a";

    /**
     * Holds a per-test copy of the sample data, so rewritten responses never touch the shared set.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Each test assigns this before anything else, because tearDown stops whatever it holds.
     */
    private StandInServer mServer;

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void playerBrowsesCurrentAndPlannedMissions() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);

        MissionsDriver.openMissionsTab(main);
        // awaitRequest returns the matching request, so the first tasks load is checked for the
        // player's bearer token.
        assertEquals("Bearer " + TOKEN, awaitRequest(mServer, "GET", "/tasks?filter=inProgress").header("Authorization"));
        assertEquals("Mission 1 of 7", missionsTitle(main));
        TextWithIconView xp = main.findViewById(R.id.missionsExperienceTextWithIconView);
        // Both views are looked up once and read again after the swipe, because the same views
        // update as the current card changes.
        TextWithIconView currency = main.findViewById(R.id.missionsCurrencyTextWithIconView);
        // m1 carries a bonus of 3 x 10 XP and 3 x 5 coins on top of 60 XP and 30 coins.
        assertEquals("60 + 30", xp.getTextView().getText().toString());
        assertEquals("30 + 15", currency.getTextView().getText().toString());
        // visibleTexts also picks up the neighbouring cards, so several task names are visible at
        // once.
        List<String> cards = AppDriver.visibleTexts(main);
        assertTrue(cards.toString(), cards.containsAll(List.of("Pharmacy tour", "Product demo", "Know your monitor")));

        // The previous card of the first one is the last task, the quiz q2 (gained 27 of 40 XP).
        MissionsDriver.swipeCards(main, true, "Mission 7 of 7");
        // A quiz card shows gained over available, here 27 of 40 XP and 13 of 20 coins, instead of
        // base plus bonus.
        assertEquals("27 / 40", xp.getTextView().getText().toString());
        assertEquals("13 / 20", currency.getTextView().getText().toString());
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        QuizDetailsActivity quiz = AppDriver.follow(QuizDetailsActivity.class);
        assertEquals("q2", quiz.getIntent().getStringExtra("key_quiz_id"));
        awaitRequest(mServer, "GET", "/quiz/q2");

        // Swiping forward from card 7 lands on card 1, so the pager wraps round in both
        // directions.
        MissionsDriver.swipeCards(main, false, "Mission 1 of 7");
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        MissionsDetailsActivity details = AppDriver.follow(MissionsDetailsActivity.class);
        assertEquals("m1", details.getIntent().getStringExtra("key_mission_id"));
        awaitRequest(mServer, "GET", "/mission/m1");

        main.findViewById(R.id.missionsScheduleImageView).performClick();
        PlannedMissionsActivity planned = AppDriver.follow(PlannedMissionsActivity.class);
        RecyclerView plannedList = planned.findViewById(R.id.planned_missions_recycler_View);
        // The rows are checked only after both planned tasks have been bound into the list.
        AppDriver.waitUntil("planned tasks", () -> plannedList.getChildCount() == 2);
        assertEquals("Autumn fair", ((TextView) plannedList.getChildAt(0).findViewById(R.id.task_status_title)).getText().toString());
        assertEquals("Season rules", ((TextView) plannedList.getChildAt(1).findViewById(R.id.task_status_title)).getText().toString());
        assertTrue(((TextView) plannedList.getChildAt(0).findViewById(R.id.task_status_date)).getText().toString().startsWith("Starts "));
        // Exactly one planned-tasks request shows that opening the screen loads the list once.
        assertEquals(1, MissionsDriver.requests(mServer, "GET", "/tasks?filter=planned").size());

        main.findViewById(R.id.missionsHistoryImageView).performClick();
        SeasonHistoryTasksActivity history = AppDriver.follow(SeasonHistoryTasksActivity.class);
        awaitRequest(mServer, "GET", "/tasks?filter=historical");
        AppDriver.waitUntil("history rows", () -> AppDriver.visibleTexts(history).containsAll(List.of("Shelf check", "Know your monitor")));
    }

    /**
     * A load that fails as a read offers Retry and shows neither cards nor the empty state; the
     * retried load that brings an empty list shows the empty state.
     */
    @Test
    public void failedLoadOffersRetryAndAnEmptyListShowsTheEmptyState() throws Exception {
        // The copy is edited rather than the shared sample data.
        File data = AppDriver.copySampleData(mTemp.getRoot());
        // The body is an object where a list is read, so the read fails and the GET error dialog
        // appears.
        AppDriver.writeResponse(data, "api/GET/tasks@filter=inProgress.json", "{\"body\": {\"id\": \"not a list\"}}");
        mServer = AppDriver.startServer(data);
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);

        // The tab is clicked directly because openMissionsTab waits for cards or the empty state,
        // and a failed load shows neither.
        main.findViewById(R.id.tab_missions).performClick();
        Dialog dialog = MissionsDriver.awaitDialog(main.getString(R.string.rest_error_get_title));
        // The dialog shows exactly these four texts in this order: title, description, close and
        // retry.
        assertEquals(List.of(main.getString(R.string.rest_error_get_title), main.getString(R.string.rest_error_get_description),
                main.getString(R.string.rest_error_get_close), main.getString(R.string.rest_error_get_retry)), MissionsDriver.texts(dialog));
        // While the error stands, the cards, the empty state and the details button are all
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.missionsViewPagerContentContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.missionsEmptyState).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.missionsCheckDetailsBtn).getVisibility());

        // The response is rewritten before Retry is pressed, so the retried request reads the
        // empty list.
        AppDriver.writeResponse(data, "api/GET/tasks@filter=inProgress.json", "{\"body\": []}");
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the empty state", () -> main.findViewById(R.id.missionsEmptyState).getVisibility() == View.VISIBLE);
        // Two in-progress requests: the failed load and its retry.
        assertEquals(2, MissionsDriver.requests(mServer, "GET", "/tasks?filter=inProgress").size());
        // With no tasks, the toolbar title becomes the no-missions subtitle instead of a "Mission
        // n of m" count.
        assertEquals(main.getString(R.string.missions_subtitle_no_misssions), missionsTitle(main));
        assertEquals(View.GONE, main.findViewById(R.id.missionsViewPagerContentContainer).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.missionsCheckDetailsBtn).getVisibility());
        assertTrue(AppDriver.visibleTexts(main).toString(), AppDriver.visibleTexts(main).contains(main.getString(R.string.missions_empty_state_title)));
    }
}
