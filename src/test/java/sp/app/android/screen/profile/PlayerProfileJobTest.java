/*
 * Two Robolectric tests open PlayerProfileActivity from two entry points and check what it
 * requests and shows. Both run against a server started on the shared sample data, since nothing
 * is rewritten. The player path comes from the social feed and covers the follow toggle, the
 * compared statistics, each info tab, the intents from the about rows and the avatar photo. The
 * ghost path stores the role before start and comes from the team list, and expects the player's
 * own statistics with no follow button. postWithText and subordinate scan list rows for a text,
 * and ProfileUi and AppDriver do the taps, waits and request lookups.
 */
package sp.app.android.screen.profile;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.player_profile.view.PlayerProfileActivity;
import sp.app.android.screen.profile_ghost.view.SubordinateUserItemView;
import sp.app.android.screen.profile_photo.presenter.Presenter;
import sp.app.android.screen.profile_photo.view.ProfilePhotoActivity;
import sp.app.android.util.SharedAppContext;
import sp.rest.android.model.UserRole;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sp.app.android.AppDriver.awaitRequest;
import static sp.app.android.AppDriver.findRequest;
import static sp.app.android.AppDriver.nextIntent;
import static sp.app.android.AppDriver.text;
import static sp.app.android.AppDriver.texts;
import static sp.app.android.screen.profile.ProfileUi.COACH;
import static sp.app.android.screen.profile.ProfileUi.COACH_TOKEN;
import static sp.app.android.screen.profile.ProfileUi.PLAYER;
import static sp.app.android.screen.profile.ProfileUi.PLAYER_TOKEN;
import static sp.app.android.screen.profile.ProfileUi.currentPage;
import static sp.app.android.screen.profile.ProfileUi.row;
import static sp.app.android.screen.profile.ProfileUi.selectTab;
import static sp.app.android.screen.profile.ProfileUi.tap;
import static sp.app.android.screen.profile.ProfileUi.waitForItems;

/**
 * Another player's profile, opened from the feed, and as the ghost user from the team list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerProfileJobTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        // The sample data is used as-is because these tests only read answers.
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void playerFromTheFeedFollowCompareStatusesBadgesAboutAndPhoto() {
        MainActivity main = AppDriver.startAs(PLAYER, PLAYER_TOKEN);
        tap(main.findViewById(R.id.tab_social));
        RecyclerView feed = main.findViewById(R.id.social_list);
        // The post is found by its author's name; tapping its header opens that author's profile.
        View tomsPost = postWithText(feed, "Tom Berg");
        tap(tomsPost.findViewById(R.id.social_post_header_container));
        PlayerProfileActivity profile = AppDriver.follow(PlayerProfileActivity.class);

        // header and the follow button
        assertEquals("Bearer " + PLAYER_TOKEN, awaitRequest(mServer, "GET", "/profile/header/u1002").header("Authorization"));
        // Each awaitRequest waits until the server records the call and returns it, so headers can
        // be checked.
        View header = profile.findViewById(R.id.player_profile_header);
        AppDriver.waitUntil("Tom's header", () -> header.findViewById(R.id.profile_header_data_container).isShown());
        assertEquals("Tom Berg", text(profile.findViewById(R.id.player_profile_user_header), R.id.header_name));
        // texts returns numbers and labels in layout order; the followers count here is 1.
        assertEquals(Arrays.asList("17", "Accepted", "1", "Pending", "1", "Followers", "3", "Following"), texts(header));
        View follow = profile.findViewById(R.id.toolbarWithButtonAndTitleButton);
        // The button's label is read from its root view.
        assertEquals("Following", text(follow.getRootView(), R.id.toolbarWithButtonAndTitleButton));
        tap(follow);
        assertEquals("Bearer " + PLAYER_TOKEN, awaitRequest(mServer, "PUT", "/social/toggleFollow/u1002").header("Authorization"));
        // After the PUT the label flips to "Follow", and the followers count below drops from 1 to
        // 0.
        AppDriver.waitUntil("the follow button", () -> follow.isShown() && "Follow".equals(text(follow.getRootView(), R.id.toolbarWithButtonAndTitleButton)));
        assertEquals(Arrays.asList("17", "Accepted", "1", "Pending", "0", "Followers", "3", "Following"), texts(header));

        // statistics compared with Tom's
        ViewPager pages = profile.findViewById(R.id.player_profile_info_pager);
        // A player viewing another player gets the compare endpoint; the plain statistics path is
        // never requested.
        awaitRequest(mServer, "GET", "/stats/compare/u1002");
        AppDriver.waitUntil("compared statistics", () -> texts(currentPage(pages).getView()).contains("Customer visits"));
        assertNull(findRequest(mServer, "GET", "/stats/u1002"));

        // Tom's statuses, badges and about
        selectTab(profile, R.id.player_profile_info_tabs, 1);
        // Each info tab sends its own request only when selected, so every tab has its own
        // awaitRequest.
        awaitRequest(mServer, "GET", "/social/profile/u1002");
        // waitForItems waits on the page's list item count and returns the list.
        RecyclerView posts = waitForItems(currentPage(pages).getView(), R.id.profile_statuses_recycleview, 1);
        assertTrue(texts(row(posts, 0)).contains("Tom earned the Quiz Master badge."));
        selectTab(profile, R.id.player_profile_info_tabs, 2);
        awaitRequest(mServer, "GET", "/profile/badges/u1002");
        waitForItems(currentPage(pages).getView(), R.id.profile_badges_recycleview, 7);
        selectTab(profile, R.id.player_profile_info_tabs, 3);
        awaitRequest(mServer, "GET", "/profile/about/u1002");
        RecyclerView about = waitForItems(currentPage(pages).getView(), R.id.profile_about_recycleview, 10);
        // The about rows show labels and values in upper case, while the intents below carry the
        // original case.
        assertEquals(Arrays.asList("PHONE: +421 900 111 333"), texts(row(about, 1)));
        assertEquals(Arrays.asList("EMAIL: TOM.BERG@EXAMPLE.COM"), texts(row(about, 3)));
        assertEquals(Arrays.asList("Position", "Senior Sales Representative"), texts(row(about, 7)));

        // the phone dials, the email writes
        tap(row(about, 1));
        // nextIntent takes the next started intent. The phone row dials through a tel: URI
        // carrying the number.
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+421 900 111 333", dial.getData().getSchemeSpecificPart());
        tap(row(about, 3));
        // The email row opens ACTION_SENDTO with a mailto: URI in lower case.
        Intent email = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("tom.berg@example.com", email.getData().getSchemeSpecificPart());

        // the avatar opens the photo
        tap(profile.findViewById(R.id.player_profile_user_header).findViewById(R.id.header_avatar));
        ProfilePhotoActivity photo = AppDriver.follow(ProfilePhotoActivity.class);
        // The avatar path reaches the photo screen as a serializable extra under
        // Presenter.PROFILE_IMAGE_PATH.
        assertEquals("/images/avatars/u1002.png", photo.getIntent().getSerializableExtra(Presenter.PROFILE_IMAGE_PATH));
    }

    @Test
    public void ghostUserSeesThePlayersOwnStatisticsAndNoFollowButton() {
        UserDataStorage storage = SharedAppContext.getServiceProvider().getService(R.id.module_user_data_storage);
        // The role is stored before startAs, so the coach starts in ghost mode and gets the ghost
        // profile tab.
        storage.setCurrentRole(UserRole.GHOST);
        MainActivity main = AppDriver.startAs(COACH, COACH_TOKEN);
        tap(main.findViewById(R.id.tab_profile_ghost));
        RecyclerView team = main.findViewById(R.id.profile_ghost_recyclerview);
        awaitRequest(mServer, "GET", "/ghost/subordinates/team-north");
        View tom = subordinate(team, "Tom Berg");
        tap(tom);
        PlayerProfileActivity profile = AppDriver.follow(PlayerProfileActivity.class);

        // A ghost sees the player's own statistics, requested with the coach's token.
        assertEquals("Bearer " + COACH_TOKEN, awaitRequest(mServer, "GET", "/stats/u1002").header("Authorization"));
        ViewPager pages = profile.findViewById(R.id.player_profile_info_pager);
        AppDriver.waitUntil("Tom's statistics", () -> texts(currentPage(pages).getView()).contains("Customer visits"));
        assertNull(findRequest(mServer, "GET", "/stats/compare/u1002"));
        AppDriver.waitUntil("Tom's header", () -> profile.findViewById(R.id.player_profile_header)
                .findViewById(R.id.profile_header_data_container).isShown());
        // The follow button is absent for the ghost.
        assertFalse(profile.findViewById(R.id.toolbarWithButtonAndTitleButton).isShown());
    }

    private static View postWithText(RecyclerView feed, String text) {
        // Waiting for more than three items keeps a partly loaded feed from making the scan miss
        // the post.
        AppDriver.waitUntil("the feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3);
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            View item = row(feed, i);
            if (texts(item).contains(text)) {
                return item;
            }
        }
        // No row contained the text, so the test fails with the wanted name.
        throw new AssertionError("no post " + text);
    }

    private static View subordinate(RecyclerView team, String name) {
        AppDriver.waitUntil("the team", () -> team.getAdapter() != null && team.getAdapter().getItemCount() > 3);
        for (int i = 0; i < team.getAdapter().getItemCount(); i++) {
            View item = row(team, i);
            // Only SubordinateUserItemView rows count, so rows of other view types that happen to
            // contain the name are skipped.
            if (item instanceof SubordinateUserItemView && texts(item).contains(name)) {
                return item;
            }
        }
        throw new AssertionError("no subordinate " + name);
    }
}
