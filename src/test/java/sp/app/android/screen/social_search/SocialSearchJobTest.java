/*
 * Runs the Social tab's search end to end under Robolectric against a StandInServer that is
 * started with the sample data before each test and stopped after it. Both tests reach the search
 * through openSearch as u1001. They check each screen by two things together: the requests the
 * server recorded and the rows in its RecyclerViews, waiting with AppDriver.waitUntil until both
 * hold. Views found in the search activity are reused after a child screen is finished, so the
 * order of steps matters.
 */
package sp.app.android.screen.social_search;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.app.android.screen.profile_group.view.ProfileGroupActivity;
import sp.app.android.screen.profile_group_statistics.view.ProfileGroupStatisticsActivity;
import sp.app.android.screen.social_search.view.SocialSearchActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sp.app.android.AppDriver.row;
import static sp.app.android.AppDriver.sent;
import static sp.app.android.AppDriver.text;
import static sp.app.android.AppDriver.viewTexts;

/**
 * The search of the Social tab: players and groups, a player's profile, a group's profile
 * and the comparison with a group the player belongs to.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSearchJobTest {

    /**
     * Each test gets a fresh server, so its recorded requests hold only that test's calls.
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
    public void playerSearchesPlayersAndGroupsAndComparesWithTheirGroup() {
        SocialSearchActivity search = openSearch();
        RecyclerView players = search.findViewById(R.id.social_search_players_list);
        // Everyone at first: four players, then, as the end of the list shows, the next two.
        AppDriver.waitUntil("the players", () -> sent(mServer, "GET /profile/search?page=2") && players.getAdapter().getItemCount() == 6);
        // The unfiltered list starts from an empty query, and its request is already recorded once
        // the wait above ends.
        assertTrue(sent(mServer, "GET /profile/search?query="));
        assertEquals("Tom Berg", viewTexts(row(players, 0)).get(0));
        assertEquals("Marek Kovac", viewTexts(row(players, 5)).get(0));

        // Two characters are not searched yet; three are.
        EditText field = search.findViewById(R.id.social_search_edit_text);
        field.setText("To");
        // Uptime must move 800 ms past the change before the check, so a search sent after a delay
        // would be caught as well as one sent at once.
        long until = SystemClock.uptimeMillis() + 800;
        AppDriver.waitUntil("a while", () -> SystemClock.uptimeMillis() > until);
        // This check must run before "Tom" is typed, because "/profile/search?query=Tom" also
        // starts with "/profile/search?query=To" and would make it fail.
        assertFalse(mServer.requests().stream().anyMatch(r -> r.path.startsWith("/profile/search?query=To")));
        field.setText("Tom");
        // The Tom results also come to six rows, so only the request check shows that the list was
        // reloaded for the new text.
        AppDriver.waitUntil("the search", () -> sent(mServer, "GET /profile/search?query=Tom") && players.getAdapter().getItemCount() == 6);

        // A player opens their profile.
        row(players, 0).performClick();
        PlayerProfileActivity profile = AppDriver.follow(PlayerProfileActivity.class);
        // The header request for u1002 shows which player the first Tom row stands for.
        AppDriver.waitUntil("the profile", () -> sent(mServer, "GET /profile/header/u1002"));
        // Finishing the profile returns to the search activity, whose views are still held in the
        // local variables.
        profile.finish();

        // The groups tab searches the same text.
        ((TabLayout) search.findViewById(R.id.social_search_tabs)).getTabAt(1).select();
        RecyclerView groups = search.findViewById(R.id.social_search_groups_list);
        // Nothing new is typed; the groups request carries query=Tom, so this tab searches with
        // the field's current text.
        AppDriver.waitUntil("the groups", () -> sent(mServer, "GET /group/search?query=Tom") && groups.getAdapter().getItemCount() == 4);
        // The row's texts are compared in order: name, region, member count.
        assertEquals(Arrays.asList("Bratislava Office", "North Region", "2 members"), viewTexts(row(groups, 0)));

        row(groups, 0).performClick();
        ProfileGroupActivity group = AppDriver.follow(ProfileGroupActivity.class);
        RecyclerView members = group.findViewById(R.id.profile_group_rv);
        // The header, each member with a separator, and an empty row.
        AppDriver.waitUntil("the group", () -> members.getAdapter().getItemCount() == 6);
        assertTrue(sent(mServer, "GET /group/g1"));
        assertEquals("Bratislava Office", text(group, R.id.group_profile_header_name));
        assertEquals("800 XP", text(group, R.id.group_profile_header_exp));
        // A positive height shows the experience line was laid out, not just given its text.
        assertTrue(group.findViewById(R.id.group_profile_header_exp).getHeight() > 0);
        View crestLoader = group.findViewById(R.id.view_avatar_with_circle_loader_layout);
        AppDriver.waitUntil("the crest", () -> sent(mServer, "GET /images/groups/g1.png") && crestLoader.getVisibility() == View.GONE);
        // One header row comes first and a separator follows each member, so the two members sit
        // at rows 1 and 3: 1 + 2×2 + 1 = 6 rows.
        assertTrue(viewTexts(row(members, 1)).contains("Tom Berg"));
        assertTrue(viewTexts(row(members, 3)).contains("Anna Novak"));
        View compare = group.findViewById(R.id.profile_group_compare_btn);
        // The logged-in player is a member of this group, and this is the case in which the
        // compare button shows.
        assertEquals(View.VISIBLE, compare.getVisibility());

        compare.performClick();
        ProfileGroupStatisticsActivity statistics = AppDriver.follow(ProfileGroupStatisticsActivity.class);
        RecyclerView kpis = statistics.findViewById(R.id.profile_group_compare_rv);
        AppDriver.waitUntil("the comparison", () -> kpis.getAdapter().getItemCount() == 3);
        // The comparison request is keyed by the same group id, g1, that the group screen loaded.
        assertTrue(sent(mServer, "GET /stats/compareGroup/g1"));
        assertTrue(viewTexts(statistics.findViewById(R.id.profile_group_statistics_toolbar)).contains("Bratislava Office"));
        assertTrue(viewTexts(row(kpis, 0)).contains("Sales volume"));
    }

    @Test
    public void aGroupThePlayerIsNotInOffersNoComparison() {
        SocialSearchActivity search = openSearch();
        ((TabLayout) search.findViewById(R.id.social_search_tabs)).getTabAt(1).select();
        RecyclerView groups = search.findViewById(R.id.social_search_groups_list);
        // Nothing was typed, so this is the unfiltered group list.
        AppDriver.waitUntil("the groups", () -> groups.getAdapter().getItemCount() == 4);
        // Kosice Office: Jan, Peter and Lucia.
        row(groups, 1).performClick();
        ProfileGroupActivity group = AppDriver.follow(ProfileGroupActivity.class);
        RecyclerView members = group.findViewById(R.id.profile_group_rv);
        // Eight rows: the header, three members each followed by a separator, and the empty row, 1
        // + 3×2 + 1.
        AppDriver.waitUntil("the group", () -> members.getAdapter().getItemCount() == 8);
        // u1001 is not among this group's members, so compare stays hidden.
        assertEquals(View.GONE, group.findViewById(R.id.profile_group_compare_btn).getVisibility());

        // Scrolling past the header shows the toolbar's shadow; further scrolls add no listeners.
        members.scrollBy(0, row(members, 0).getHeight() + 1);
        assertEquals(View.VISIBLE, group.findViewById(R.id.profile_group_shadow).getVisibility());
        // Reads RecyclerView's private mScrollListeners list by reflection, so this check depends
        // on that internal field name.
        int listeners = ReflectionHelpers.<List<?>>getField(members, "mScrollListeners").size();
        // One pixel down and back moves past the same header edge again; the listener count must
        // not grow with these scrolls.
        members.scrollBy(0, 1);
        members.scrollBy(0, -1);
        assertEquals(listeners, ReflectionHelpers.<List<?>>getField(members, "mScrollListeners").size());
    }

    // ---------------------------------------------------------------------------------------------

    private SocialSearchActivity openSearch() {
        // The search is always entered as u1001, the player whose group membership the compare
        // checks rely on.
        MainActivity main = AppDriver.startAs("u1001", "token-player-4f1c9a");
        main.findViewById(R.id.tab_social).performClick();
        View field = main.findViewById(R.id.social_search).findViewById(R.id.social_search_edit_text);
        // The field is waited for before it is focused, since focusing it is what the follow call
        // below expects to open SocialSearchActivity.
        AppDriver.waitUntil("the feed", () -> field.isShown());
        field.requestFocus();
        return AppDriver.follow(SocialSearchActivity.class);
    }
}
