package sp.app.android.screen.ghost;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.about.view.AboutActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.missions_details.view.MissionsDetailsActivity;
import sp.app.android.screen.platform.Ui;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.app.android.screen.prize_details.view.PrizeDetailsActivity;
import sp.app.android.screen.profile_ghost.view.SubordinateUserItemView;
import sp.app.android.screen.quiz_details.view.QuizDetailsActivity;
import sp.app.android.screen.ranking.view.RankingActivity;
import sp.app.android.screen.ranking_group.view.RankingGroupActivity;
import sp.app.android.util.SharedAppContext;
import sp.rest.android.model.UserRole;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The coach (u2001, roles player and ghost, teams North and South) in ghost mode.
 */
@RunWith(RobolectricTestRunner.class)
public class GhostJobTest {

    private static final String COACH = "u2001";
    private static final String COACH_TOKEN = "token-coach-8b2e7d";
    /**
     * Index of the profile page in the main view pager; both the ghost start and the player start
     * land on it.
     */
    private static final int PAGE_PROFILE = 4;

    /**
     * Holds the edited data copies; the rule removes them after each test.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        // Screens are destroyed before the server stops, including any the test did not finish
        // itself.
        Ui.destroyScreens();
        AppDriver.stopServer(mServer);
    }

    /**
     * The coach left the app in ghost mode last time, so the start restores it: Main opens on the
     * ghost profile.
     */
    private MainActivity startAsGhost() {
        // The role must be stored before startAs, because the start reads it to choose ghost mode.
        UserDataStorage storage = SharedAppContext.getServiceProvider().getService(R.id.module_user_data_storage);
        storage.setCurrentRole(UserRole.GHOST);
        return AppDriver.startAs(COACH, COACH_TOKEN);
    }

    /**
     * A restart in a new, cleared task ends the screens of the old task, as the system does.
     */
    private static void clearTask(MainActivity... old) {
        // Each old activity is finished and then taken through pause, stop and destroy in that
        // order, as the system would do when the task is cleared.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (MainActivity activity : old) {
            activity.finish();
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        }
    }

    private static List<String> rows(MainActivity main) {
        // Every text in the ghost list, in display order, so whole rows can be compared.
        return AppDriver.texts(main.findViewById(R.id.profile_ghost_recyclerview));
    }

    @Test
    public void ghostPicksATeamOpensASubordinateAndSwitchesToPlayerAndBack() {
        MainActivity main = startAsGhost();

        // Profile ghost: the header and the North team's members.
        assertEquals(PAGE_PROFILE, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertNotNull(main.findViewById(R.id.tab_profile_ghost));
        assertNull(main.findViewById(R.id.tab_profile));
        // Waiting for the last North member makes sure the whole list has loaded before the rows
        // are compared.
        AppDriver.awaitText(main, "Eva Lind");
        assertTrue(AppDriver.texts(main.findViewById(R.id.profile_ghost_toolbar)).contains("Marek Kovac"));
        // With two teams the list starts with a team row, a button and a hint naming the current
        // team, then the header and the members; North, the first team, is shown by default.
        assertEquals(Arrays.asList("Change", "You are viewing team North Region. Tap to choose another team.",
                "Team members", "Anna Novak", "Tom Berg", "Eva Lind"), rows(main));
        // The subordinates request carries the stored session token as a Bearer header.
        assertEquals("Bearer " + COACH_TOKEN,
                AppDriver.findRequest(mServer, "GET", "/ghost/subordinates/team-north").header("Authorization"));

        // The team row offers the two teams; picking South reloads the members.
        main.findViewById(R.id.profile_ghost_team_selection_button).performClick();
        AlertDialog picker = (AlertDialog) Ui.latestDialog();
        assertTrue(Ui.texts(picker).contains("Select a team"));
        ListView teams = picker.getListView();
        // Both teams in server order, so position 1 is South.
        assertEquals(2, teams.getCount());
        assertEquals("North Region", teams.getAdapter().getItem(0));
        assertEquals("South Region", teams.getAdapter().getItem(1));
        teams.performItemClick(teams.getChildAt(1), 1, teams.getItemIdAtPosition(1));
        // The South members are requested before they can be shown, so the request is awaited
        // first.
        AppDriver.awaitRequest(mServer, "GET", "/ghost/subordinates/team-south");
        AppDriver.awaitText(main, "Peter Sova");
        assertEquals(Arrays.asList("Change", "You are viewing team South Region. Tap to choose another team.",
                "Team members", "Jan Horak", "Lucia Mraz", "Peter Sova"), rows(main));

        // The map, asked before for North, now asks the ghost map state of South.
        main.findViewById(R.id.tab_map).performClick();
        // Picking a team also changes the map's later request, and the player path /map/state is
        // never asked.
        AppDriver.awaitRequest(mServer, "GET", "/map/state/team-south");
        assertNull(AppDriver.findRequest(mServer, "GET", "/map/state"));

        // A subordinate opens their profile: ghost statistics and no follow button.
        main.findViewById(R.id.tab_profile_ghost).performClick();
        RecyclerView list = main.findViewById(R.id.profile_ghost_recyclerview);
        // The subordinate row is found by the text it shows.
        Ui.find(list, SubordinateUserItemView.class, "Jan Horak").performClick();
        PlayerProfileActivity player = AppDriver.follow(PlayerProfileActivity.class);
        // The subordinate's statistics are fetched by their user id.
        AppDriver.awaitRequest(mServer, "GET", "/stats/u1004");
        AppDriver.awaitText(player, "Jan Horak");
        // The title toolbar's button, the follow button, is hidden when a ghost views a
        // subordinate.
        assertFalse(player.findViewById(R.id.player_profile_title).findViewById(R.id.toolbarWithButtonAndTitleButton).isShown());
        player.finish();

        // Switch to player: Main restarts in a new task, as a player, on Profile.
        main.findViewById(R.id.profile_ghost_toolbar).findViewById(R.id.header_ghost_button).performClick();
        // The switch item sits in a popup menu, so it is looked up among all open windows and not
        // in Main's view tree.
        Ui.inWindows(R.id.menu_profile_switch_player).performClick();
        // The restart intent is captured rather than started, so the test ends the old task itself
        // and then launches the intent.
        Intent restart = AppDriver.nextIntent();
        // The flags must be exactly these two and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        clearTask(main);
        MainActivity asPlayer = AppDriver.launch(MainActivity.class, restart);
        assertEquals(PAGE_PROFILE, ((ViewPager) asPlayer.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertNotNull(asPlayer.findViewById(R.id.tab_profile));
        assertNull(asPlayer.findViewById(R.id.tab_profile_ghost));
        // The player header request shows that the restarted Main is in player mode.
        AppDriver.awaitRequest(mServer, "GET", "/profile/header/u2001");

        // The player holds the ghost role, so the menu offers the way back.
        mServer.clearRequests();
        asPlayer.findViewById(R.id.profile_user_header).findViewById(R.id.header_button).performClick();
        Ui.inWindows(R.id.menu_profile_switch_ghost).performClick();
        clearTask(asPlayer);
        // The ghost start keeps the last chosen team, South, not the default North.
        MainActivity ghostAgain = AppDriver.follow(MainActivity.class);
        assertNotNull(ghostAgain.findViewById(R.id.tab_profile_ghost));
        AppDriver.awaitText(ghostAgain, "Peter Sova");
        assertNotNull(AppDriver.findRequest(mServer, "GET", "/ghost/subordinates/team-south"));
    }

    @Test
    public void ghostScreensAskTheGhostApisOfTheTeamAndShowTheGhostLayouts() {
        MainActivity main = startAsGhost();
        AppDriver.awaitText(main, "Eva Lind");

        // Prizes: the team's items, and an item's details without Buy.
        main.findViewById(R.id.tab_prizes).performClick();
        // Each screen asks for the team-scoped path ending in the current team id.
        AppDriver.awaitRequest(mServer, "GET", "/shop/items/team-north");
        RecyclerView prizes = main.findViewById(R.id.prizes_all_grid);
        // Waits for the four sample items before clicking the first one, whose id i1 the details
        // request uses.
        AppDriver.waitUntil("prizes", () -> prizes.getAdapter().getItemCount() == 4);
        prizes.findViewHolderForAdapterPosition(0).itemView.performClick();
        PrizeDetailsActivity prize = AppDriver.follow(PrizeDetailsActivity.class);
        AppDriver.awaitRequest(mServer, "GET", "/shop/item/i1/team-north");
        AppDriver.awaitText(prize, "Bratislava Office, Kosice Office");
        // A ghost gets no Buy button on prize details.
        assertFalse(prize.findViewById(R.id.prize_details_buy_btn).isShown());
        prize.finish();

        // Social: the team's feed.
        main.findViewById(R.id.tab_social).performClick();
        // The social feed asks for the team's posts with coachOnly=false.
        AppDriver.awaitRequest(mServer, "GET", "/social/team-north?coachOnly=false");

        // Missions: the team's tasks; a mission's and a quiz's details with the team's results.
        main.findViewById(R.id.tab_missions).performClick();
        AppDriver.awaitRequest(mServer, "GET", "/tasks/team-north?filter=inProgress");
        AppDriver.awaitText(main, "Pharmacy tour");
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        MissionsDetailsActivity mission = AppDriver.follow(MissionsDetailsActivity.class);
        AppDriver.awaitRequest(mServer, "GET", "/mission/m1/team-north");
        // The team's results on the details screen; the sample answer holds three.
        AppDriver.awaitText(mission, "See 3 results");
        mission.finish();
        Ui.swipeLeft(main.findViewById(R.id.missionsCircularPager));
        // Two left swipes move from the first card to the quiz card in the sample order.
        Ui.swipeLeft(main.findViewById(R.id.missionsCircularPager));
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        QuizDetailsActivity quiz = AppDriver.follow(QuizDetailsActivity.class);
        AppDriver.awaitRequest(mServer, "GET", "/quiz/q1/team-north");
        AppDriver.awaitText(quiz, "See 3 results");
        quiz.finish();

        // Map and rankings: the team's map state, main ranking and group ranking.
        main.findViewById(R.id.tab_map).performClick();
        AppDriver.awaitRequest(mServer, "GET", "/map/state/team-north");
        main.findViewById(R.id.map_ranking).performClick();
        RankingActivity ranking = AppDriver.follow(RankingActivity.class);
        AppDriver.awaitRequest(mServer, "GET", "/ranking/main/team-north");
        AppDriver.awaitText(ranking, "Tom Berg");
        ranking.finish();
        main.findViewById(R.id.map_group_ranking).performClick();
        RankingGroupActivity groups = AppDriver.follow(RankingGroupActivity.class);
        AppDriver.awaitRequest(mServer, "GET", "/ranking/groups/team-north");
        AppDriver.awaitText(groups, "Offices");
        groups.finish();

        // None of them asked the player's variant.
        for (String playerPath : new String[]{"/shop/items", "/social?coachOnly=false", "/tasks?filter=inProgress",
                "/mission/m1", "/quiz/q1", "/map/state", "/ranking/main", "/ranking/groups"}) {
            // findRequest must compare whole paths, or "/map/state" would match
            // "/map/state/team-north", which was asked above; null means the player variant was
            // never requested.
            assertNull(playerPath, AppDriver.findRequest(mServer, "GET", playerPath));
        }

        // About from the ghost profile's menu.
        main.findViewById(R.id.tab_profile_ghost).performClick();
        main.findViewById(R.id.profile_ghost_toolbar).findViewById(R.id.header_ghost_button).performClick();
        // About is reached from the ghost header's popup menu; follow expects AboutActivity to be
        // the next screen.
        Ui.inWindows(R.id.menu_profile_about).performClick();
        AppDriver.follow(AboutActivity.class);
    }

    @Test
    public void missionAndQuizDetailsWhoseAnswerHoldsNoResultsShowNone() throws Exception {
        // The server is stopped first so that a new one can serve an edited copy of the data.
        mServer.stop();
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        for (String file : new String[]{"api/GET/mission/m1/team-north.json", "api/GET/quiz/q1/team-north.json"}) {
            String answer = new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
            // Renaming the key keeps each answer valid JSON but drops its results, so both screens
            // must show a count of zero.
            AppDriver.writeResponse(data, file, answer.replace("\"results\"", "\"resultsLeftOut\""));
        }
        mServer = AppDriver.startServer(data);
        MainActivity main = startAsGhost();
        main.findViewById(R.id.tab_missions).performClick();
        AppDriver.awaitText(main, "Pharmacy tour");
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        MissionsDetailsActivity mission = AppDriver.follow(MissionsDetailsActivity.class);
        AppDriver.awaitText(mission, "See 0 results");
        mission.finish();
        Ui.swipeLeft(main.findViewById(R.id.missionsCircularPager));
        Ui.swipeLeft(main.findViewById(R.id.missionsCircularPager));
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        // The quiz card is reached by the same two swipes as in the test above.
        AppDriver.awaitText(AppDriver.follow(QuizDetailsActivity.class), "See 0 results");
    }

    @Test
    public void withOneTeamThereIsNoTeamRow() throws Exception {
        mServer.stop();
        // This copy replaces the teams answer with a list holding only South.
        mServer = AppDriver.startServer(AppDriver.copySampleData(mTemp.newFolder("data"),
                "api/GET/ghost/subordinatesTeams.json", "{\"body\": [{\"id\": \"team-south\", \"name\": \"South Region\"}]}"));
        MainActivity main = startAsGhost();
        // With one team, the start loads that team's members directly.
        AppDriver.awaitText(main, "Peter Sova");
        // There are no Change button or hint rows, only the header and the members.
        assertEquals(Arrays.asList("Team members", "Jan Horak", "Lucia Mraz", "Peter Sova"), rows(main));
    }
}
