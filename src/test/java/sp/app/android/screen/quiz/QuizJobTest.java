/*
 * Robolectric tests that take a quiz from its Missions card through details, questions, summary
 * and retry, against a StandInServer that answers from JSON files in a data folder. setUp starts
 * the server on the sample data, and tearDown stops whichever server mServer holds at the end,
 * because tests with edited data replace it. Before a step a test clears the server's request log,
 * then compares the exact calls it made, so extra or reordered requests fail. Answer rows start at
 * list position 2: row 2 sends the first answer id, row 3 the second, row 4 the third.
 */
package sp.app.android.screen.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.quiz_details.view.QuizDetailsActivity;
import sp.app.android.screen.quiz_details.view.QuizDetailsQuestionView;
import sp.app.android.screen.quiz_question.view.QuizQuestionActivity;
import sp.app.android.screen.quiz_summary.view.QuizSummaryActivity;
import sp.app.android.view.CheckableImageView;
import sp.app.android.view.MultimediaCardView;
import sp.app.android.view.StarsView;
import sp.app.android.view.circular_pager.CircularPager;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A quiz taken from its card on the Missions tab: details, questions, summary and retry.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizJobTest {

    private static final String PLAYER = "u1001";
    private static final String TOKEN = "token-player-4f1c9a";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Replaced when a test serves edited data; the old server is stopped first, so tearDown only
     * has the current one to stop.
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
    public void quizFromItsCardIsTakenAnsweredSummedUpAndRetried() throws Exception {
        MainActivity main = openMissions(AppDriver.SAMPLE_DATA, "q1");
        mServer.clearRequests();
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();

        // details: the quiz and its multimedia, no history for a quiz in progress
        QuizDetailsActivity details = AppDriver.follow(QuizDetailsActivity.class);
        AppDriver.awaitText(details, "Vitamin basics");
        assertTrue(AppDriver.visibleTexts(details).containsAll(texts("Three questions about the new vitamin range.", "Product guide")));
        assertEquals(details.getString(R.string.quiz_details_start_quiz), buttonText(details.findViewById(R.id.quiz_details_footer)));
        RecyclerView detailsList = details.findViewById(R.id.quiz_details_recycler_view);
        assertEquals(3, detailsList.getAdapter().getItemCount());
        assertTrue(AppDriver.row(detailsList, 2) instanceof MultimediaCardView);
        AppDriver.awaitRequest(mServer, "GET", "/images/quiz/range.png");
        // Only calls under the two prefixes count, each as method and path: the quiz itself, then
        // the image of the multimedia card in row 2.
        assertEquals(texts("GET /quiz/q1", "GET /images/quiz/range.png"), AppDriver.calls(mServer, "/quiz/", "/images/quiz/"));
        assertEquals("Bearer " + TOKEN, AppDriver.awaitLastRequest(mServer, "GET", "/quiz/q1").header("Authorization"));

        // question 1 of 3: the action waits for one answer
        mServer.clearRequests();
        details.findViewById(R.id.quiz_details_footer).performClick();
        QuizQuestionActivity question = AppDriver.follow(QuizQuestionActivity.class);
        assertTrue(details.isFinishing());
        AppDriver.awaitText(question, "Question 1 of 3");
        assertTrue(AppDriver.visibleTexts(question).containsAll(texts("Which vitamin does the sun help your body make?",
                "Choose 1 correct answer(s)", "Vitamin D", "Vitamin C", "Vitamin B12")));
        RecyclerView answers = question.findViewById(R.id.quiz_question_recycleview);
        View action = question.findViewById(R.id.quiz_question_button);
        assertFalse(action.isEnabled());
        // Row 2 toggles: the first click picks it and enables the action, the second unpicks it
        // and disables it, and a third picks it again before the answer is sent.
        AppDriver.clickRow(answers, 2);
        assertTrue(action.isEnabled());
        AppDriver.clickRow(answers, 2);
        assertFalse(action.isEnabled());
        AppDriver.clickRow(answers, 2);
        action.performClick();

        // question 2 of 3: two valid answers, a third can't be picked
        AppDriver.awaitText(question, "Question 2 of 3");
        // The PUT body is a JSON array of the picked answer ids; row 2 was the first answer,
        // q1-1-a.
        assertEquals("[\"q1-1-a\"]", AppDriver.awaitLastRequest(mServer, "PUT", "/quiz/answer/q1-1").body);
        assertTrue(AppDriver.visibleTexts(question).contains("Choose 2 correct answer(s)"));
        AppDriver.clickRow(answers, 2);
        // With two valid answers one pick keeps the action disabled, and the second pick enables
        // it.
        assertFalse(action.isEnabled());
        AppDriver.clickRow(answers, 4);
        assertTrue(action.isEnabled());
        // A pick over the limit is ignored: row 5 stays unpicked and the action stays enabled.
        AppDriver.clickRow(answers, 5);
        assertTrue(action.isEnabled());
        assertTrue(isPicked(AppDriver.row(answers, 4)));
        assertFalse(isPicked(AppDriver.row(answers, 5)));
        action.performClick();

        // question 3 of 3, then the summary
        AppDriver.awaitText(question, "Question 3 of 3");
        // Rows 2 and 4 map to the first and third answers, so the body lists q1-2-a and q1-2-c in
        // that order.
        assertEquals("[\"q1-2-a\",\"q1-2-c\"]", AppDriver.awaitLastRequest(mServer, "PUT", "/quiz/answer/q1-2").body);
        assertEquals(question.getString(R.string.quiz_question_close), buttonText(question.findViewById(R.id.quiz_question_button)));
        AppDriver.clickRow(answers, 2);
        action.performClick();
        QuizSummaryActivity summary = AppDriver.follow(QuizSummaryActivity.class);
        AppDriver.awaitText(summary, "Quiz finished");
        assertEquals("[\"q1-3-a\"]", AppDriver.awaitLastRequest(mServer, "PUT", "/quiz/answer/q1-3").body);
        // Questions are fetched once for the whole quiz, then come one PUT per question and then
        // the result.
        assertEquals(texts("GET /quiz/q1/questions", "PUT /quiz/answer/q1-1", "PUT /quiz/answer/q1-2", "PUT /quiz/answer/q1-3",
                "GET /quiz/q1/result"), AppDriver.calls(mServer, "/quiz/"));
        assertTrue(AppDriver.visibleTexts(summary).containsAll(texts("+ 13", "+ 33", "66%",
                "Good ride. Two out of three right: try the last one again.")));
        // Two of three stars are checked, matching the sample result's available 3 and gained 2,
        // the text the retry-without-retry test edits to gained 3.
        assertEquals(2, checkedStars(summary.findViewById(R.id.quiz_summary_stars)));
        assertEquals(3, ((StarsView) summary.findViewById(R.id.quiz_summary_stars)).getChildCount());
        assertEquals(View.GONE, summary.findViewById(R.id.quiz_summary_bonus).getVisibility());

        // retry: the questions again, each answer first shown graded
        mServer.clearRequests();
        summary.findViewById(R.id.quiz_summary_retry).performClick();
        QuizQuestionActivity retry = AppDriver.follow(QuizQuestionActivity.class);
        assertTrue(summary.isFinishing());
        AppDriver.awaitText(retry, "Question 1 of 3");
        RecyclerView retryAnswers = retry.findViewById(R.id.quiz_question_recycleview);
        AppDriver.clickRow(retryAnswers, 2);
        retry.findViewById(R.id.quiz_question_button).performClick();
        AppDriver.awaitRequest(mServer, "PUT", "/quiz/answer/q1-1");
        // On a retry the first action click grades the picked answer and keeps the question; the
        // success colour comes with the PUT's reply, so the test waits for it instead of asserting
        // at once.
        AppDriver.waitUntil("the graded answer", () -> answerColor(AppDriver.row(retryAnswers, 2)) == color(retry, R.color.success));
        assertTrue(AppDriver.visibleTexts(retry).contains("Question 1 of 3"));
        retry.findViewById(R.id.quiz_question_button).performClick();
        AppDriver.awaitText(retry, "Question 2 of 3");
        // The retry fetches the questions again but sends only the one answer, so moving on after
        // grading made no further call.
        assertEquals(texts("GET /quiz/q1/questions", "PUT /quiz/answer/q1-1"), AppDriver.calls(mServer, "/quiz/"));
    }

    @Test
    public void answeredQuizShowsItsQuestionHistoryAndCannotBeStarted() throws Exception {
        MainActivity main = openMissions(AppDriver.SAMPLE_DATA, "q2");
        mServer.clearRequests();
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        QuizDetailsActivity details = AppDriver.follow(QuizDetailsActivity.class);
        AppDriver.awaitText(details, "Know your monitor");

        // An answered quiz loads its history along with the quiz, and nothing else under /quiz/.
        assertEquals(texts("GET /quiz/q2", "GET /quiz/q2/history"), AppDriver.calls(mServer, "/quiz/"));
        assertEquals(View.GONE, details.findViewById(R.id.quiz_details_footer).getVisibility());
        RecyclerView list = details.findViewById(R.id.quiz_details_recycler_view);
        // the quiz, the questions header and the three answered questions
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(details.getString(R.string.quiz_details_questions_header), ((TextView) AppDriver.row(list, 1)).getText().toString());
        assertEquals("How many users can the monitor remember?", AppDriver.text(AppDriver.row(list, 2), R.id.quiz_details_question_text));
        assertEquals("How long is the warranty?", AppDriver.text(AppDriver.row(list, 4), R.id.quiz_details_question_text));
        assertTrue(AppDriver.row(list, 4) instanceof QuizDetailsQuestionView);
    }

    /**
     * A quiz in progress after a first attempt starts as a retry: the picked answer is graded
     * before moving on (a wrong pick, the missed right answer), graded answers can't be picked
     * again, and a result with every point and no retry shows the bonus and no retry. Back on
     * Missions, the details' result reloads the tasks.
     */
    @Test
    public void retryShowsGradedAnswersAndASummaryWithoutRetry() throws Exception {
        // A copy in the temporary folder, so the edits below leave the shared sample data
        // untouched for other tests.
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        // With firstAttempt false the quiz counts as retried: details offer restart, and the
        // question is graded before moving on.
        edit(data, "api/GET/quiz/q1.json", "\"firstAttempt\": true", "\"firstAttempt\": false");
        // A single question with three answers: positions 2, 3 and 4 hold q1-1-a, q1-1-b and
        // q1-1-c, and the title reads 1 of 1.
        AppDriver.writeResponse(data, "api/GET/quiz/q1/questions.json", "{\"body\": [{\"id\": \"q1-1\", \"text\": \"Which vitamin does the sun help your body make?\","
                + " \"pictureUrl\": null, \"validAnswerCount\": 1, \"answers\": [{\"id\": \"q1-1-a\", \"text\": \"Vitamin D\"},"
                + " {\"id\": \"q1-1-b\", \"text\": \"Vitamin C\"}, {\"id\": \"q1-1-c\", \"text\": \"Vitamin B12\"}]}]}");
        // The grading reply: q1-1-a is right, q1-1-b wrong, and q1-1-c is in neither list.
        AppDriver.writeResponse(data, "api/PUT/quiz/answer/q1-1.json", "{\"body\": {\"validAnswers\": [\"q1-1-a\"], \"invalidAnswers\": [\"q1-1-b\"]}}");
        edit(data, "api/GET/quiz/q1/result.json", "\"canRetry\": true", "\"canRetry\": false");
        // The match includes the newlines and indentation of the sample file; if that layout
        // differs, edit fails instead of leaving gained at 2.
        edit(data, "api/GET/quiz/q1/result.json", "\"available\": 3,\n      \"gained\": 2\n    }\n  }", "\"available\": 3,\n      \"gained\": 3\n    }\n  }");
        MainActivity main = openMissions(data, "q1");
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        QuizDetailsActivity details = AppDriver.follow(QuizDetailsActivity.class);
        AppDriver.awaitText(details, "Vitamin basics");
        assertEquals(details.getString(R.string.quiz_details_restart_quiz), buttonText(details.findViewById(R.id.quiz_details_footer)));

        details.findViewById(R.id.quiz_details_footer).performClick();
        QuizQuestionActivity retry = AppDriver.follow(QuizQuestionActivity.class);
        AppDriver.awaitText(retry, "Question 1 of 1");
        View action = retry.findViewById(R.id.quiz_question_button);
        assertEquals(retry.getString(R.string.quiz_question_next), buttonText(action));
        RecyclerView answers = retry.findViewById(R.id.quiz_question_recycleview);
        // Row 3 picks q1-1-b, the wrong answer; the log is cleared after the pick so only the
        // action's PUT is counted.
        AppDriver.clickRow(answers, 3);
        mServer.clearRequests();
        action.performClick();
        // The wrong pick turns the error colour once the grading reply arrives.
        AppDriver.waitUntil("the graded answers", () -> answerColor(AppDriver.row(answers, 3)) == color(retry, R.color.error));
        assertEquals("[\"q1-1-b\"]", AppDriver.awaitLastRequest(mServer, "PUT", "/quiz/answer/q1-1").body);
        // The missed right answer shows in the success colour without the picked icon, and the
        // answer in neither list keeps the plain text colour.
        assertEquals(color(retry, R.color.success), answerColor(AppDriver.row(answers, 2)));
        assertEquals(View.GONE, AppDriver.row(answers, 2).findViewById(R.id.quiz_answer_icon_right).getVisibility());
        assertEquals(color(retry, R.color.black_87), answerColor(AppDriver.row(answers, 4)));
        assertEquals(retry.getString(R.string.quiz_question_close), buttonText(action));
        AppDriver.clickRow(answers, 4);
        assertEquals(color(retry, R.color.black_87), answerColor(AppDriver.row(answers, 4)));

        action.performClick();
        QuizSummaryActivity summary = AppDriver.follow(QuizSummaryActivity.class);
        AppDriver.awaitText(summary, "100%");
        // Every point gained (3 of 3) shows the bonus, and canRetry false hides retry.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.quiz_summary_bonus).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.quiz_summary_retry).getVisibility());
        // Closing sent no second answer: one call under /quiz/answer/ since the log was cleared.
        assertEquals(1, AppDriver.calls(mServer, "/quiz/answer/").size());

        // back on Missions: the result the details left (RESULT_OK) reaches Missions, which reloads
        mServer.clearRequests();
        summary.findViewById(R.id.quiz_summary_missions).performClick();
        assertTrue(summary.isFinishing());
        // The result code is read from details' shadow and handed to main by hand with
        // receiveResult, keyed by the intent that started details.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(main).receiveResult(details.getIntent(), Activity.RESULT_OK, null);
        AppDriver.awaitRequest(mServer, "GET", "/tasks?filter=inProgress");
    }

    @Test
    public void refusedAnswerShowsTheErrorAndCanBeSentAgain() throws Exception {
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        File answer = new File(data, "api/PUT/quiz/answer/q1-1.json");
        byte[] good = Files.readAllBytes(answer.toPath());
        // Status 500 makes the first answer fail with the server error dialog.
        AppDriver.writeResponse(data, "api/PUT/quiz/answer/q1-1.json", "{\"status\": 500, \"body\": {\"message\": \"Internal error\"}}");
        MainActivity main = openMissions(data, "q1");
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        QuizDetailsActivity details = AppDriver.follow(QuizDetailsActivity.class);
        AppDriver.awaitText(details, "Vitamin basics");
        details.findViewById(R.id.quiz_details_footer).performClick();
        QuizQuestionActivity question = AppDriver.follow(QuizQuestionActivity.class);
        AppDriver.awaitText(question, "Question 1 of 3");
        RecyclerView answers = question.findViewById(R.id.quiz_question_recycleview);
        View action = question.findViewById(R.id.quiz_question_button);
        AppDriver.clickRow(answers, 2);
        action.performClick();

        AlertDialog dialog = AppDriver.awaitAlertDialog(question.getString(R.string.rest_error_server_title));
        assertEquals(question.getString(R.string.rest_error_server_description), AppDriver.text(dialog.getWindow().getDecorView(), android.R.id.message));
        // The overlay hides again once the call fails, which gives the action back.
        AppDriver.waitUntil("the action back", () -> question.findViewById(R.id.quiz_question_progress_overlay).getVisibility() == View.GONE);
        assertTrue(AppDriver.visibleTexts(question).contains("Question 1 of 3"));
        assertTrue(action.isEnabled());
        // The pick survives the failure, so the same answer can be sent again without picking it
        // anew.
        assertTrue(isPicked(AppDriver.row(answers, 2)));

        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Restored after the dialog closes and before the resend, so the second PUT gets the good
        // reply: two PUTs in all.
        Files.write(answer.toPath(), good);
        action.performClick();
        AppDriver.awaitText(question, "Question 2 of 3");
        assertEquals(2, AppDriver.calls(mServer, "/quiz/answer/q1-1").size());
    }

    // ---- steps

    /** Starts the app, opens the Missions tab and swipes its cards, as a user does, to the task. */
    private MainActivity openMissions(File data, String taskId) throws IOException {
        // Compared by identity: SAMPLE_DATA keeps the server from setUp, while any other folder
        // gets a new server on it, started before the app.
        if (data != AppDriver.SAMPLE_DATA) {
            mServer.stop();
            mServer = AppDriver.startServer(data);
        }
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        main.findViewById(R.id.tab_missions).performClick();
        // The task order is read from the same file the server answers GET
        // /tasks?filter=inProgress with, to find the target's card index.
        JsonArray tasks = new JsonParser().parse(new String(Files.readAllBytes(
                new File(data, "api/GET/tasks@filter=inProgress.json").toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("body");
        int target = -1;
        // The id must be in the file; the loop does not stop early, so with a duplicate id the
        // last index wins.
        for (int i = 0; i < tasks.size(); i++) {
            if (taskId.equals(tasks.get(i).getAsJsonObject().get("id").getAsString())) {
                target = i;
            }
        }
        int count = tasks.size();
        // Picks the shorter way round the circular pager: target forward swipes or count - target
        // backward ones, ties going forward. With 5 cards, target 2 takes two forward swipes and
        // target 4 one backward swipe.
        boolean toNext = target <= count - target;
        // The subtitle shows the 1-based card and the count; waiting for card 1 makes sure the
        // pager has loaded before the first swipe.
        AppDriver.awaitText(main, main.getString(R.string.missions_subtitle_text, 1, count));
        CircularPager pager = main.findViewById(R.id.missionsCircularPager);
        for (int idx = 0; idx != target; ) {
            swipe(pager, toNext);
            // A backward step adds count - 1 modulo count, so from card 0 of 5 it lands on 4
            // rather than -1.
            idx = (idx + (toNext ? 1 : count - 1)) % count;
            // Each swipe waits for its subtitle, so the next one starts only after the pager has
            // settled.
            AppDriver.awaitText(main, main.getString(R.string.missions_subtitle_text, idx + 1, count));
        }
        return main;
    }

    private static void swipe(View view, boolean toNext) {
        // All events share one down time; the finger moves along the middle line from 80% to 20%
        // of the width for the next card, and the reverse for the previous one.
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * (toNext ? 0.8f : 0.2f);
        float to = view.getWidth() * (toNext ? 0.2f : 0.8f);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart; on a 1000 px wide view going to the next card they run 740,
            // 680 … 200.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static boolean isPicked(View answer) {
        return answer.findViewById(R.id.quiz_answer_icon_right).getVisibility() == View.VISIBLE;
    }

    /**
     * Grading shows only in the answer text colour, compared with the resolved colour ints that
     * color() returns.
     */
    private static int answerColor(View answer) {
        return ((TextView) answer.findViewById(R.id.quiz_answer_text)).getCurrentTextColor();
    }

    private static int color(Activity activity, int colorRes) {
        return ContextCompat.getColor(activity, colorRes);
    }

    /**
     * Counts checked children; every child must be a CheckableImageView or the cast fails.
     */
    private static int checkedStars(StarsView stars) {
        int checked = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            checked += ((CheckableImageView) stars.getChildAt(i)).isChecked() ? 1 : 0;
        }
        return checked;
    }

    private static String buttonText(View button) {
        return AppDriver.text(button, R.id.buttonText);
    }

    private static List<String> texts(String... texts) {
        return Stream.of(texts).collect(Collectors.toList());
    }

    // ---- server data of one test

    private static void edit(File data, String file, String from, String to) throws IOException {
        // Fails when the text is missing, so an edit that matched nothing can't pass silently;
        // otherwise every occurrence is replaced and the file is written back through
        // writeResponse.
        String content = new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
        if (!content.contains(from)) {
            throw new AssertionError(file + " holds no " + from);
        }
        AppDriver.writeResponse(data, file, content.replace(from, to));
    }
}
