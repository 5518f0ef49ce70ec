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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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
 * J11: a quiz taken from its card on the Missions tab: details, questions, summary and retry.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizJobTest {

    private static final String PLAYER = "u1001";
    private static final String TOKEN = "token-player-4f1c9a";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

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
        waitText(details, "Vitamin basics");
        assertTrue(AppDriver.visibleTexts(details).containsAll(texts("Three questions about the new vitamin range.", "Product guide")));
        assertEquals(details.getString(R.string.quiz_details_start_quiz), buttonText(details.findViewById(R.id.quiz_details_footer)));
        RecyclerView detailsList = details.findViewById(R.id.quiz_details_recycler_view);
        assertEquals(3, detailsList.getAdapter().getItemCount());
        assertTrue(row(detailsList, 2) instanceof MultimediaCardView);
        waitRequest("GET", "/images/quiz/range.png");
        assertEquals(texts("GET /quiz/q1", "GET /images/quiz/range.png"), calls("/quiz/", "/images/quiz/"));
        assertEquals("Bearer " + TOKEN, request("GET", "/quiz/q1").header("Authorization"));

        // question 1 of 3: the action waits for one answer
        mServer.clearRequests();
        details.findViewById(R.id.quiz_details_footer).performClick();
        QuizQuestionActivity question = AppDriver.follow(QuizQuestionActivity.class);
        assertTrue(details.isFinishing());
        waitText(question, "Question 1 of 3");
        assertTrue(AppDriver.visibleTexts(question).containsAll(texts("Which vitamin does the sun help your body make?",
                "Choose 1 correct answer(s)", "Vitamin D", "Vitamin C", "Vitamin B12")));
        RecyclerView answers = question.findViewById(R.id.quiz_question_recycleview);
        View action = question.findViewById(R.id.quiz_question_button);
        assertFalse(action.isEnabled());
        clickRow(answers, 2);
        assertTrue(action.isEnabled());
        clickRow(answers, 2);
        assertFalse(action.isEnabled());
        clickRow(answers, 2);
        action.performClick();

        // question 2 of 3: two valid answers, a third can't be picked
        waitText(question, "Question 2 of 3");
        assertEquals("[\"q1-1-a\"]", request("PUT", "/quiz/answer/q1-1").body);
        assertTrue(AppDriver.visibleTexts(question).contains("Choose 2 correct answer(s)"));
        clickRow(answers, 2);
        assertFalse(action.isEnabled());
        clickRow(answers, 4);
        assertTrue(action.isEnabled());
        clickRow(answers, 5);
        assertTrue(action.isEnabled());
        assertTrue(isPicked(row(answers, 4)));
        assertFalse(isPicked(row(answers, 5)));
        action.performClick();

        // question 3 of 3, then the summary
        waitText(question, "Question 3 of 3");
        assertEquals("[\"q1-2-a\",\"q1-2-c\"]", request("PUT", "/quiz/answer/q1-2").body);
        assertEquals(question.getString(R.string.quiz_question_close), buttonText(question.findViewById(R.id.quiz_question_button)));
        clickRow(answers, 2);
        action.performClick();
        QuizSummaryActivity summary = AppDriver.follow(QuizSummaryActivity.class);
        waitText(summary, "Quiz finished");
        assertEquals("[\"q1-3-a\"]", request("PUT", "/quiz/answer/q1-3").body);
        assertEquals(texts("GET /quiz/q1/questions", "PUT /quiz/answer/q1-1", "PUT /quiz/answer/q1-2", "PUT /quiz/answer/q1-3",
                "GET /quiz/q1/result"), calls("/quiz/"));
        assertTrue(AppDriver.visibleTexts(summary).containsAll(texts("+ 13", "+ 33", "66%",
                "Good ride. Two out of three right: try the last one again.")));
        assertEquals(2, checkedStars(summary.findViewById(R.id.quiz_summary_stars)));
        assertEquals(3, ((StarsView) summary.findViewById(R.id.quiz_summary_stars)).getChildCount());
        assertEquals(View.GONE, summary.findViewById(R.id.quiz_summary_bonus).getVisibility());

        // retry: the questions again, each answer first shown graded
        mServer.clearRequests();
        summary.findViewById(R.id.quiz_summary_retry).performClick();
        QuizQuestionActivity retry = AppDriver.follow(QuizQuestionActivity.class);
        assertTrue(summary.isFinishing());
        waitText(retry, "Question 1 of 3");
        RecyclerView retryAnswers = retry.findViewById(R.id.quiz_question_recycleview);
        clickRow(retryAnswers, 2);
        retry.findViewById(R.id.quiz_question_button).performClick();
        waitRequest("PUT", "/quiz/answer/q1-1");
        AppDriver.waitUntil("the graded answer", () -> answerColor(row(retryAnswers, 2)) == color(retry, R.color.success));
        assertTrue(AppDriver.visibleTexts(retry).contains("Question 1 of 3"));
        retry.findViewById(R.id.quiz_question_button).performClick();
        waitText(retry, "Question 2 of 3");
        assertEquals(texts("GET /quiz/q1/questions", "PUT /quiz/answer/q1-1"), calls("/quiz/"));
    }

    @Test
    public void answeredQuizShowsItsQuestionHistoryAndCannotBeStarted() throws Exception {
        MainActivity main = openMissions(AppDriver.SAMPLE_DATA, "q2");
        mServer.clearRequests();
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        QuizDetailsActivity details = AppDriver.follow(QuizDetailsActivity.class);
        waitText(details, "Know your monitor");

        assertEquals(texts("GET /quiz/q2", "GET /quiz/q2/history"), calls("/quiz/"));
        assertEquals(View.GONE, details.findViewById(R.id.quiz_details_footer).getVisibility());
        RecyclerView list = details.findViewById(R.id.quiz_details_recycler_view);
        // the quiz, the questions header and the three answered questions
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(details.getString(R.string.quiz_details_questions_header), ((TextView) row(list, 1)).getText().toString());
        assertEquals("How many users can the monitor remember?", text(row(list, 2), R.id.quiz_details_question_text));
        assertEquals("How long is the warranty?", text(row(list, 4), R.id.quiz_details_question_text));
        assertTrue(row(list, 4) instanceof QuizDetailsQuestionView);
    }

    /**
     * A quiz in progress after a first attempt starts as a retry: the picked answer is graded
     * before moving on (a wrong pick, the missed right answer), graded answers can't be picked
     * again, and a result with every point and no retry shows the bonus and no retry. Back on
     * Missions, the details' result reloads the tasks.
     */
    @Test
    public void retryShowsGradedAnswersAndASummaryWithoutRetry() throws Exception {
        File data = copySampleData();
        edit(data, "api/GET/quiz/q1.json", "\"firstAttempt\": true", "\"firstAttempt\": false");
        write(data, "api/GET/quiz/q1/questions.json", "{\"body\": [{\"id\": \"q1-1\", \"text\": \"Which vitamin does the sun help your body make?\","
                + " \"pictureUrl\": null, \"validAnswerCount\": 1, \"answers\": [{\"id\": \"q1-1-a\", \"text\": \"Vitamin D\"},"
                + " {\"id\": \"q1-1-b\", \"text\": \"Vitamin C\"}, {\"id\": \"q1-1-c\", \"text\": \"Vitamin B12\"}]}]}");
        write(data, "api/PUT/quiz/answer/q1-1.json", "{\"body\": {\"validAnswers\": [\"q1-1-a\"], \"invalidAnswers\": [\"q1-1-b\"]}}");
        edit(data, "api/GET/quiz/q1/result.json", "\"canRetry\": true", "\"canRetry\": false");
        edit(data, "api/GET/quiz/q1/result.json", "\"available\": 3,\n      \"gained\": 2\n    }\n  }", "\"available\": 3,\n      \"gained\": 3\n    }\n  }");
        MainActivity main = openMissions(data, "q1");
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        QuizDetailsActivity details = AppDriver.follow(QuizDetailsActivity.class);
        waitText(details, "Vitamin basics");
        assertEquals(details.getString(R.string.quiz_details_restart_quiz), buttonText(details.findViewById(R.id.quiz_details_footer)));

        details.findViewById(R.id.quiz_details_footer).performClick();
        QuizQuestionActivity retry = AppDriver.follow(QuizQuestionActivity.class);
        waitText(retry, "Question 1 of 1");
        View action = retry.findViewById(R.id.quiz_question_button);
        assertEquals(retry.getString(R.string.quiz_question_next), buttonText(action));
        RecyclerView answers = retry.findViewById(R.id.quiz_question_recycleview);
        clickRow(answers, 3);
        mServer.clearRequests();
        action.performClick();
        AppDriver.waitUntil("the graded answers", () -> answerColor(row(answers, 3)) == color(retry, R.color.error));
        assertEquals("[\"q1-1-b\"]", request("PUT", "/quiz/answer/q1-1").body);
        assertEquals(color(retry, R.color.success), answerColor(row(answers, 2)));
        assertEquals(View.GONE, row(answers, 2).findViewById(R.id.quiz_answer_icon_right).getVisibility());
        assertEquals(color(retry, R.color.black_87), answerColor(row(answers, 4)));
        assertEquals(retry.getString(R.string.quiz_question_close), buttonText(action));
        clickRow(answers, 4);
        assertEquals(color(retry, R.color.black_87), answerColor(row(answers, 4)));

        action.performClick();
        QuizSummaryActivity summary = AppDriver.follow(QuizSummaryActivity.class);
        waitText(summary, "100%");
        assertEquals(View.VISIBLE, summary.findViewById(R.id.quiz_summary_bonus).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.quiz_summary_retry).getVisibility());
        assertEquals(1, calls("/quiz/answer/").size());

        // back on Missions: the result the details left (RESULT_OK) reaches Missions, which reloads
        mServer.clearRequests();
        summary.findViewById(R.id.quiz_summary_missions).performClick();
        assertTrue(summary.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(main).receiveResult(details.getIntent(), Activity.RESULT_OK, null);
        waitRequest("GET", "/tasks?filter=inProgress");
    }

    @Test
    public void refusedAnswerShowsTheErrorAndCanBeSentAgain() throws Exception {
        File data = copySampleData();
        File answer = new File(data, "api/PUT/quiz/answer/q1-1.json");
        byte[] good = Files.readAllBytes(answer.toPath());
        write(data, "api/PUT/quiz/answer/q1-1.json", "{\"status\": 500, \"body\": {\"message\": \"Internal error\"}}");
        MainActivity main = openMissions(data, "q1");
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        QuizDetailsActivity details = AppDriver.follow(QuizDetailsActivity.class);
        waitText(details, "Vitamin basics");
        details.findViewById(R.id.quiz_details_footer).performClick();
        QuizQuestionActivity question = AppDriver.follow(QuizQuestionActivity.class);
        waitText(question, "Question 1 of 3");
        RecyclerView answers = question.findViewById(R.id.quiz_question_recycleview);
        View action = question.findViewById(R.id.quiz_question_button);
        clickRow(answers, 2);
        action.performClick();

        AlertDialog dialog = errorDialog(question.getString(R.string.rest_error_server_title));
        assertEquals(question.getString(R.string.rest_error_server_description), text(dialog.getWindow().getDecorView(), android.R.id.message));
        AppDriver.waitUntil("the action back", () -> question.findViewById(R.id.quiz_question_progress_overlay).getVisibility() == View.GONE);
        assertTrue(AppDriver.visibleTexts(question).contains("Question 1 of 3"));
        assertTrue(action.isEnabled());
        assertTrue(isPicked(row(answers, 2)));

        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Files.write(answer.toPath(), good);
        action.performClick();
        waitText(question, "Question 2 of 3");
        assertEquals(2, calls("/quiz/answer/q1-1").size());
    }

    // ---- steps

    /** Starts the app, opens the Missions tab and swipes its cards, as a user does, to the task. */
    private MainActivity openMissions(File data, String taskId) throws IOException {
        if (data != AppDriver.SAMPLE_DATA) {
            mServer.stop();
            mServer = AppDriver.startServer(data);
        }
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        main.findViewById(R.id.tab_missions).performClick();
        JsonArray tasks = new JsonParser().parse(new String(Files.readAllBytes(
                new File(data, "api/GET/tasks@filter=inProgress.json").toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("body");
        int target = -1;
        for (int i = 0; i < tasks.size(); i++) {
            if (taskId.equals(tasks.get(i).getAsJsonObject().get("id").getAsString())) {
                target = i;
            }
        }
        int count = tasks.size();
        boolean toNext = target <= count - target;
        waitText(main, main.getString(R.string.missions_subtitle_text, 1, count));
        CircularPager pager = main.findViewById(R.id.missionsCircularPager);
        for (int idx = 0; idx != target; ) {
            swipe(pager, toNext);
            idx = (idx + (toNext ? 1 : count - 1)) % count;
            waitText(main, main.getString(R.string.missions_subtitle_text, idx + 1, count));
        }
        return main;
    }

    private static void swipe(View view, boolean toNext) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * (toNext ? 0.8f : 0.2f);
        float to = view.getWidth() * (toNext ? 0.2f : 0.8f);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppDriver.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    private static boolean isPicked(View answer) {
        return answer.findViewById(R.id.quiz_answer_icon_right).getVisibility() == View.VISIBLE;
    }

    private static int answerColor(View answer) {
        return ((TextView) answer.findViewById(R.id.quiz_answer_text)).getCurrentTextColor();
    }

    private static int color(Activity activity, int colorRes) {
        return ContextCompat.getColor(activity, colorRes);
    }

    private static int checkedStars(StarsView stars) {
        int checked = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            checked += ((CheckableImageView) stars.getChildAt(i)).isChecked() ? 1 : 0;
        }
        return checked;
    }

    private static String buttonText(View button) {
        return text(button, R.id.buttonText);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The showing error dialog of that title. */
    private static AlertDialog errorDialog(String title) {
        AlertDialog[] found = new AlertDialog[1];
        AppDriver.waitUntil("the \"" + title + "\" dialog", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView titleView = dialog.isShowing() ? dialog.findViewById(R.id.alertTitle) : null;
                if (dialog instanceof AlertDialog && titleView != null && title.equals(titleView.getText().toString())) {
                    found[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void waitText(Activity activity, String text) {
        AppDriver.waitUntil("\"" + text + "\"", () -> AppDriver.visibleTexts(activity).contains(text));
    }

    private static List<String> texts(String... texts) {
        return Stream.of(texts).collect(Collectors.toList());
    }

    // ---- what the app sent

    private void waitRequest(String method, String path) {
        AppDriver.waitUntil(method + " " + path, () -> mServer.requests().stream().anyMatch(r -> r.method.equals(method) && r.path.equals(path)));
    }

    private StandInServer.Request request(String method, String path) {
        waitRequest(method, path);
        return mServer.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path)).reduce((a, b) -> b).get();
    }

    /** The requests whose path starts with one of the prefixes, as "METHOD path". */
    private List<String> calls(String... prefixes) {
        return mServer.requests().stream().filter(r -> Stream.of(prefixes).anyMatch(r.path::startsWith))
                .map(r -> r.method + " " + r.path).collect(Collectors.toList());
    }

    // ---- server data of one test

    private File copySampleData() throws IOException {
        Path source = AppDriver.SAMPLE_DATA.toPath();
        Path target = mTemp.newFolder("data").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path copy = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return target.toFile();
    }

    private static void write(File data, String file, String content) throws IOException {
        Files.write(new File(data, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static void edit(File data, String file, String from, String to) throws IOException {
        String content = new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
        if (!content.contains(from)) {
            throw new AssertionError(file + " holds no " + from);
        }
        write(data, file, content.replace(from, to));
    }
}
