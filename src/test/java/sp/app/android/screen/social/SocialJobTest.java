/*
 * Runs the Social tab of MainActivity under Robolectric against a local server that answers from a
 * per-test copy of the sample data, so a test can rewrite one response with writeResponse before
 * opening the screen. Each test logs in and switches tabs through openSocial, then waits on the
 * feed list's item count before it checks rows, clicks views or counts the requests the server
 * received. The helpers drive input and read views: pull drags the refresh layout down, checked
 * reads a heart's drawable state, and without drops a text that changes with the clock.
 */
package sp.app.android.screen.social;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.document_viewer.view.DocumentViewerActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.social_likes.view.SocialLikesActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sp.app.android.AppDriver.count;
import static sp.app.android.AppDriver.latestAlert;
import static sp.app.android.AppDriver.row;
import static sp.app.android.AppDriver.sent;
import static sp.app.android.AppDriver.viewTexts;
import static sp.app.android.AppDriver.writeResponse;

/**
 * The social feed of the Social tab: posts, the coach-only switch, pull to refresh, paging,
 * likes and who liked, the season-clearing banner and the attachments.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private StandInServer mServer;
    private File mData;

    @Before
    public void setUp() throws Exception {
        // The copy lives in the rule's folder, which is created before and deleted after each
        // test, so an edited response never reaches another test.
        mData = AppDriver.copySampleData(mTemp.getRoot());
        // The server answers from mData, so it has to start after the copy exists.
        mServer = AppDriver.startServer(mData);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void playerBrowsesTheFeed() {
        MainActivity main = openSocial();
        RecyclerView list = main.findViewById(R.id.social_list);
        // A padding row, five posts and the row that loads more.
        AppDriver.waitUntil("the posts", () -> list.getAdapter().getItemCount() == 7);
        // Opening the tab alone triggers both the feed request and the season-clearing request.
        assertTrue(sent(mServer, "GET /social?coachOnly=false") && sent(mServer, "GET /season/isClearing"));
        // With the sample season response the banner stays hidden; the banner test below writes a
        // clearing response to show it.
        assertEquals(View.GONE, main.findViewById(R.id.social_season_info_container).getVisibility());
        List<String> coachPost = viewTexts(row(list, 1));
        assertEquals("Sheriff Dalton", coachPost.get(0));
        assertTrue(coachPost.containsAll(Arrays.asList("Partners, the Gold Rush season is on! Check the new product guide before your visits.",
                "Product guide", "3 likes", "2 comments")));
        // Index 1 is the post's time, which moves with the clock, so it is dropped before the
        // whole row is compared.
        assertEquals(Arrays.asList("Anna Novak", "Shelf check", "+40 XP", "2 likes", "2 comments"), without(viewTexts(row(list, 2)), 1));
        assertEquals(Arrays.asList("Tom Berg", "Quiz Master", "Level 2", "4 likes", "0 comments"), without(viewTexts(row(list, 3)), 1));

        // Like: the new count and the active heart show, and the server hears of it.
        View heart = row(list, 2).findViewById(R.id.social_post_likes).findViewById(R.id.text_with_icon_icon);
        // Row 2 starts unliked, so after the click its count goes from 2 to 3.
        assertFalse(checked(heart));
        heart.performClick();
        // The new count is asserted straight after the click, before any wait, so the feed must
        // change before the server answers.
        assertTrue(viewTexts(row(list, 2)).contains("3 likes"));
        // The heart is looked up again because the row may have been rebound after the like.
        assertTrue(checked(row(list, 2).findViewById(R.id.social_post_likes).findViewById(R.id.text_with_icon_icon)));
        AppDriver.waitUntil("the like", () -> sent(mServer, "PUT /social/like/p2"));

        // The likes count lists who liked.
        row(list, 1).findViewById(R.id.social_post_likes).findViewById(R.id.text_with_icon_text).performClick();
        // follow returns the activity the click started, so its views can be searched.
        SocialLikesActivity likes = AppDriver.follow(SocialLikesActivity.class);
        RecyclerView likers = likes.findViewById(R.id.likes_recyclerview);
        AppDriver.waitUntil("the likers", () -> likers.getAdapter().getItemCount() == 3);
        assertEquals("Tom Berg", viewTexts(row(likers, 0)).get(0));
        assertEquals("Jan Horak", viewTexts(row(likers, 2)).get(0));
        likes.finish();

        // An attachment opens its viewer.
        ViewGroup attachments = row(list, 1).findViewById(R.id.social_post_attachment_container);
        attachments.getChildAt(0).performClick();
        // Clicking the first attachment opens the document viewer, which then asks the server for
        // the file.
        Activity viewer = AppDriver.follow(DocumentViewerActivity.class);
        AppDriver.waitUntil("the document", () -> sent(mServer, "GET /files/documents/product-guide.pdf"));
        viewer.finish();

        // Scrolling to the end follows the Link header.
        list.scrollToPosition(6);
        // Showing the load-more row at position 6 fetches page 2, and the count goes from 7 to 11.
        AppDriver.waitUntil("the next page", () -> list.getAdapter().getItemCount() == 11);
        assertTrue(sent(mServer, "GET /social?coachOnly=false&page=2"));
        assertEquals("Jan Horak", viewTexts(row(list, 6)).get(0));

        // Pull to refresh loads the first page again.
        list.scrollToPosition(0);
        // A SwipeRefreshLayout only starts a refresh when its child cannot scroll up any more, so
        // the pull waits until the list is at its top.
        AppDriver.waitUntil("the top", () -> !list.canScrollVertically(-1));
        pull(main.findViewById(R.id.social_swipe_refresh));
        // A count of 2 means the first load plus the refresh; the item count back at 7 shows the
        // first page replaced the two pages.
        AppDriver.waitUntil("the reload", () -> count(mServer, "GET", "/social?coachOnly=false") == 2
                && list.getAdapter().getItemCount() == 7);

        // Coach posts only.
        main.findViewById(R.id.social_switch).performClick();
        AppDriver.waitUntil("the coach posts", () -> sent(mServer, "GET /social?coachOnly=true") && list.getAdapter().getItemCount() == 4);
        // Rows 1 to 3 follow the padding row, and each must carry the coach's name once the switch
        // is on.
        for (int i = 1; i < 4; i++) {
            assertEquals("Sheriff Dalton", viewTexts(row(list, i)).get(0));
        }
    }

    @Test
    public void theBannerShowsWhileTheSeasonIsClearing() throws Exception {
        // The response file has the same shape as the others, a JSON object with a body. It must
        // be written before openSocial, because the request is made when the tab opens.
        writeResponse(mData, "api/GET/season/isClearing.json", "{\"body\": {\"clearing\": true}}");
        MainActivity main = openSocial();
        View banner = main.findViewById(R.id.social_season_info_container);
        AppDriver.waitUntil("the banner", () -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefusedLikeIsTakenBack() throws Exception {
        // A 500 status makes the like request fail, so the test can check that the count returns
        // to 2 and that an error dialog shows.
        writeResponse(mData, "api/PUT/social/like/p2.json", "{\"status\": 500, \"body\": {\"message\": \"down\"}}");
        MainActivity main = openSocial();
        RecyclerView list = main.findViewById(R.id.social_list);
        AppDriver.waitUntil("the posts", () -> list.getAdapter().getItemCount() == 7);
        row(list, 2).findViewById(R.id.social_post_likes).findViewById(R.id.text_with_icon_icon).performClick();
        AppDriver.waitUntil("the like taken back", () -> sent(mServer, "PUT /social/like/p2") && viewTexts(row(list, 2)).contains("2 likes"));
        AlertDialog error = latestAlert();
        assertTrue(error != null && error.isShowing());
    }

    @Test
    public void noCoachPostsShowThePlaceholder() throws Exception {
        // The query string is written after @ in the file name. An empty body array leaves the
        // coach-only feed with no posts.
        writeResponse(mData, "api/GET/social@coachOnly=true.json", "{\"body\": []}");
        MainActivity main = openSocial();
        RecyclerView list = main.findViewById(R.id.social_list);
        AppDriver.waitUntil("the posts", () -> list.getAdapter().getItemCount() == 7);
        main.findViewById(R.id.social_switch).performClick();
        View placeholder = main.findViewById(R.id.social_empty_container);
        AppDriver.waitUntil("the placeholder", () -> placeholder.getVisibility() == View.VISIBLE);
        // The list must hold no rows at all, not even the padding row, and the loader must be
        // hidden.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.social_loader).getVisibility());
    }

    // ---------------------------------------------------------------------------------------------

    private static MainActivity openSocial() {
        MainActivity main = AppDriver.startAs("u1001", "token-player-4f1c9a");
        main.findViewById(R.id.tab_social).performClick();
        return main;
    }

    /**
     * A finger drawn down the top of the list.
     */
    private static void pull(SwipeRefreshLayout layout) {
        // Every event shares this down time, and each later one is 16 ms after the one before.
        long start = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 20; i++) {
            // The finger moves down 40 px per step, from y 20 to 820, a drag of 800 px.
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x, 20 + i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 21 * 16, MotionEvent.ACTION_UP, x, 820, 0));
        // Releasing the finger must already have started the refresh.
        assertTrue(layout.isRefreshing());
        // The spinner then settles through a view animation that nothing draws here: end it as
        // its drawing would.
        try {
            // mRefreshListener is a private field of the support library's SwipeRefreshLayout,
            // reached by reflection; if the field is absent, the AssertionError fails the test.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            listener.setAccessible(true);
            ((Animation.AnimationListener) listener.get(layout)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The texts without the one at the index (a time that moves with the clock).
     */
    private static List<String> without(List<String> texts, int index) {
        // The list is copied so the caller's list is left unchanged.
        List<String> rest = new java.util.ArrayList<>(texts);
        // With an int argument remove takes an index, not an element; for example, index 1 removes
        // the second text.
        rest.remove(index);
        return rest;
    }

    /**
     * Whether the heart icon's drawable is in its checked (liked) state.
     */
    private static boolean checked(View icon) {
        // The cast assumes the icon view is an ImageView.
        int[] state = ((ImageView) icon).getDrawable().getState();
        return Arrays.stream(state).anyMatch(s -> s == android.R.attr.state_checked);
    }
}
