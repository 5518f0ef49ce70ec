/*
 * Robolectric tests that follow a signed-in player through their own profile tab, the followers
 * and followed lists, and season history, against the unmodified sample data. setUp starts the
 * server before each test and tearDown stops it afterwards. Each test opens the app through
 * ProfileUi.openProfileTab, taps views, and picks up each started screen with AppDriver.follow.
 * awaitRequest confirms which endpoints were called and, where checked, that the stored session's
 * bearer token was sent. Three private helpers at the end read the season statistics row count,
 * reach the middle badge card through the pager's internal fields, and synthesize a left swipe.
 */
package sp.app.android.screen.profile;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.badge_details.view.BadgeDetailsActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.missions_details.view.MissionsDetailsActivity;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.app.android.screen.profile_photo.view.ProfilePhotoActivity;
import sp.app.android.screen.profile_followed.view.ProfileFollowedActivity;
import sp.app.android.screen.profile_followers.view.ProfileFollowersActivity;
import sp.app.android.screen.ranking.view.RankingActivity;
import sp.app.android.screen.season_history_statistics.view.SeasonHistoryStatisticsActivity;
import sp.app.android.screen.season_history_tasks.view.SeasonHistoryTasksActivity;
import sp.app.android.view.TextWithIconView;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sp.app.android.AppDriver.awaitRequest;
import static sp.app.android.AppDriver.text;
import static sp.app.android.AppDriver.texts;
import static sp.app.android.screen.profile.ProfileUi.PLAYER;
import static sp.app.android.screen.profile.ProfileUi.PLAYER_TOKEN;
import static sp.app.android.screen.profile.ProfileUi.currentPage;
import static sp.app.android.screen.profile.ProfileUi.field;
import static sp.app.android.screen.profile.ProfileUi.openProfileTab;
import static sp.app.android.screen.profile.ProfileUi.row;
import static sp.app.android.screen.profile.ProfileUi.selectTab;
import static sp.app.android.screen.profile.ProfileUi.tap;
import static sp.app.android.screen.profile.ProfileUi.waitForItems;

/**
 * Own profile, followers and followed, season history: each from the start of the
 * program with a stored player session, against the stand-in's sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Set in setUp, queried by every test through awaitRequest, and stopped in tearDown.
     */
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        // Served straight from the sample data without a copy, so no test here may rewrite a
        // response; the rules tests copy the data first.
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void ownProfileShowsHeaderPagesBadgeDetailsAndMenu() {
        MainActivity main = openProfileTab(PLAYER, PLAYER_TOKEN);

        // header: the stored profile's name and avatar, the header call's XP, points, level and counts
        assertEquals("Bearer " + PLAYER_TOKEN, awaitRequest(mServer, "GET", "/profile/header/u1001").header("Authorization"));
        View user = main.findViewById(R.id.profile_user_header);
        assertEquals("Anna Novak", text(user, R.id.header_name));
        // TextWithIconView wraps its TextView, so the number is read from the inner view.
        assertEquals("340", ((TextWithIconView) user.findViewById(R.id.header_experience)).getTextView().getText().toString());
        assertEquals("420", ((TextWithIconView) user.findViewById(R.id.header_points)).getTextView().getText().toString());
        // The level is read from the badge view's mText field through ProfileUi.field.
        assertEquals("7", field(user.findViewById(R.id.header_badge), "mText"));
        // The counters read as number then label for each of the four counts.
        assertEquals(java.util.Arrays.asList("12", "Accepted", "2", "Pending", "3", "Followers", "4", "Following"),
                texts(main.findViewById(R.id.profile_counters_header)));
        // Only the first five texts of the tab strip are checked, in this order, which is the
        // order used by the tab indices below.
        assertEquals(java.util.Arrays.asList("Statistics", "Statuses", "Badges", "About", "History"),
                texts(main.findViewById(R.id.profile_tabs)).subList(0, 5));
        awaitRequest(mServer, "GET", "/profile/me");

        // statistics (the first page)
        ViewPager pages = main.findViewById(R.id.profile_pager);
        // Statistics is page 0, so its data is requested without selecting a tab.
        awaitRequest(mServer, "GET", "/stats");
        AppDriver.waitUntil("statistics", () -> texts(currentPage(pages).getView()).contains("Sales volume"));

        // statuses: the first page and, scrolled to its end, the next one; a like goes to the server
        selectTab(main, R.id.profile_tabs, 1);
        // Index 1 is statuses. The request for page 2 shows that scrolling to the end of the first
        // page loads the next one.
        RecyclerView posts = waitForItems(currentPage(pages).getView(), R.id.profile_statuses_recycleview, 2);
        awaitRequest(mServer, "GET", "/social/profile/u1001?page=2");
        View post = row(posts, 0);
        assertTrue(texts(post).contains("Anna completed the mission Shelf check."));
        assertTrue(texts(post).contains("2 likes"));
        // The tap goes to the icon inside the likes view; the PUT to /social/like/p2 follows, and
        // the row's count goes from 2 to 3.
        tap(post.findViewById(R.id.post_likes).findViewById(R.id.text_with_icon_icon));
        assertEquals("Bearer " + PLAYER_TOKEN, awaitRequest(mServer, "PUT", "/social/like/p2").header("Authorization"));
        assertTrue(texts(row(posts, 0)).contains("3 likes"));

        // badges: a badge opens its details, a level shows its progress, a swipe the next badge
        selectTab(main, R.id.profile_tabs, 2);
        // Index 2 is badges, and the sample data yields 7 of them.
        RecyclerView badges = waitForItems(currentPage(pages).getView(), R.id.profile_badges_recycleview, 7);
        awaitRequest(mServer, "GET", "/profile/badges/u1001");
        tap(row(badges, 0));
        BadgeDetailsActivity details = AppDriver.follow(BadgeDetailsActivity.class);
        // The details screen shows the tapped badge in the middle card; centerCard reads that
        // card.
        View card = centerCard(details);
        assertEquals("Quiz Master", text(card, R.id.badge_details_name));
        assertEquals("Answer quizzes without a mistake.", text(card, R.id.badge_details_description));
        assertEquals("7 / 10 quizzes", text(card, R.id.badge_details_progress_info));
        ViewGroup levels = card.findViewById(R.id.badge_details_levels_container);
        assertEquals(3, levels.getChildCount());
        // Tapping the first of the three levels replaces the progress text with "Achieved".
        tap(levels.getChildAt(0));
        assertEquals("Achieved", text(card, R.id.badge_details_progress_info));
        swipeLeft(details.findViewById(R.id.badge_details_pager));
        // The swipe settles asynchronously, so this waits until the middle card names the next
        // badge.
        AppDriver.waitUntil("the next badge", () -> "Trailblazer".equals(text(centerCard(details), R.id.badge_details_name)));
        assertEquals("Trailblazer", text(centerCard(details), R.id.badge_details_name));
        assertEquals("14 / 15 missions", text(centerCard(details), R.id.badge_details_progress_info));

        // about me: the profile's fields, no contact rows for oneself
        selectTab(main, R.id.profile_tabs, 3);
        awaitRequest(mServer, "GET", "/profile/about/u1001");
        // Index 3 is about me. Rows 0, 1 and 3 are checked as label and value pairs; row 2 is not
        // checked.
        RecyclerView about = waitForItems(currentPage(pages).getView(), R.id.profile_about_recycleview, 5);
        assertEquals(java.util.Arrays.asList("Region", "North Region"), texts(row(about, 0)));
        assertEquals(java.util.Arrays.asList("Group", "Bratislava Office, Key Accounts"), texts(row(about, 1)));
        assertEquals(java.util.Arrays.asList("Working since", "2016-03-01"), texts(row(about, 3)));

        // history
        selectTab(main, R.id.profile_tabs, 4);
        // Index 4 is history, with 3 seasons in the sample data.
        waitForItems(currentPage(pages).getView(), R.id.profile_history_recycleview, 3);

        // the avatar opens the photo
        tap(user.findViewById(R.id.header_avatar));
        // The photo screen receives the avatar path as its PROFILE_IMAGE_PATH extra.
        assertEquals("/images/avatars/u1001.png", AppDriver.follow(ProfilePhotoActivity.class).getIntent()
                .getSerializableExtra(sp.app.android.screen.profile_photo.presenter.Presenter.PROFILE_IMAGE_PATH));

        // menu: a player gets edit profile, about, contact and log out, no switch to ghost
        tap(user.findViewById(R.id.header_button));
        // The menu is a PopupWindow, so it is taken from Robolectric's record of the latest popup
        // rather than from the activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View items = menu.getContentView();
        assertTrue(items.findViewById(R.id.menu_profile_edit).isShown());
        assertTrue(items.findViewById(R.id.menu_profile_about).isShown());
        assertTrue(items.findViewById(R.id.menu_profile_contact).isShown());
        assertTrue(items.findViewById(R.id.menu_profile_logout).isShown());
        // A player gets neither switch item; the ghost switch is shown to a coach in
        // ProfileRulesTest.
        assertFalse(items.findViewById(R.id.menu_profile_switch_ghost).isShown());
        assertFalse(items.findViewById(R.id.menu_profile_switch_player).isShown());
    }

    @Test
    public void followersWithFollowBackAndFollowedOpenProfiles() {
        MainActivity main = openProfileTab(PLAYER, PLAYER_TOKEN);

        tap(main.findViewById(R.id.profile_header_followers));
        ProfileFollowersActivity followers = AppDriver.follow(ProfileFollowersActivity.class);
        // The first three rows are expected; the follow state label comes before the name in each
        // row.
        RecyclerView list = waitForItems(followers.getWindow().getDecorView(), R.id.followers_recyclerview, 3);
        assertEquals("Bearer " + PLAYER_TOKEN, awaitRequest(mServer, "GET", "/social/followers").header("Authorization"));
        assertEquals(java.util.Arrays.asList("Following", "Tom Berg"), texts(row(list, 0)));
        assertEquals(java.util.Arrays.asList("Follow", "Peter Sova"), texts(row(list, 2)));
        // With a non-empty list, the empty-list placeholder stays hidden.
        assertFalse(followers.findViewById(R.id.followers_placeholder).isShown());

        // follow back
        tap(row(list, 2).findViewById(R.id.item_socially_connected_action));
        // Following back calls toggleFollow with that person's id, and the row's label then turns
        // from Follow to Following.
        awaitRequest(mServer, "PUT", "/social/toggleFollow/u1006");
        AppDriver.waitUntil("the followed state", () -> texts(row(list, 2)).equals(java.util.Arrays.asList("Following", "Peter Sova")));

        // a person opens their profile
        tap(row(list, 0));
        // Tapping the row itself, not its button, opens that person's profile, which loads their
        // header by their id.
        PlayerProfileActivity tom = AppDriver.follow(PlayerProfileActivity.class);
        awaitRequest(mServer, "GET", "/profile/header/u1002");
        AppDriver.waitUntil("Tom's header", () -> texts(tom.findViewById(R.id.player_profile_user_header)).contains("Tom Berg"));

        // followed
        tap(main.findViewById(R.id.profile_header_following));
        // Followed is opened from the main activity's header; the sample data yields 4 rows.
        ProfileFollowedActivity followed = AppDriver.follow(ProfileFollowedActivity.class);
        RecyclerView followedList = waitForItems(followed.getWindow().getDecorView(), R.id.followed_recyclerview, 4);
        awaitRequest(mServer, "GET", "/social/followed");
        assertTrue(texts(row(followedList, 3)).contains("Marek Kovac"));
        // Row 1 opens a profile whose header is loaded from /profile/header/u1003.
        tap(row(followedList, 1));
        PlayerProfileActivity eva = AppDriver.follow(PlayerProfileActivity.class);
        awaitRequest(mServer, "GET", "/profile/header/u1003");
        AppDriver.waitUntil("Eva's header", () -> texts(eva.findViewById(R.id.player_profile_user_header)).contains("Eva Lind"));
    }

    @Test
    public void seasonHistoryOpensStatisticsTasksAndRanking() {
        MainActivity main = openProfileTab(PLAYER, PLAYER_TOKEN);
        // Index 4 is history; row 0 is the season in progress.
        selectTab(main, R.id.profile_tabs, 4);
        ViewPager pages = main.findViewById(R.id.profile_pager);
        RecyclerView seasons = waitForItems(currentPage(pages).getView(), R.id.profile_history_recycleview, 3);
        awaitRequest(mServer, "GET", "/seasons");
        assertEquals(java.util.Arrays.asList("Gold Rush Season", "In progress"), texts(row(seasons, 0)));

        // a finished season unfolds its summary
        View frontier = row(seasons, 1);
        // Tapping the title section unfolds the summary section of the second season.
        tap(frontier.findViewById(R.id.season_history_item_title_section));
        assertTrue(frontier.findViewById(R.id.season_history_item_summary_section).isShown());
        List<String> summary = texts(frontier.findViewById(R.id.season_history_item_summary_section));
        // The summary's numbers are checked as a set, not in order; the list is passed as the
        // failure message.
        assertTrue(summary.toString(), summary.containsAll(java.util.Arrays.asList("2", "6", "11", "14")));

        // its statistics
        tap(frontier.findViewById(R.id.season_history_item_summary_stats));
        SeasonHistoryStatisticsActivity stats = AppDriver.follow(SeasonHistoryStatisticsActivity.class);
        // Row 1 is season s2, so its statistics are requested with that season id.
        awaitRequest(mServer, "GET", "/stats?seasonId=s2");
        // The expected row count is not fixed here; statisticsRows reads it once the list has
        // loaded.
        waitForItems(stats.getWindow().getDecorView(), R.id.profile_history_statistics_recyclerview, statisticsRows(stats));
        assertTrue(AppDriver.visibleTexts(stats).contains("Frontier Season"));

        // its tasks, a tab per status
        tap(frontier.findViewById(R.id.season_history_item_summary_tasks));
        // The tasks screen opens on tab 0, the historical filter for that season.
        SeasonHistoryTasksActivity tasks = AppDriver.follow(SeasonHistoryTasksActivity.class);
        assertTrue(AppDriver.visibleTexts(tasks).contains("Frontier Season"));
        ViewPager tabs = tasks.findViewById(R.id.profile_history_tasks_pager);
        assertEquals(0, tabs.getCurrentItem());
        awaitRequest(mServer, "GET", "/tasks?filter=historical&seasonId=s2");
        waitForItems(currentPage(tabs).getView(), R.id.season_history_tasks_recyclerview, 3);
        // Tab 2 asks for the season's approved tasks, and tapping one opens its mission details.
        selectTab(tasks, R.id.profile_history_tasks_tabs, 2);
        awaitRequest(mServer, "GET", "/tasks?filter=approved&seasonId=s2");
        RecyclerView approved = waitForItems(currentPage(tabs).getView(), R.id.season_history_tasks_recyclerview, 2);
        tap(row(approved, 0));
        AppDriver.follow(MissionsDetailsActivity.class);
        awaitRequest(mServer, "GET", "/mission/m5");

        // its ranking
        tap(frontier.findViewById(R.id.season_history_item_summary_ranking));
        // Ranking is requested for the same season id.
        AppDriver.follow(RankingActivity.class);
        awaitRequest(mServer, "GET", "/ranking/main?seasonId=s2");

        // the header's pending count opens the current season's submitted tasks
        tap(main.findViewById(R.id.profile_header_pending));
        // The pending count opens the tasks screen titled for the current season on tab 1, whose
        // request has no season id.
        SeasonHistoryTasksActivity current = AppDriver.follow(SeasonHistoryTasksActivity.class);
        assertTrue(AppDriver.visibleTexts(current).contains("Current season"));
        ViewPager currentTabs = current.findViewById(R.id.profile_history_tasks_pager);
        assertEquals(1, currentTabs.getCurrentItem());
        awaitRequest(mServer, "GET", "/tasks?filter=submitted");
        waitForItems(currentPage(currentTabs).getView(), R.id.season_history_tasks_recyclerview, 2);
        // and the accepted count its approved tasks
        tap(main.findViewById(R.id.profile_header_accepted));
        // The accepted count opens the same screen on tab 2, the approved filter.
        SeasonHistoryTasksActivity accepted = AppDriver.follow(SeasonHistoryTasksActivity.class);
        assertEquals(2, ((ViewPager) accepted.findViewById(R.id.profile_history_tasks_pager)).getCurrentItem());
        awaitRequest(mServer, "GET", "/tasks?filter=approved");
    }

    /**
     * Polls until the list has an adapter holding more than one item, then returns that count; a
     * list with one item or none is not yet treated as loaded.
     */
    private static int statisticsRows(SeasonHistoryStatisticsActivity stats) {
        RecyclerView list = stats.findViewById(R.id.profile_history_statistics_recyclerview);
        AppDriver.waitUntil("season statistics", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list.getAdapter().getItemCount();
    }

    /**
     * The badge card in the middle of the pager.
     */
    private static View centerCard(BadgeDetailsActivity details) {
        // The badge pager keeps its pages in an mPages array; index 2 is the card in the middle,
        // and the card view sits in that page's view field.
        Object[] pages = (Object[]) field(details.findViewById(R.id.badge_details_pager), "mPages");
        View card = (View) field(pages[2], "view");
        assertNotNull(card);
        return card;
    }

    /**
     * Sends a drag at mid height from 80% to 10% of the width: one down, ten moves 10 ms apart,
     * then an up at 110 ms. For a width of 1000, the down is at x 800, the first move at 730, the
     * tenth at 100, and the up at 100.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.8f;
        float to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            float x = from + (to - from) * step / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
    }
}
