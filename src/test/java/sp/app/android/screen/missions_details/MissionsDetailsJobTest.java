/*
 * Drives the mission details screen opened from the Missions cards, checking the exact requests
 * and bodies it sends to a StandInServer. The first test uses the sample data: it deletes an
 * execution of m2, confirms and edits a count on m9 and ends m10 through a confirmation dialog;
 * each return to Missions reloads the tasks. The second overwrites the details of m9 and m10 in a
 * copied data folder with mission(), putting progress at or past the goal with a bonus open, and
 * makes every execution PUT for m10 answer 500. Each swipe moves one card forward, so missions are
 * opened in pager order.
 */
package sp.app.android.screen.missions_details;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.missions.MissionsDriver;
import sp.app.android.screen.missions_details.view.MissionsDetailsActivity;
import sp.app.android.view.ButtonWithProgress;
import sp.app.android.view.MissionDetailsExecutionCardView;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sp.app.android.AppDriver.awaitRequest;
import static sp.app.android.screen.missions.MissionsDriver.requests;

/**
 * Mission details with executions; a mission without verification methods is confirmed and
 * its count edited with the number picker, an execution is deleted, and a full mission is ended.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionsDetailsJobTest {

    private static final String PLAYER = "u1001";
    private static final String TOKEN = "token-player-4f1c9a";
    /**
     * Fragment tag under which the number picker dialog is looked up.
     */
    private static final String PICKER_TAG = "number_picker_dialog";

    /**
     * Holds the copied data folder for the test that overwrites responses.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Each test assigns this first; tearDown stops whatever it holds.
     */
    private StandInServer mServer;

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void playerCountsDeletesAndEndsMissions() throws Exception {
        // The first test runs on the shared sample data unchanged.
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        MissionsDriver.openMissionsTab(main);

        // m2 has proof-carrying executions; the second one may still be deleted.
        MissionsDriver.swipeCards(main, false, "Mission 2 of 7");
        MissionsDetailsActivity m2 = openDetails(main, "m2");
        List<MissionDetailsExecutionCardView> cards = executionCards(m2);
        // The last collected card is e22, the execution this test deletes.
        MissionDetailsExecutionCardView e22 = cards.get(cards.size() - 1);
        assertEquals("Second demo, two pharmacists attended.", text(e22, R.id.mission_details_execution_card_desc_text));
        assertTrue(AppDriver.visibleTexts(m2).contains("Obchodna 12, Bratislava"));
        // Requests are cleared first, so the following awaitRequest calls only match what the
        // delete click sends.
        mServer.clearRequests();
        e22.findViewById(R.id.mission_details_execution_card_delete_btn).performClick();
        // The delete goes to the execution's own id with the bearer header, and is followed by a
        // reload of m2.
        assertEquals("Bearer " + TOKEN, awaitRequest(mServer, "DELETE", "/mission/execution/e22").header("Authorization"));
        awaitRequest(mServer, "GET", "/mission/m2");
        backToMissions(m2, main);

        // m9 has no verification methods: its executions are a count.
        MissionsDriver.swipeCards(main, false, "Mission 3 of 7");
        MissionsDetailsActivity m9 = openDetails(main, "m9");
        // The progress percentage is derived from the counts: 2 of 5 is 40%.
        assertTrue(AppDriver.visibleTexts(m9).containsAll(List.of("Shelf facings",
                "Count the facings of our range on the shelves of every store you visit.", "40%", "2 / 5")));
        // The second row is the mission's picture.
        RecyclerView list = m9.findViewById(R.id.missions_details_recycler_view);
        // Row 1 is scrolled into view so it is bound and the mission's picture is fetched.
        list.scrollToPosition(1);
        awaitRequest(mServer, "GET", "/images/media/shelf.png");
        // A count mission's card shows its count in the id text and "Completed" in the time text.
        MissionDetailsExecutionCardView count = executionCards(m9).get(0);
        assertEquals("2", text(count, R.id.mission_details_execution_card_id_text));
        assertEquals("Completed", text(count, R.id.mission_details_execution_card_when_text));

        mServer.clearRequests();
        m9.findViewById(R.id.missions_details_confirm_execution_btn).performClick();
        // Confirming sends the current count plus one: 2 + 1 = 3.
        assertEquals("{\"count\":3}", awaitRequest(mServer, "PUT", "/mission/m9/execution").body);
        awaitRequest(mServer, "GET", "/mission/m9");

        mServer.clearRequests();
        executionCards(m9).get(0).findViewById(R.id.mission_details_execution_card_edit_btn).performClick();
        Dialog picker = MissionsDriver.dialogFragment(m9, PICKER_TAG);
        NumberPicker wheel = picker.findViewById(R.id.number_picker_dialog_picker);
        // The picker runs from 1 to the goal of 5 and starts at the card's count of 2.
        assertEquals(List.of(1, 5, 2), List.of(wheel.getMinValue(), wheel.getMaxValue(), wheel.getValue()));
        wheel.setValue(4);
        picker.findViewById(R.id.number_picker_dialog_positive_btn).performClick();
        // The picked value is sent as the new count as it stands, not added to the old one.
        assertEquals("{\"count\":4}", awaitRequest(mServer, "PUT", "/mission/m9/execution").body);
        awaitRequest(mServer, "GET", "/mission/m9");
        // The picker closes only after the PUT and the reload, so this waits for it.
        AppDriver.waitUntil("the picker to close", () -> m9.getSupportFragmentManager().findFragmentByTag(PICKER_TAG) == null);
        backToMissions(m9, main);

        // m10 is full: the button ends it after a confirmation.
        MissionsDriver.swipeCards(main, false, "Mission 4 of 7");
        MissionsDetailsActivity m10 = openDetails(main, "m10");
        ButtonWithProgress end = m10.findViewById(R.id.missions_details_confirm_execution_btn);
        // A full mission offers "End mission" on the same button that confirms executions.
        assertTrue(AppDriver.visibleTexts(m10).contains("End mission"));
        end.performClick();
        Dialog confirm = MissionsDriver.dialogFragment(m10, "end_mission_dialog");
        // The confirmation dialog shows exactly these four texts in this order.
        assertEquals(List.of("Ride on without proof?", "You have not shown the sheriff any proof. Send the job anyway?", "Send", "Back"),
                MissionsDriver.texts(confirm));
        mServer.clearRequests();
        // In this dialog the negative button is the one that sends the finalize request.
        confirm.findViewById(R.id.confirmationDialogNegativeButton).performClick();
        awaitRequest(mServer, "POST", "/mission/m10/finalize");
        AppDriver.waitUntil("the details to close", m10::isFinishing);
        // Ending a mission finishes the details screen with RESULT_OK and a KEY_BONUS flag set to
        // true.
        assertEquals(Activity.RESULT_OK, shadowOf(m10).getResultCode());
        assertTrue(shadowOf(m10).getResultIntent().getBooleanExtra(MissionsDetailsActivity.KEY_BONUS, false));
        // Handing the result to MainActivity makes Missions reload its tasks.
        MissionsDriver.returnResult(m10, main);
        awaitRequest(mServer, "GET", "/tasks?filter=inProgress");
    }

    /**
     * The iteration sent for a mission with a bonus: the first bonus execution starts at 1, a
     * later one continues the bonus execution's count, whose picker stops at the bonus's maximum.
     * A refused count change offers no retry and leaves the screen usable, sending nothing again.
     */
    @Test
    public void bonusIterationsAndARefusedCountChange() throws Exception {
        File data = AppDriver.copySampleData(mTemp.getRoot());
        // m9: the goal of 5 is reached, a bonus of up to 3 more is open.
        AppDriver.writeResponse(data, "api/GET/mission/m9.json", mission("m9", 5, 5,
                "{\"id\": \"e91\", \"created\": -3600, \"immutable\": true, \"iterations\": 5, \"artifacts\": []}"));
        // m10: 2 bonus iterations done on top of 5; the server refuses count changes.
        AppDriver.writeResponse(data, "api/GET/mission/m10.json", mission("m10", 5, 7,
                "{\"id\": \"e101\", \"created\": -7200, \"immutable\": true, \"iterations\": 5, \"artifacts\": []},"
                        + "{\"id\": \"e102\", \"created\": -3600, \"immutable\": false, \"iterations\": 2, \"artifacts\": []}"));
        // Every count change for m10 is answered with status 500.
        AppDriver.writeResponse(data, "api/PUT/mission/m10/execution.json", "{\"status\": 500}");
        mServer = AppDriver.startServer(data);
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        MissionsDriver.openMissionsTab(main);

        // m9 is the third card, so two swipes are needed from the first.
        MissionsDriver.swipeCards(main, false, "Mission 2 of 7");
        MissionsDriver.swipeCards(main, false, "Mission 3 of 7");
        MissionsDetailsActivity m9 = openDetails(main, "m9");
        // At its goal, with the bonus still open, m9 offers "Confirm execution" instead of "End
        // mission".
        assertTrue(AppDriver.visibleTexts(m9).contains("Confirm execution"));
        mServer.clearRequests();
        m9.findViewById(R.id.missions_details_confirm_execution_btn).performClick();
        // The first bonus execution starts at 1, although the only execution, e91, already holds 5
        // iterations.
        assertEquals("{\"count\":1}", awaitRequest(mServer, "PUT", "/mission/m9/execution").body);
        awaitRequest(mServer, "GET", "/mission/m9");
        backToMissions(m9, main);

        MissionsDriver.swipeCards(main, false, "Mission 4 of 7");
        MissionsDetailsActivity m10 = openDetails(main, "m10");
        // Progress reads gained 7 against the goal of 5, plus 2 as bonus.
        assertTrue(AppDriver.visibleTexts(m10).contains("7 / 5 +2"));
        List<MissionDetailsExecutionCardView> cards = executionCards(m10);
        // The second card is e102, which shows its 2 bonus iterations.
        assertEquals("2", text(cards.get(1), R.id.mission_details_execution_card_id_text));
        assertTrue(AppDriver.visibleTexts(m10).contains(m10.getString(R.string.mission_details_bonus_objective_header)));

        mServer.clearRequests();
        ButtonWithProgress confirm = m10.findViewById(R.id.missions_details_confirm_execution_btn);
        confirm.performClick();
        // A later confirmation continues the open bonus execution: 2 + 1 = 3.
        assertEquals("{\"count\":3}", awaitRequest(mServer, "PUT", "/mission/m10/execution").body);
        AlertDialog refused = (AlertDialog) MissionsDriver.awaitDialog(m10.getString(R.string.rest_error_server_title));
        // The server error dialog has only title, description and close: no retry is offered.
        assertEquals(List.of(m10.getString(R.string.rest_error_server_title), m10.getString(R.string.rest_error_server_description),
                m10.getString(R.string.rest_error_server_close)), MissionsDriver.texts(refused));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MissionsDriver.idle(500);
        // After closing the error, the button's progress is gone and no second PUT was sent.
        assertFalse(confirm.isProgressShow());
        assertEquals(1, requests(mServer, "PUT", "/mission/m10/execution").size());

        mServer.clearRequests();
        executionCards(m10).get(1).findViewById(R.id.mission_details_execution_card_edit_btn).performClick();
        Dialog picker = MissionsDriver.dialogFragment(m10, PICKER_TAG);
        NumberPicker wheel = picker.findViewById(R.id.number_picker_dialog_picker);
        // For a bonus execution, the picker stops at the bonus maximum of 3 instead of the goal.
        assertEquals(List.of(1, 3, 2), List.of(wheel.getMinValue(), wheel.getMaxValue(), wheel.getValue()));
        wheel.setValue(1);
        picker.findViewById(R.id.number_picker_dialog_positive_btn).performClick();
        assertEquals("{\"count\":1}", awaitRequest(mServer, "PUT", "/mission/m10/execution").body);
        ((AlertDialog) MissionsDriver.awaitDialog(m10.getString(R.string.rest_error_server_title))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MissionsDriver.idle(500);
        // After a refused change, the picker is gone and the PUT was sent only once.
        assertNull(m10.getSupportFragmentManager().findFragmentByTag(PICKER_TAG));
        assertEquals(1, requests(mServer, "PUT", "/mission/m10/execution").size());
    }

    /**
     * Builds a mission details response without verification methods: available is the goal and
     * gained the progress, with a bonus of up to 3 iterations at 10 XP and 5 coins each;
     * executions is inserted raw into the array, so callers pass comma-separated JSON objects.
     */
    private static String mission(String id, int available, int gained, String executions) {
        return "{\"body\": {\"id\": \"" + id + "\", \"description\": {\"text\": \"Bonus rules\", \"multimedia\": []},"
                + " \"verificationMethods\": [], \"title\": \"Bonus " + id + "\","
                + " \"xp\": {\"available\": 40, \"gained\": 40}, \"currency\": {\"available\": 20, \"gained\": 20},"
                + " \"progress\": {\"available\": " + available + ", \"gained\": " + gained + "},"
                + " \"bonus\": {\"maxIteration\": 3, \"xpPerIteration\": 10, \"currencyPerIteration\": 5},"
                + " \"displayTryHard\": false, \"validFrom\": -86400, \"validTo\": 86400, \"KPIs\": [],"
                + " \"status\": \"inProgress\", \"executions\": [" + executions + "], \"results\": [], \"isNew\": false}}";
    }

    /**
     * Opens the current card's details, checks that they belong to the expected mission and waits
     * until their list is shown.
     */
    private MissionsDetailsActivity openDetails(MainActivity main, String missionId) {
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        MissionsDetailsActivity details = AppDriver.follow(MissionsDetailsActivity.class);
        assertEquals(missionId, details.getIntent().getStringExtra("key_mission_id"));
        AppDriver.waitUntil("the mission", () -> details.findViewById(R.id.missions_details_recycler_view).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Back from the details: a changed mission returns RESULT_OK, and Missions reloads its tasks. */
    private void backToMissions(MissionsDetailsActivity details, MainActivity main) {
        // Going back sets the result that tells Missions to reload.
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Cleared before the result is delivered, so the awaited GET can only be the reload.
        mServer.clearRequests();
        // The reload rebuilds the cards: wait until the current one is replaced.
        View card = ((ViewGroup) main.findViewById(R.id.missionsCircularPager)).getChildAt(0);
        // The card is captured before the result goes back; once it is detached from the pager,
        // the reload has rebuilt the cards.
        MissionsDriver.returnResult(details, main);
        awaitRequest(mServer, "GET", "/tasks?filter=inProgress");
        AppDriver.waitUntil("the reloaded cards", () -> card.getParent() == null);
    }

    /** Scrolls the details list to its end, where the executions are, and returns their cards. */
    private static List<MissionDetailsExecutionCardView> executionCards(AppCompatActivity details) {
        RecyclerView list = details.findViewById(R.id.missions_details_recycler_view);
        // Scrolls to the last item and idles for 200 ms so the rows are laid out before they are
        // read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        MissionsDriver.idle(200);
        List<MissionDetailsExecutionCardView> cards = new ArrayList<>();
        // Only rows attached to the list are collected, in list order, so an execution card
        // scrolled out of view is left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof MissionDetailsExecutionCardView) {
                cards.add((MissionDetailsExecutionCardView) list.getChildAt(i));
            }
        }
        return cards;
    }

    /**
     * Reads the text of the TextView with the given id inside parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
