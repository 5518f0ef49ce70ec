/*
 * Robolectric tests of the ranking screens reached from the Map's ranking and group-ranking
 * buttons and from a season in the profile history. A StandInServer serves JSON files;
 * useCopyOfSampleData swaps it for one on an editable copy, and the countdown and error tests
 * rewrite response files between steps so the next request gets the new reply. Each step clears
 * the request log and then checks the exact calls made. The private helpers read what a user sees:
 * tab labels, the names in a division list, chip texts and the countdown.
 */
package sp.app.android.screen.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.app.android.screen.profile_group.view.ProfileGroupActivity;
import sp.app.android.screen.ranking.view.RankingActivity;
import sp.app.android.screen.ranking_details.view.RankingDetailsActivity;
import sp.app.android.screen.ranking_filters.view.RankingFiltersActivity;
import sp.app.android.screen.ranking_group.view.RankingGroupActivity;
import sp.app.android.screen.ranking_predicted.view.RankingPredictedActivity;
import sp.app.android.screen.ranking_season_end.view.RankingSeasonEndDialog;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rankings of the Map's rankings panel, their filters and the group ranking, and a past
 * season's ranking from the profile history.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingJobTest {

    private static final String PLAYER = "u1001";
    private static final String TOKEN = "token-player-4f1c9a";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Replaced by useCopyOfSampleData; tearDown stops whichever server is current.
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
    public void rankingsOfTheMapPanelWithCountdownFiltersAndGroups() throws Exception {
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        mServer.clearRequests();
        main.findViewById(R.id.map_ranking).performClick();

        // one tab per division, opening on the user's own, each listing its ranked users
        RankingActivity ranking = AppDriver.follow(RankingActivity.class);
        AppDriver.awaitText(ranking, "Tom Berg");
        TabLayout tabs = ranking.findViewById(R.id.ranking_tabs);
        ViewPager pager = ranking.findViewById(R.id.ranking_pager);
        assertEquals(texts("Gold", "Silver"), tabTexts(tabs));
        // The pager opens on index 0, the user's own division in the sample data.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(texts("Tom Berg", "Jan Horak", "Anna Novak"), names(currentPage(pager)));
        // Tabs are clicked through their views as a user does; the pager then scrolls smoothly, so
        // the page is waited for rather than read at once.
        tabView(tabs, 1).performClick();
        AppDriver.waitUntil("the Silver page", () -> names(currentPage(pager)).equals(texts("Peter Sova", "Eva Lind", "Lucia Mraz")));
        tabView(tabs, 0).performClick();
        AppDriver.waitUntil("the Gold page", () -> names(currentPage(pager)).contains("Tom Berg"));
        // One ranking fetch and one season-end fetch; switching divisions loads nothing more.
        assertEquals(texts("GET /ranking/main", "GET /season/endsIn"), AppDriver.calls(mServer, "/ranking/", "/season/"));
        assertEquals("Bearer " + TOKEN, AppDriver.awaitLastRequest(mServer, "GET", "/ranking/main").header("Authorization"));

        // the countdown of the season end (3 days 4 hours 25 minutes in the sample data), its info
        AppDriver.waitUntil("the countdown", () -> ranking.findViewById(R.id.ranking_timer_container).isShown());
        assertEquals("3d 4h 25m", AppDriver.text(ranking, R.id.ranking_timer_time));
        ranking.findViewById(R.id.ranking_timer_icon).performClick();
        // The dialog is a fragment found by type and may not be added yet, so the wait checks for
        // null before asking whether it shows.
        AppDriver.waitUntil("the season-end dialog", () -> seasonEndDialog(ranking) != null && seasonEndDialog(ranking).getDialog().isShowing());
        Dialog seasonEnd = seasonEndDialog(ranking).getDialog();
        seasonEnd.findViewById(R.id.dialog_season_end_confirm).performClick();
        AppDriver.waitUntil("the dialog to close", () -> !seasonEnd.isShowing());

        // a ranked user opens their profile
        AppDriver.row(currentPage(pager), 3).performClick();
        PlayerProfileActivity profile = AppDriver.follow(PlayerProfileActivity.class);
        // The profile gets the user through a Serializable ScreenParams under KEY_SCREEN_PARAMS.
        assertEquals("u1004", ((sp.app.android.screen.player_profile.model.ScreenParams)
                profile.getIntent().getSerializableExtra("KEY_SCREEN_PARAMS")).userId);
        AppDriver.awaitText(profile, "Jan Horak");

        // filters: the KPI chips; tapping the selected one clears it
        mServer.clearRequests();
        ranking.findViewById(R.id.toolbarWithButtonAndTitleButton).performClick();
        RankingFiltersActivity filters = AppDriver.follow(RankingFiltersActivity.class);
        AppDriver.awaitText(filters, "Sales volume");
        ViewGroup chips = filters.findViewById(R.id.ranking_filters_chips);
        assertEquals(texts("Sales volume", "Customer visits", "New customers"), childTexts(chips));
        View action = filters.findViewById(R.id.ranking_filters_action_container);
        // The action stays hidden until a KPI chip is checked and the filter fetch has returned a
        // player count.
        assertFalse(action.isShown());
        chips.getChildAt(0).performClick();
        AppDriver.awaitText(filters, "Show 6 players");
        assertTrue(((Checkable) chips.getChildAt(0)).isChecked());
        // Tapping the checked chip unchecks it and hides the action again.
        chips.getChildAt(0).performClick();
        assertFalse(((Checkable) chips.getChildAt(0)).isChecked());
        assertFalse(action.isShown());
        chips.getChildAt(1).performClick();
        AppDriver.awaitText(filters, "Show 6 players");
        // The KPI list once, then one filter fetch per chip picked; clearing the first chip sent
        // nothing.
        assertEquals(texts("GET /profile/kpi", "GET /ranking/filter?kpiId=kpi-sales", "GET /ranking/filter?kpiId=kpi-visits"),
                AppDriver.calls(mServer, "/profile/kpi", "/ranking/"));

        // show: the ranking of that KPI
        filters.findViewById(R.id.ranking_filters_action_title).performClick();
        RankingDetailsActivity details = AppDriver.follow(RankingDetailsActivity.class);
        AppDriver.awaitText(details, "Customer visits");
        RecyclerView detailsList = details.findViewById(R.id.ranking_details_recycleview);
        // the KPI header, then each of the 6 players with a separator
        assertEquals(13, detailsList.getAdapter().getItemCount());
        assertEquals("Jan Horak", AppDriver.text(AppDriver.row(detailsList, 1), R.id.item_user_name));

        // the predicted switch: show opens the predicted ranking
        ((SwitchCompat) filters.findViewById(R.id.ranking_filters_predicted_switch)).performClick();
        AppDriver.awaitText(filters, filters.getString(R.string.ranking_filters_action_predicted));
        // With the predicted switch on, the KPI chips are hidden and show opens the predicted
        // ranking instead.
        assertFalse(chips.isShown());
        filters.findViewById(R.id.ranking_filters_action_title).performClick();
        RankingPredictedActivity predicted = AppDriver.follow(RankingPredictedActivity.class);
        AppDriver.awaitText(predicted, "Moves up");
        ViewPager predictedPager = predicted.findViewById(R.id.ranking_predicted_pager);
        assertEquals(texts("Gold", "Silver"), tabTexts(predicted.findViewById(R.id.ranking_predicted_tabs)));
        assertEquals(texts("Tom Berg", "Anna Novak", "Jan Horak"), names(currentPage(predictedPager)));
        // Fetched once since the log was last cleared.
        assertEquals(texts("GET /ranking/predicted"), AppDriver.calls(mServer, "/ranking/predicted"));

        // the group ranking: its categories, a category's groups, a group's profile
        mServer.clearRequests();
        // Main is still alive under the opened screens, so its Map button can be clicked directly.
        main.findViewById(R.id.map_group_ranking).performClick();
        RankingGroupActivity categories = AppDriver.follow(RankingGroupActivity.class);
        AppDriver.awaitText(categories, "Offices");
        assertTrue(AppDriver.visibleTexts(categories).containsAll(texts("Categories", "Offices", "3 groups", "Special teams", "1 group")));
        // Position 1 opens a category; its groups show in a second RankingGroupActivity.
        AppDriver.row(categories.findViewById(R.id.ranking_group_recycleview), 1).performClick();
        RankingGroupActivity groups = AppDriver.follow(RankingGroupActivity.class);
        AppDriver.awaitText(groups, "Kosice Office");
        assertTrue(AppDriver.visibleTexts(groups).containsAll(texts("Offices", "Kosice Office", "Bratislava Office", "Brno Office")));
        // Categories and groups both come from the one GET /ranking/groups; opening a category
        // fetches nothing.
        assertEquals(texts("GET /ranking/groups"), AppDriver.calls(mServer, "/ranking/"));
        AppDriver.row(groups.findViewById(R.id.ranking_group_recycleview), 0).performClick();
        ProfileGroupActivity group = AppDriver.follow(ProfileGroupActivity.class);
        // The group profile gets the group id as the KEY_ITEM_ID extra and fetches that group.
        assertEquals("g2", group.getIntent().getStringExtra("KEY_ITEM_ID"));
        AppDriver.awaitRequest(mServer, "GET", "/group/g2");
    }

    @Test
    public void pastSeasonRankingFromTheProfileHistoryHasNoCountdownAndNoFilters() throws Exception {
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        main.findViewById(R.id.tab_profile).performClick();
        TabLayout profileTabs = main.findViewById(R.id.profile_tabs);
        // The profile shows five tabs once loaded; index 4 is the season history.
        AppDriver.waitUntil("the profile pages", () -> profileTabs.getTabCount() == 5);
        tabView(profileTabs, 4).performClick();
        AppDriver.awaitText(main, "Frontier Season");
        RecyclerView seasons = main.findViewById(R.id.profile_history_recycleview);
        View season = AppDriver.row(seasons, 1);
        // Tapping the title section opens the season's summary; the row is looked up again
        // afterwards because the list may rebind or replace the laid-out view.
        season.findViewById(R.id.season_history_item_title_section).performClick();
        mServer.clearRequests();
        AppDriver.row(seasons, 1).findViewById(R.id.season_history_item_summary_ranking).performClick();

        RankingActivity ranking = AppDriver.follow(RankingActivity.class);
        AppDriver.awaitText(ranking, "Peter Sova");
        ViewPager pager = ranking.findViewById(R.id.ranking_pager);
        assertEquals(texts("Gold", "Silver", "Bronze"), tabTexts(ranking.findViewById(R.id.ranking_tabs)));
        // the user was in Silver that season
        assertEquals(1, pager.getCurrentItem());
        assertEquals(texts("Peter Sova", "Anna Novak", "Eva Lind"), names(currentPage(pager)));
        assertTrue(AppDriver.visibleTexts(ranking).contains("Frontier Season"));
        // A past season shows no filter button and no countdown.
        assertFalse(ranking.findViewById(R.id.toolbarWithButtonAndTitleButton).isShown());
        assertFalse(ranking.findViewById(R.id.ranking_timer_container).isShown());
        // The past ranking is asked for with seasonId=s2, and no season-end call is made.
        assertEquals(texts("GET /ranking/main?seasonId=s2"), AppDriver.calls(mServer, "/ranking/", "/season/"));
    }

    /**
     * The countdown shows only in the last 5 days, with days, hours or only minutes left.
     */
    @Test
    public void countdownShowsInTheLastFiveDaysInTheLargestUnitLeft() throws Exception {
        // Each countdown() opens a fresh screen that fetches GET /season/endsIn again, so
        // rewriting the file before each call sets what that opening gets.
        File data = useCopyOfSampleData();
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);

        // 7530 s is 2 h 5 min 30 s, shown as 2h 5m: leftover seconds are dropped and a zero day
        // count is left out.
        AppDriver.writeResponse(data, "api/GET/season/endsIn.json", "{\"body\": {\"secondsToSeasonEnd\": 7530}}");
        assertEquals("2h 5m", countdown(main));
        // 450 s is 7 min 30 s, shown as 7m with hours and days left out.
        AppDriver.writeResponse(data, "api/GET/season/endsIn.json", "{\"body\": {\"secondsToSeasonEnd\": 450}}");
        assertEquals("7m", countdown(main));
        // 518430 s is 6 days and 30 s, past the 5-day window, so the countdown stays hidden.
        AppDriver.writeResponse(data, "api/GET/season/endsIn.json", "{\"body\": {\"secondsToSeasonEnd\": 518430}}");
        assertEquals(null, countdown(main));
    }

    /**
     * A ranking that can't be read shows the code's download error; Retry loads again, and an
     * empty ranking then shows the empty state without tabs or filters.
     */
    @Test
    public void unreadableRankingOffersRetryAndAnEmptyOneShowsTheEmptyState() throws Exception {
        File data = useCopyOfSampleData();
        // A string body instead of ranking data, so the reply can't be read.
        AppDriver.writeResponse(data, "api/GET/ranking/main.json", "{\"body\": \"no ranking\"}");
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        mServer.clearRequests();
        main.findViewById(R.id.map_ranking).performClick();
        RankingActivity ranking = AppDriver.follow(RankingActivity.class);

        AlertDialog dialog = AppDriver.awaitAlertDialog(ranking.getString(R.string.rest_error_get_title));
        assertEquals(ranking.getString(R.string.rest_error_get_description), AppDriver.text(dialog.getWindow().getDecorView(), android.R.id.message));
        // While the error shows, neither the filter button nor the empty state is visible.
        assertFalse(ranking.findViewById(R.id.toolbarWithButtonAndTitleButton).isShown());
        assertFalse(ranking.findViewById(R.id.ranking_placeholder).isShown());

        // Rewritten before Retry is pressed, so the second load gets an empty list.
        AppDriver.writeResponse(data, "api/GET/ranking/main.json", "{\"body\": []}");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the empty state", () -> ranking.findViewById(R.id.ranking_placeholder).isShown());
        // the plot's wording of the empty state
        assertTrue(AppDriver.visibleTexts(ranking).containsAll(texts(plotText(ranking, R.string.plot_ranking_empty_state_title),
                plotText(ranking, R.string.plot_ranking_empty_state_msg))));
        // Two ranking loads: the failed one and the retry.
        assertEquals(2, AppDriver.calls(mServer, "/ranking/main").size());
        assertFalse(ranking.findViewById(R.id.ranking_tabs).isShown());
        assertFalse(ranking.findViewById(R.id.toolbarWithButtonAndTitleButton).isShown());
    }

    // ---- steps

    /** Opens the ranking from the Map's panel and returns the countdown text, null when hidden. */
    private String countdown(MainActivity main) {
        mServer.clearRequests();
        main.findViewById(R.id.map_ranking).performClick();
        RankingActivity ranking = AppDriver.follow(RankingActivity.class);
        AppDriver.awaitRequest(mServer, "GET", "/season/endsIn");
        AppDriver.awaitText(ranking, "Tom Berg");
        // A hidden timer is a valid result, so the wait ends after 300 ms of wall-clock time even
        // if the timer never shows.
        long end = System.currentTimeMillis() + 300;
        AppDriver.waitUntil("the countdown", () -> ranking.findViewById(R.id.ranking_timer_container).isShown() || System.currentTimeMillis() > end);
        String shown = ranking.findViewById(R.id.ranking_timer_container).isShown() ? AppDriver.text(ranking, R.id.ranking_timer_time) : null;
        // Finished so the next call opens a new screen with its own request.
        ranking.finish();
        return shown;
    }

    /**
     * Returns the first RankingSeasonEndDialog among the fragment manager's fragments, or null
     * before it is added.
     */
    private static RankingSeasonEndDialog seasonEndDialog(RankingActivity ranking) {
        for (Fragment fragment : ranking.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RankingSeasonEndDialog) {
                return (RankingSeasonEndDialog) fragment;
            }
        }
        return null;
    }

    private static View tabView(TabLayout tabs, int index) {
        // Relies on TabLayout keeping its tab views, in order, in the ViewGroup that is its first
        // child.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }

    private static List<String> tabTexts(TabLayout tabs) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(tabs.getTabAt(i).getText().toString());
        }
        return texts;
    }

    /** The list of the page the pager shows (its smooth scroll moves only as the screen draws). */
    private static RecyclerView currentPage(ViewPager pager) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // The fragment's view may not exist yet right after the pager moved, so it is waited for
        // before the list is read.
        AppDriver.waitUntil("the page", () -> page.getView() != null);
        return page.getView().findViewById(R.id.ranking_division_recycleview);
    }

    /** The names of the ranked users of a division list. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Regular rows carry item_user_name and predicted rows item_predicted_user_title; rows
            // with neither add nothing. Each row is scrolled to through AppDriver.row.
            TextView name = AppDriver.row(list, i).findViewById(R.id.item_user_name);
            if (name == null) {
                name = AppDriver.row(list, i).findViewById(R.id.item_predicted_user_title);
            }
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static List<String> childTexts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a TextView, which the chips are here.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String plotText(Activity activity, int stringRes) {
        // Resolved through PlotTextProvider's default provider, so the expected wording is what
        // that provider gives for the resource rather than the raw string.
        return PlotTextProvider.getDefault().getText(activity.getResources(), stringRes).toString();
    }

    private static List<String> texts(String... texts) {
        return Stream.of(texts).collect(Collectors.toList());
    }

    // ---- server data of one test

    private File useCopyOfSampleData() throws IOException {
        // Copies the sample data into the temporary folder and restarts the server on it; the
        // tests call it before starting the app.
        File target = AppDriver.copySampleData(mTemp.newFolder("data"));
        mServer.stop();
        mServer = AppDriver.startServer(target);
        return target;
    }
}
