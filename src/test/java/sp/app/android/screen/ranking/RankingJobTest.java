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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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
 * J12: the rankings of the Map's rankings panel, their filters and the group ranking, and a past
 * season's ranking from the profile history.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingJobTest {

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
    public void rankingsOfTheMapPanelWithCountdownFiltersAndGroups() throws Exception {
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        mServer.clearRequests();
        main.findViewById(R.id.map_ranking).performClick();

        // one tab per division, opening on the user's own, each listing its ranked users
        RankingActivity ranking = AppDriver.follow(RankingActivity.class);
        waitText(ranking, "Tom Berg");
        TabLayout tabs = ranking.findViewById(R.id.ranking_tabs);
        ViewPager pager = ranking.findViewById(R.id.ranking_pager);
        assertEquals(texts("Gold", "Silver"), tabTexts(tabs));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(texts("Tom Berg", "Jan Horak", "Anna Novak"), names(currentPage(pager)));
        tabView(tabs, 1).performClick();
        AppDriver.waitUntil("the Silver page", () -> names(currentPage(pager)).equals(texts("Peter Sova", "Eva Lind", "Lucia Mraz")));
        tabView(tabs, 0).performClick();
        AppDriver.waitUntil("the Gold page", () -> names(currentPage(pager)).contains("Tom Berg"));
        assertEquals(texts("GET /ranking/main", "GET /season/endsIn"), calls("/ranking/", "/season/"));
        assertEquals("Bearer " + TOKEN, request("GET", "/ranking/main").header("Authorization"));

        // the countdown of the season end (3 days 4 hours 25 minutes in the sample data), its info
        AppDriver.waitUntil("the countdown", () -> ranking.findViewById(R.id.ranking_timer_container).isShown());
        assertEquals("3d 4h 25m", text(ranking, R.id.ranking_timer_time));
        ranking.findViewById(R.id.ranking_timer_icon).performClick();
        AppDriver.waitUntil("the season-end dialog", () -> seasonEndDialog(ranking) != null && seasonEndDialog(ranking).getDialog().isShowing());
        Dialog seasonEnd = seasonEndDialog(ranking).getDialog();
        seasonEnd.findViewById(R.id.dialog_season_end_confirm).performClick();
        AppDriver.waitUntil("the dialog to close", () -> !seasonEnd.isShowing());

        // a ranked user opens their profile
        row(currentPage(pager), 3).performClick();
        PlayerProfileActivity profile = AppDriver.follow(PlayerProfileActivity.class);
        assertEquals("u1004", ((sp.app.android.screen.player_profile.model.ScreenParams)
                profile.getIntent().getSerializableExtra("KEY_SCREEN_PARAMS")).userId);
        waitText(profile, "Jan Horak");

        // filters: the KPI chips; tapping the selected one clears it
        mServer.clearRequests();
        ranking.findViewById(R.id.toolbarWithButtonAndTitleButton).performClick();
        RankingFiltersActivity filters = AppDriver.follow(RankingFiltersActivity.class);
        waitText(filters, "Sales volume");
        ViewGroup chips = filters.findViewById(R.id.ranking_filters_chips);
        assertEquals(texts("Sales volume", "Customer visits", "New customers"), childTexts(chips));
        View action = filters.findViewById(R.id.ranking_filters_action_container);
        assertFalse(action.isShown());
        chips.getChildAt(0).performClick();
        waitText(filters, "Show 6 players");
        assertTrue(((Checkable) chips.getChildAt(0)).isChecked());
        chips.getChildAt(0).performClick();
        assertFalse(((Checkable) chips.getChildAt(0)).isChecked());
        assertFalse(action.isShown());
        chips.getChildAt(1).performClick();
        waitText(filters, "Show 6 players");
        assertEquals(texts("GET /profile/kpi", "GET /ranking/filter?kpiId=kpi-sales", "GET /ranking/filter?kpiId=kpi-visits"),
                calls("/profile/kpi", "/ranking/"));

        // show: the ranking of that KPI
        filters.findViewById(R.id.ranking_filters_action_title).performClick();
        RankingDetailsActivity details = AppDriver.follow(RankingDetailsActivity.class);
        waitText(details, "Customer visits");
        RecyclerView detailsList = details.findViewById(R.id.ranking_details_recycleview);
        // the KPI header, then each of the 6 players with a separator
        assertEquals(13, detailsList.getAdapter().getItemCount());
        assertEquals("Jan Horak", text(row(detailsList, 1), R.id.item_user_name));

        // the predicted switch: show opens the predicted ranking
        ((SwitchCompat) filters.findViewById(R.id.ranking_filters_predicted_switch)).performClick();
        waitText(filters, filters.getString(R.string.ranking_filters_action_predicted));
        assertFalse(chips.isShown());
        filters.findViewById(R.id.ranking_filters_action_title).performClick();
        RankingPredictedActivity predicted = AppDriver.follow(RankingPredictedActivity.class);
        waitText(predicted, "Moves up");
        ViewPager predictedPager = predicted.findViewById(R.id.ranking_predicted_pager);
        assertEquals(texts("Gold", "Silver"), tabTexts(predicted.findViewById(R.id.ranking_predicted_tabs)));
        assertEquals(texts("Tom Berg", "Anna Novak", "Jan Horak"), names(currentPage(predictedPager)));
        assertEquals(texts("GET /ranking/predicted"), calls("/ranking/predicted"));

        // the group ranking: its categories, a category's groups, a group's profile
        mServer.clearRequests();
        main.findViewById(R.id.map_group_ranking).performClick();
        RankingGroupActivity categories = AppDriver.follow(RankingGroupActivity.class);
        waitText(categories, "Offices");
        assertTrue(AppDriver.visibleTexts(categories).containsAll(texts("Categories", "Offices", "3 groups", "Special teams", "1 group")));
        row(categories.findViewById(R.id.ranking_group_recycleview), 1).performClick();
        RankingGroupActivity groups = AppDriver.follow(RankingGroupActivity.class);
        waitText(groups, "Kosice Office");
        assertTrue(AppDriver.visibleTexts(groups).containsAll(texts("Offices", "Kosice Office", "Bratislava Office", "Brno Office")));
        assertEquals(texts("GET /ranking/groups"), calls("/ranking/"));
        row(groups.findViewById(R.id.ranking_group_recycleview), 0).performClick();
        ProfileGroupActivity group = AppDriver.follow(ProfileGroupActivity.class);
        assertEquals("g2", group.getIntent().getStringExtra("KEY_ITEM_ID"));
        waitRequest("GET", "/group/g2");
    }

    @Test
    public void pastSeasonRankingFromTheProfileHistoryHasNoCountdownAndNoFilters() throws Exception {
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        main.findViewById(R.id.tab_profile).performClick();
        TabLayout profileTabs = main.findViewById(R.id.profile_tabs);
        AppDriver.waitUntil("the profile pages", () -> profileTabs.getTabCount() == 5);
        tabView(profileTabs, 4).performClick();
        waitText(main, "Frontier Season");
        RecyclerView seasons = main.findViewById(R.id.profile_history_recycleview);
        View season = row(seasons, 1);
        season.findViewById(R.id.season_history_item_title_section).performClick();
        mServer.clearRequests();
        row(seasons, 1).findViewById(R.id.season_history_item_summary_ranking).performClick();

        RankingActivity ranking = AppDriver.follow(RankingActivity.class);
        waitText(ranking, "Peter Sova");
        ViewPager pager = ranking.findViewById(R.id.ranking_pager);
        assertEquals(texts("Gold", "Silver", "Bronze"), tabTexts(ranking.findViewById(R.id.ranking_tabs)));
        // the user was in Silver that season
        assertEquals(1, pager.getCurrentItem());
        assertEquals(texts("Peter Sova", "Anna Novak", "Eva Lind"), names(currentPage(pager)));
        assertTrue(AppDriver.visibleTexts(ranking).contains("Frontier Season"));
        assertFalse(ranking.findViewById(R.id.toolbarWithButtonAndTitleButton).isShown());
        assertFalse(ranking.findViewById(R.id.ranking_timer_container).isShown());
        assertEquals(texts("GET /ranking/main?seasonId=s2"), calls("/ranking/", "/season/"));
    }

    /**
     * The countdown shows only in the last 5 days, with days, hours or only minutes left.
     */
    @Test
    public void countdownShowsInTheLastFiveDaysInTheLargestUnitLeft() throws Exception {
        File data = useCopyOfSampleData();
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);

        write(data, "api/GET/season/endsIn.json", "{\"body\": {\"secondsToSeasonEnd\": 7530}}");
        assertEquals("2h 5m", countdown(main));
        write(data, "api/GET/season/endsIn.json", "{\"body\": {\"secondsToSeasonEnd\": 450}}");
        assertEquals("7m", countdown(main));
        write(data, "api/GET/season/endsIn.json", "{\"body\": {\"secondsToSeasonEnd\": 518430}}");
        assertEquals(null, countdown(main));
    }

    /**
     * A ranking that can't be read shows the code's download error; Retry loads again, and an
     * empty ranking then shows the empty state without tabs or filters.
     */
    @Test
    public void unreadableRankingOffersRetryAndAnEmptyOneShowsTheEmptyState() throws Exception {
        File data = useCopyOfSampleData();
        write(data, "api/GET/ranking/main.json", "{\"body\": \"no ranking\"}");
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        mServer.clearRequests();
        main.findViewById(R.id.map_ranking).performClick();
        RankingActivity ranking = AppDriver.follow(RankingActivity.class);

        AlertDialog dialog = errorDialog(ranking.getString(R.string.rest_error_get_title));
        assertEquals(ranking.getString(R.string.rest_error_get_description), text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertFalse(ranking.findViewById(R.id.toolbarWithButtonAndTitleButton).isShown());
        assertFalse(ranking.findViewById(R.id.ranking_placeholder).isShown());

        write(data, "api/GET/ranking/main.json", "{\"body\": []}");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the empty state", () -> ranking.findViewById(R.id.ranking_placeholder).isShown());
        // the plot's wording of the empty state
        assertTrue(AppDriver.visibleTexts(ranking).containsAll(texts(plotText(ranking, R.string.plot_ranking_empty_state_title),
                plotText(ranking, R.string.plot_ranking_empty_state_msg))));
        assertEquals(2, calls("/ranking/main").size());
        assertFalse(ranking.findViewById(R.id.ranking_tabs).isShown());
        assertFalse(ranking.findViewById(R.id.toolbarWithButtonAndTitleButton).isShown());
    }

    // ---- steps

    /** Opens the ranking from the Map's panel and returns the countdown text, null when hidden. */
    private String countdown(MainActivity main) {
        mServer.clearRequests();
        main.findViewById(R.id.map_ranking).performClick();
        RankingActivity ranking = AppDriver.follow(RankingActivity.class);
        waitRequest("GET", "/season/endsIn");
        waitText(ranking, "Tom Berg");
        long end = System.currentTimeMillis() + 300;
        AppDriver.waitUntil("the countdown", () -> ranking.findViewById(R.id.ranking_timer_container).isShown() || System.currentTimeMillis() > end);
        String shown = ranking.findViewById(R.id.ranking_timer_container).isShown() ? text(ranking, R.id.ranking_timer_time) : null;
        ranking.finish();
        return shown;
    }

    private static RankingSeasonEndDialog seasonEndDialog(RankingActivity ranking) {
        for (Fragment fragment : ranking.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RankingSeasonEndDialog) {
                return (RankingSeasonEndDialog) fragment;
            }
        }
        return null;
    }

    private static View tabView(TabLayout tabs, int index) {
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
        AppDriver.waitUntil("the page", () -> page.getView() != null);
        return page.getView().findViewById(R.id.ranking_division_recycleview);
    }

    /** The names of the ranked users of a division list. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.item_user_name);
            if (name == null) {
                name = row(list, i).findViewById(R.id.item_predicted_user_title);
            }
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppDriver.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> childTexts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String plotText(Activity activity, int stringRes) {
        return PlotTextProvider.getDefault().getText(activity.getResources(), stringRes).toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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

    private File useCopyOfSampleData() throws IOException {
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
        mServer.stop();
        mServer = AppDriver.startServer(target.toFile());
        return target.toFile();
    }

    private static void write(File data, String file, String content) throws IOException {
        Files.write(new File(data, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
