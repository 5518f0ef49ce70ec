/*
 * Exercises the season map page inside the main screen as the player u1001, against a
 * StandInServer serving the sample data or a copy with one answer rewritten. It checks the
 * announcement dialogs shown one after another, the header's texts and painted numbers, the tile
 * list and the details screen a tile opens, and the rankings panel's slide. Tiles are reached
 * through pin(), which scrolls to a position and waits for its holder. The list holds a header,
 * the stages from the top down and a footer, so with the five sample stages, adapter position p
 * shows stage 5 - p: position 3 is stage 2 and position 5 is stage 0. drawnText() uses reflection
 * to read the text of views that paint it themselves.
 */
package sp.app.android.screen.map;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.map.view.MapFragment;
import sp.app.android.screen.map.view.MapRankingsView;
import sp.app.android.screen.map_point.view.MapPointActivity;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The season map with its header, tiles and announcements, and a stage's details.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

    /**
     * The player's id and token from the sample users; every test starts the main screen as this
     * user.
     */
    private static final String PLAYER = "u1001";
    private static final String TOKEN = "token-player-4f1c9a";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private StandInServer mServer;

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void mapShowsHeaderTilesAnnouncementsAndAStageWithItsPlayers() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        // The fragment's root view, searched below for the header, the tile list and the panels.
        View map = mapFragment(main).getView();

        // The first announcement shows alone; OK brings the second; OK on that one ends them.
        AppDriver.waitUntil("the first announcement", () -> ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("Welcome back, partner!", text(first.findViewById(R.id.notification_map_title)));
        assertEquals("You get 10 coins for riding in today.", text(first.findViewById(R.id.notification_map_description)));
        ((AlertDialog) first).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second dialog appears only after OK on the first, so the wait is for a different
        // latest dialog.
        AppDriver.waitUntil("the second announcement", () -> ShadowDialog.getLatestDialog() != first);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("New badge", text(second.findViewById(R.id.notification_map_title)));
        ((AlertDialog) second).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the announcements to close", () -> !second.isShowing());
        // The latest dialog is still the second one, so no third announcement followed.
        assertSame(second, ShadowDialog.getLatestDialog());

        // Header: name, season XP, currency, level 6 and the XP missing to level 7.
        AppDriver.waitUntil("the header", () -> "Only 10 XP to the next stage".equals(text(map.findViewById(R.id.map_header_status))));
        assertEquals("Anna Novak", text(map.findViewById(R.id.header_name)));
        // The experience and currency numbers sit in a text view nested inside each icon-with-text
        // view.
        assertEquals("340", text(map.findViewById(R.id.header_experience).findViewById(R.id.text_with_icon_text)));
        assertEquals("420", text(map.findViewById(R.id.header_points).findViewById(R.id.text_with_icon_text)));
        // The level and the next level are painted by their views rather than held in TextViews,
        // so they are read with drawnText.
        assertEquals("6", drawnText(map.findViewById(R.id.header_badge)));
        assertEquals("7", drawnText(map.findViewById(R.id.map_header_progress)));

        // Header, five stage tiles, footer; the player's stage (2 of 0..4) shows the progress in it.
        RecyclerView tiles = map.findViewById(R.id.map_recycyleview);
        // 7 items: the header, five stages and the footer.
        assertEquals(7, tiles.getAdapter().getItemCount());
        // While stages are present, the new-season view stays hidden.
        assertEquals(View.GONE, map.findViewById(R.id.map_new_season_container).getVisibility());
        // Position 3 is stage 2, the player's stage, and the first child of its pin shows the
        // player's progress through it.
        assertEquals("45%", text(pin(tiles, 3).getChildAt(0)));

        // Each of the three map requests must carry the player's token; get() fails the test if
        // one was never sent.
        for (String path : Arrays.asList("/profile/mapHeader", "/map/state", "/notifications/onMap")) {
            StandInServer.Request request = mServer.requests().stream()
                    .filter(r -> r.method.equals("GET") && r.path.equals(path)).findFirst().get();
            assertEquals("Bearer " + TOKEN, request.header("Authorization"));
        }

        // Stage 1 (the row above the bottom one) is passed: its title, description, XP range and players.
        pin(tiles, 4).performClick();
        // The tile's pin opens the stage details as a new activity.
        MapPointActivity point = AppDriver.follow(MapPointActivity.class);
        List<String> texts = AppDriver.visibleTexts(point);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Copper Ridge", "100 - 249 XP",
                "The first hills. Customers here want proof before they buy.", "Eva Lind", "Lucia Mraz")));
        RecyclerView users = point.findViewById(R.id.map_point_recyclerview);
        // Three items for the two players named above; position 1 opens Eva Lind's profile, as the
        // request for u1003 shows.
        assertEquals(3, users.getAdapter().getItemCount());

        users.findViewHolderForAdapterPosition(1).itemView.performClick();
        PlayerProfileActivity profile = AppDriver.follow(PlayerProfileActivity.class);
        // The profile screen counts as opened once it asks for u1003's header.
        AppDriver.waitUntil("Eva's profile", () -> mServer.requests().stream().anyMatch(r -> r.path.equals("/profile/header/u1003")));
    }

    @Test
    public void theStageKindDecidesWhatItsDetailsShow() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        RecyclerView tiles = mapFragment(main).getView().findViewById(R.id.map_recycyleview);
        // Waits until the stage answer has filled the list, so that positions 1 to 5 are stages.
        AppDriver.waitUntil("the tiles", () -> tiles.getAdapter().getItemCount() == 7);

        // The player's own stage: its title and the player's XP.
        pin(tiles, 3).performClick();
        Activity current = AppDriver.follow(MapPointActivity.class);
        // The player's own stage shows its name and the player's 340 XP.
        assertTrue(AppDriver.visibleTexts(current).containsAll(Arrays.asList("Silver Springs", "250 - 449 XP", "You have 340 XP", "Jan Horak", "Peter Sova")));

        // A stage ahead: no name, the XP still missing and no description.
        pin(tiles, 1).performClick();
        Activity next = AppDriver.follow(MapPointActivity.class);
        List<String> texts = AppDriver.visibleTexts(next);
        // 360 XP missing is 700, where that stage starts, minus the player's 340.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Next stage", "700 - 999 XP", "360 XP missing")));
        // Names of the stages ahead of the player stay hidden.
        assertFalse(texts.contains("Gold Rush City"));
        assertFalse(texts.contains("Eagle Pass"));

        // A passed stage nobody is on: the plot's empty message.
        pin(tiles, 5).performClick();
        Activity empty = AppDriver.follow(MapPointActivity.class);
        assertTrue(AppDriver.visibleTexts(empty).toString(), AppDriver.visibleTexts(empty).containsAll(Arrays.asList("Dusty Creek", "0 - 99 XP")));
        RecyclerView users = empty.findViewById(R.id.map_point_recyclerview);
        // Two items, although nobody is on this stage.
        assertEquals(2, users.getAdapter().getItemCount());
    }

    @Test
    public void aSeasonWithoutStagesShowsTheNewSeasonView() throws Exception {
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        // The map answer lists no stages and zero points.
        AppDriver.writeResponse(data, "api/GET/map/state.json", "{\"body\": {\"myCurrentPoints\": 0, \"stages\": []}}");
        mServer = AppDriver.startServer(data);
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        View map = mapFragment(main).getView();

        // With no stages, the new-season view shows and the tile list is hidden and empty.
        AppDriver.waitUntil("the new-season view", () -> map.findViewById(R.id.map_new_season_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, map.findViewById(R.id.map_recycyleview).getVisibility());
        assertEquals(0, ((RecyclerView) map.findViewById(R.id.map_recycyleview)).getAdapter().getItemCount());
        // isShown also needs every parent to be visible, so the rankings panel is really on screen
        // next to the new-season view.
        assertTrue(map.findViewById(R.id.map_rankings).isShown());
    }

    @Test
    public void theRankingsPanelEndsAsTheLastOfQuickScrollsAwayAndBackLeftIt() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        MapRankingsView rankings = mapFragment(main).getView().findViewById(R.id.map_rankings);
        View ranking = rankings.findViewById(R.id.map_ranking);
        // The panel's closed offset comes from the text's width, so the test waits until layout
        // has given that width.
        AppDriver.waitUntil("the rankings panel", () -> rankings.findViewById(R.id.map_ranking_text).getWidth() > 0);
        rankings.open();
        // Two seconds of main-looper time let the open animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Fully open means no horizontal offset.
        assertEquals(0f, ranking.getTranslationX(), 0f);

        // As the list's end leaves, comes back before the panel has closed, and leaves again.
        rankings.close();
        rankings.open();
        rankings.close();
        // The close, open and close calls come faster than an animation ends; once they settle,
        // the panel must rest closed, shifted right by the text's width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(rankings.findViewById(R.id.map_ranking_text).getWidth(), ranking.getTranslationX(), 0f);
    }

    /**
     * Picks the map page out of the main screen's fragments and fails the test if none is
     * attached.
     */
    private static MapFragment mapFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapFragment) {
                return (MapFragment) fragment;
            }
        }
        throw new AssertionError("no map page");
    }

    /**
     * The pin of the tile at an adapter position, scrolled into view.
     */
    private static ViewGroup pin(RecyclerView tiles, int position) {
        // Scrolling comes first because the RecyclerView has holders only for positions that are
        // laid out.
        tiles.scrollToPosition(position);
        AppDriver.waitUntil("tile " + position, () -> tiles.findViewHolderForAdapterPosition(position) != null);
        // The pin is the first child of the tile's item view; callers click it or read its own
        // first child.
        return (ViewGroup) ((ViewGroup) tiles.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The text a view draws on its canvas itself (BadgeView, ProgressView).
     */
    private static String drawnText(View view) throws Exception {
        // getDeclaredField looks only at the view's own class, so mText must be declared there and
        // not in a superclass.
        Field field = view.getClass().getDeclaredField("mText");
        field.setAccessible(true);
        return (String) field.get(view);
    }
}
