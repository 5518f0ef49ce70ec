/*
 * Opens post p2 from the Social feed under Robolectric and checks its comment screen against a
 * local server that reads the shared sample data directly. The first test adds a comment, swipes
 * the player's own comment away twice, once undone and once kept, then goes back and checks that
 * the feed shows the changed post. The second test checks that swiping someone else's comment
 * changes nothing. The helpers read comment texts from the list rows, find a row by its text,
 * search the server's request log, and drive a left swipe with touch events.
 */
package sp.app.android.screen.social_post;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.social_post.view.SocialPostActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sp.app.android.AppDriver.row;
import static sp.app.android.AppDriver.sent;
import static sp.app.android.AppDriver.viewTexts;

/**
 * A post of the feed with its comments: adding one, swiping one's own away with Undo, and
 * the changed post back in the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPostJobTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        // The shared sample data is used without a copy, because no test here rewrites a response.
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void playerCommentsAPostAndRemovesTheirOwnComment() {
        MainActivity main = AppDriver.startAs("u1001", "token-player-4f1c9a");
        main.findViewById(R.id.tab_social).performClick();
        RecyclerView feed = main.findViewById(R.id.social_list);
        AppDriver.waitUntil("the posts", () -> feed.getAdapter().getItemCount() == 7);

        // p2 carries Eva's comment and the player's own.
        row(feed, 2).findViewById(R.id.social_post_comments).performClick();
        SocialPostActivity post = AppDriver.follow(SocialPostActivity.class);
        RecyclerView list = post.findViewById(R.id.social_post_recycler_view);
        // Any item shows that the post has loaded; the exact rows are checked through their
        // comment texts.
        AppDriver.waitUntil("the post", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(list("Nice shelf!", "Thanks, took me an hour."), comments(list));
        assertTrue(allTexts(list).contains("2 comments"));

        EditText input = post.findViewById(R.id.post_input_edit_text);
        View send = post.findViewById(R.id.post_input_send_img);
        // Send stays disabled while the input is empty and enables once it holds text.
        assertFalse(send.isEnabled());
        input.setText("Howdy");
        assertTrue(send.isEnabled());
        send.performClick();
        // The answer clears the field (and scrolls to the new comment).
        AppDriver.waitUntil("the new comment", () -> input.getText().length() == 0 && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        StandInServer.Request sentComment = request("POST /social/comment/p2");
        // The comment goes to the server as a JSON object holding only its text.
        assertEquals("{\"text\":\"Howdy\"}", sentComment.body);
        assertEquals(list("Nice shelf!", "Thanks, took me an hour.", "Howdy"), comments(list));
        assertTrue(allTexts(list).contains("3 comments"));
        assertEquals("", input.getText().toString());
        assertFalse(send.isEnabled());

        // Swiped away, then back with Undo: nothing goes to the server.
        swipeLeft(list, commentRow(list, "Thanks, took me an hour."));
        // The swipe removes the comment from the list at once, so the shown count drops from 3 to
        // 2.
        AppDriver.waitUntil("the swipe", () -> comments(list).size() == 2);
        assertTrue(allTexts(list).contains("2 comments"));
        View undo = post.findViewById(R.id.snackbar_action);
        AppDriver.waitUntil("the snackbar", () -> undo.isShown());
        assertEquals("Comment deleted", AppDriver.text(post, R.id.snackbar_text));
        // The text is upper-cased before it is compared, so the check holds in any letter case.
        assertEquals("UNDO", ((android.widget.TextView) undo).getText().toString().toUpperCase());
        undo.performClick();
        // The action view going from the hierarchy means the snackbar was dismissed.
        AppDriver.waitUntil("the comment back", () -> comments(list).size() == 3 && post.findViewById(R.id.snackbar_action) == null);
        assertEquals(list("Nice shelf!", "Thanks, took me an hour.", "Howdy"), comments(list));
        // An undone swipe must never send the delete request for comment c22.
        assertFalse(sent(mServer, "DELETE /social/c22"));

        // Swiped away and left: the server deletes it once the snackbar is gone.
        swipeLeft(list, commentRow(list, "Thanks, took me an hour."));
        // This time nobody presses Undo, so the delete goes out once the snackbar has gone.
        AppDriver.waitUntil("the delete", () -> sent(mServer, "DELETE /social/c22"));
        assertEquals(list("Nice shelf!", "Howdy"), comments(list));

        post.onBackPressed();
        assertTrue(post.isFinishing());
        // The finished post's result is handed back to MainActivity so the feed can update row 2.
        AppDriver.returnResult(main, post);
        AppDriver.waitUntil("the post in the feed", () -> viewTexts(row(feed, 2)).contains("2 comments"));
        // The feed holds the changed post: it opens with the comments as they are now.
        row(feed, 2).findViewById(R.id.social_post_comments).performClick();
        SocialPostActivity again = AppDriver.follow(SocialPostActivity.class);
        RecyclerView againList = again.findViewById(R.id.social_post_recycler_view);
        AppDriver.waitUntil("the post", () -> againList.getAdapter().getItemCount() > 0);
        // Opening the post again from the feed shows the comments that were left, so the feed kept
        // the changed post.
        assertEquals(list("Nice shelf!", "Howdy"), comments(againList));
    }

    @Test
    public void onlyTheirOwnCommentsGiveWayToASwipe() {
        MainActivity main = AppDriver.startAs("u1001", "token-player-4f1c9a");
        main.findViewById(R.id.tab_social).performClick();
        RecyclerView feed = main.findViewById(R.id.social_list);
        AppDriver.waitUntil("the posts", () -> feed.getAdapter().getItemCount() == 7);
        row(feed, 2).findViewById(R.id.social_post_comments).performClick();
        SocialPostActivity post = AppDriver.follow(SocialPostActivity.class);
        RecyclerView list = post.findViewById(R.id.social_post_recycler_view);
        AppDriver.waitUntil("the post", () -> list.getAdapter().getItemCount() > 0);

        swipeLeft(list, commentRow(list, "Nice shelf!"));
        // A fixed one-second wait gives any swipe effect time to run before the test asserts that
        // nothing changed.
        long until = SystemClock.uptimeMillis() + 1000;
        AppDriver.waitUntil("a while", () -> SystemClock.uptimeMillis() > until);
        assertEquals(list("Nice shelf!", "Thanks, took me an hour."), comments(list));
        assertNull(post.findViewById(R.id.snackbar_text));
    }

    // ---------------------------------------------------------------------------------------------

    private StandInServer.Request request(String request) {
        // Matches the method and path joined by one space, so the request string must have that
        // form. It takes the first match and fails the test if none was sent.
        return mServer.requests().stream().filter(r -> (r.method + " " + r.path).equals(request)).findFirst()
                .orElseThrow(() -> new AssertionError(request + " not sent"));
    }

    /**
     * The comment texts the list shows, in order.
     */
    private static List<String> comments(RecyclerView list) {
        List<String> comments = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i);
            View text = item.findViewById(R.id.social_post_comment_content);
            // Rows without a comment content view, such as the post itself, are skipped.
            if (text != null) {
                comments.add(((android.widget.TextView) text).getText().toString());
            }
        }
        return comments;
    }

    private static View commentRow(RecyclerView list, String comment) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i);
            View text = item.findViewById(R.id.social_post_comment_content);
            // contentEquals compares the TextView's CharSequence with the string, so styled text
            // still matches.
            if (text != null && comment.contentEquals(((android.widget.TextView) text).getText())) {
                return item;
            }
        }
        // A missing comment fails the test.
        throw new AssertionError("no comment " + comment);
    }

    private static List<String> allTexts(RecyclerView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The texts of every row are collected in order, so a count such as "3 comments" is
            // found wherever it sits.
            all.addAll(viewTexts(row(list, i)));
        }
        return all;
    }

    /**
     * A finger drawn from the right edge of the row to its left.
     */
    private static void swipeLeft(RecyclerView list, View row) {
        long start = SystemClock.uptimeMillis();
        // The swipe follows the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the 10 moves shifts the finger left by 8% of the width; for a 1000 px list
            // it goes from x 990 through 910 down to 190.
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x - i * list.getWidth() * 0.08f, y, 0));
        }
        // Lifting at 80% of the width to the left matches the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 11 * 16, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y, 0));
    }

    private static List<String> list(String... items) {
        // Arrays.asList gives a fixed-size list that compares equal to the list comments returns
        // when the texts and their order match.
        return java.util.Arrays.asList(items);
    }
}
