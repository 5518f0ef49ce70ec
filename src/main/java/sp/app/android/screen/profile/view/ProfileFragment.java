/*
 * Acts as the MVP view of the own-profile screen. onCreatePresenter builds the Presenter and its
 * Model; the view callbacks then forward taps and page swipes to the presenter. The presenter
 * calls back into the render and navigation methods here. findViews looks up the views that
 * postConfigureViews and configureActions then configure, so those steps depend on it having run
 * first. A header render stores the menu items and the avatar URL, which later menu and avatar
 * taps read. PagesAdapter asks the presenter for the page count and for the page at each position,
 * so tabs, titles and page fragments all follow the presenter's order.
 */
package sp.app.android.screen.profile.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.about.AboutRunner;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.login.LoginRunner;
import sp.app.android.screen.main.MainRunner;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.profile.ProfileContract;
import sp.app.android.screen.profile.model.HeaderState;
import sp.app.android.screen.profile.model.Model;
import sp.app.android.screen.profile.model.State;
import sp.app.android.screen.profile.presenter.Presenter;
import sp.app.android.screen.profile_about.view.ProfileAboutFragment;
import sp.app.android.screen.profile_badges.view.ProfileBadgesFragment;
import sp.app.android.screen.profile_edit.ProfileEditRunner;
import sp.app.android.screen.profile_followed.ProfileFollowedRunner;
import sp.app.android.screen.profile_followers.ProfileFollowersRunner;
import sp.app.android.screen.profile_history.view.ProfileHistoryFragment;
import sp.app.android.screen.profile_photo.ProfilePhotoRunner;
import sp.app.android.screen.profile_statistics.view.ProfileStatisticsFragment;
import sp.app.android.screen.profile_statuses.view.ProfileStatusesFragment;
import sp.app.android.screen.season_history_tasks.SeasonHistoryTasksRunner;
import sp.app.android.screen.season_history_tasks.model.ScreenParams;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.IntentUtils;
import sp.app.android.util.ProfileMenuHandler;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AbstractOnPageChangeListener;
import sp.app.android.view.ProfileHeaderView;
import sp.app.android.view.ProfileMenuView;
import sp.app.android.view.UserHeaderView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

/**
 * The user's own profile tab: a header (avatar, name, experience, points, the menu button and the
 * map stage's header image), four counters that open the followers, followed and task lists, and
 * the pages statistics, statuses, badges, about me and history.
 */
public class ProfileFragment
        extends RestApiErrorViewFragment<ProfileContract.View, State, ProfileContract.Model, ProfileContract.Presenter>
        implements ProfileContract.View, ProfileHeaderView.Listener
{

    /**
     * Looked up in findViews and null until then. Every listener and render method below uses
     * them.
     */
    private AppBarLayout mAppbarLayout;
    private ImageView mHeaderBackgroundView;
    private UserHeaderView mUserHeaderView;
    private View mHeadersDividerView;
    private ProfileHeaderView mHeaderView;
    private TabLayout mTabsView;
    private ViewPager mPagesView;

    /**
     * Whatever the last header render supplied; null before the first render.
     */
    private ConstList<ProfileMenuView.Item> mMenuItems;
    /**
     * Avatar of the last rendered header (the stored profile's, so known even while loading),
     * opened full-screen on an avatar tap.
     */
    private String mAvatarUrl;

    // view.listeners

    private ProfileMenuView.Listener mMenuListener = new ProfileMenuView.Listener() {
        @Override
        public void onSwitchToGhostClicked() {
            SpLog.v(TAG, "onSwitchToGhostClicked()");
            // The switch is asked of the presenter. The view changes nothing itself here.
            getPresenter().switchToGhost();
        }

        @Override
        public void onSwitchToPlayerClicked() {
            // empty operation
        }

        @Override
        public void onProfileEditionClicked() {
            SpLog.v(TAG, "onProfileEditionClicked()");
            getPresenter().showEditProfile();
        }

        @Override
        public void onApplicationAboutClicked() {
            SpLog.v(TAG, "onApplicationAboutClicked()");
            getPresenter().showAbout();
        }

        @Override
        public void onContactClicked() {
            SpLog.v(TAG, "onContactClicked()");
            // Opens an email to the fixed contact address and subject with an empty body, without
            // going through the presenter.
            IntentUtils.sendEmail(getActivity(), IntentUtils.CONTACT_EMAIL, IntentUtils.CONTACT_SUBJECT, "");
        }

        @Override
        public void onLogoutClicked() {
            SpLog.v(TAG, "onLogoutClicked()");
            // Logout goes through the presenter's showLogin rather than opening the login screen
            // directly.
            getPresenter().showLogin();
        }
    };

    /**
     * As on another player's profile, the header and counters fade out while the app bar
     * collapses.
     */
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = (appBarLayout, verticalOffset) -> {
        // verticalOffset runs from 0 down to minus the total scroll range, so its absolute value
        // over the range gives the collapse fraction. For example, a range of 300 and an offset of
        // -150 give 0.5, so the divider and counters are drawn at alpha 0.5. A range of 0 is
        // guarded and gives 0, so an app bar that cannot scroll keeps everything fully visible.
        int maxScroll = appBarLayout.getTotalScrollRange();
        // 0 when fully open, 1 when collapsed.
        float currentOffset = maxScroll > 0 ? (float) Math.abs(verticalOffset) / (float) maxScroll : 0f;

        // The user header receives the raw fraction and animates its own parts. The divider and
        // counters receive its inverse as alpha.
        mUserHeaderView.animateViewsforProfile(currentOffset);

        float alpha = 1f - currentOffset;
        mHeadersDividerView.setAlpha(alpha);
        mHeaderView.setAlpha(alpha);
    };

    // presenter & view

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The Model needs the presenter at construction, so the presenter is created first and
        // gets its model through setModel afterwards.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        // Each cast assumes the layout declares that view type under the id. Any other type fails
        // here with a ClassCastException.
        mAppbarLayout = (AppBarLayout) rootView.findViewById(R.id.profile_appbar_layout);
        mHeaderBackgroundView = (ImageView) rootView.findViewById(R.id.profile_header_background);
        mUserHeaderView = (UserHeaderView) rootView.findViewById(R.id.profile_user_header);
        mHeadersDividerView = rootView.findViewById(R.id.profile_divider);
        mHeaderView = (ProfileHeaderView) rootView.findViewById(R.id.profile_counters_header);
        mTabsView = (TabLayout) rootView.findViewById(R.id.profile_tabs);
        mPagesView = (ViewPager) rootView.findViewById(R.id.profile_pager);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // The pages live inside this fragment, so they belong to its child fragment manager. The
        // adapter is set before setupWithViewPager, which takes the tab titles from it.
        mPagesView.setAdapter(new PagesAdapter(getChildFragmentManager()));
        mTabsView.setupWithViewPager(mPagesView);

        // Without plot colours, the counters' buttons and the tabs keep the colours from the
        // layout and theme.
        if (ColorUtils.hasPlotColors(getContext())) {
            mHeaderView.setButtonsColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mTabsView.setSelectedTabIndicatorColor(ColorUtils.getPlotPrimaryColor(getContext()));
            // Inactive tabs take the fixed tab_inactive colour, and the selected tab takes the
            // plot's primary colour, matching the indicator.
            mTabsView.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab_inactive),
                    ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // Counter taps come back to this fragment's ProfileHeaderView.Listener methods below.
        mHeaderView.setListener(this);
        mUserHeaderView.setUserHeaderListener(new UserHeaderView.UserHeaderListener() {
            @Override
            public void onButtonClicked(UserHeaderView view, View button) {
                SpLog.v(TAG, "onButtonClicked(): menu");
                // Nothing to show before the first header render.
                if (mMenuItems != null) {
                    // A new handler is created on each tap and shows the menu anchored to the
                    // tapped button.
                    new ProfileMenuHandler().show(mMenuItems, button, mMenuListener);
                }
            }

            @Override
            public void onAvatarClicked() {
                SpLog.v(TAG, "onAvatarClicked()");
                // An empty avatar URL opens nothing.
                if (StringUtils.isNotEmpty(mAvatarUrl)) {
                    ProfilePhotoRunner runner = new ScreenRunnerFactory().create(ProfilePhotoRunner.class);
                    runner.showProfilePhoto(0, mAvatarUrl, new ActivityRunner(ProfileFragment.this));
                }
            }
        });

        // Every swipe or tab tap reports the new page; onPageShowRequested then selects the page
        // already shown, which fires no new selection.
        mPagesView.addOnPageChangeListener(new AbstractOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getPresenter().setActivePage(position);
            }
        });

        // From here on, every app bar offset change goes through mOnOffsetChangedListener.
        mAppbarLayout.addOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    // ProfileContract.View

    @Override
    public void onHeaderStateRenderRequested(@NonNull HeaderState state) {
        // Stored so that later menu and avatar taps use whatever this render supplied.
        mMenuItems = state.menuItems;
        mAvatarUrl = state.state.avatarUrl;

        // The user header also receives the image handler, so it can load the avatar itself. The
        // counters header receives only the state.
        mUserHeaderView.renderState(state.state, getImageHandler());
        mHeaderView.renderState(state.state);
        // INVISIBLE rather than GONE keeps the divider's space while the counters load.
        mHeadersDividerView.setVisibility(state.state.isLoading ? View.INVISIBLE : View.VISIBLE);

        // The header image of the user's map stage; none while loading or without a stage.
        if (state.backgroundUrl != null) {
            // The background is cropped to fill the image view.
            getImageHandler().get()
                    .load(state.backgroundUrl)
                    .apply(RequestOptions.centerCropTransform())
                    .into(mHeaderBackgroundView);
        } else {
            // Clearing removes the request and image from an earlier render, so the image of a
            // former stage does not stay on screen.
            getImageHandler().get().clear(mHeaderBackgroundView);
        }
    }

    @Override
    public void onPageShowRequested(int pageIdx) {
        // ViewPager reports onPageSelected only when the item actually changes, so asking for the
        // page already shown does not call setActivePage again.
        mPagesView.setCurrentItem(pageIdx);
    }

    @Override
    public void onMainScreenRestartRequested(@NonNull PageId pageId) {
        SpLog.v(TAG, "onMainScreenRestartRequested()");

        final MainRunner mainRunner = new ScreenRunnerFactory().create(MainRunner.class);
        // The main screen's ScreenParams is written with its full name, because the ScreenParams
        // imported here belongs to the season history tasks screen.
        mainRunner.showMain(
                new sp.app.android.screen.main.model.ScreenParams.Builder().initialPage(pageId).build(),
                new ActivityRunner(ProfileFragment.this) {
                    @Override
                    protected void configureIntent(Intent intent) {
                        super.configureIntent(intent);
                        // A fresh task, so the main screen is rebuilt under the new role.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }
        );
    }

    @Override
    public void onEditProfileShowRequested() {
        SpLog.v(TAG, "onEditProfileShowRequested()");

        // Unlike login and the main screen, this opens on top of the current task, so back returns
        // to the profile.
        ProfileEditRunner profileEditRunner = new ScreenRunnerFactory().create(ProfileEditRunner.class);
        profileEditRunner.showProfileEdit(new ActivityRunner(this));
    }

    @Override
    public void onAboutShowRequested() {
        SpLog.v(TAG, "onAboutShowRequested()");

        AboutRunner aboutRunner = new ScreenRunnerFactory().create(AboutRunner.class);
        aboutRunner.showAbout(new ActivityRunner(this));
    }

    @Override
    public void onLoginShowRequested() {
        SpLog.v(TAG, "onLoginShowRequested()");

        LoginRunner loginRunner = new ScreenRunnerFactory().create(LoginRunner.class);
        loginRunner.showLogin(new ActivityRunner(this) {
            @Override
            protected void configureIntent(Intent intent) {
                super.configureIntent(intent);
                // The task is cleared, so back cannot return to screens of the old session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        });
    }

    // ProfileHeaderView.Listener

    @Override
    public void onPendingClicked(ProfileHeaderView view) {
        SpLog.v(TAG, "onPendingClicked()");
        // The pending counter opens the SUBMITTED tab, and the accepted counter opens the APPROVED
        // tab.
        showSeasonTasks(Task.Status.SUBMITTED);
    }

    @Override
    public void onAcceptedClicked(ProfileHeaderView view) {
        SpLog.v(TAG, "onAcceptedClicked()");
        showSeasonTasks(Task.Status.APPROVED);
    }

    @Override
    public void onFollowersClicked(ProfileHeaderView view) {
        SpLog.v(TAG, "onFollowersClicked()");
        // No user id is passed, unlike the season tasks, which take getCurrentUserId.
        ProfileFollowersRunner runner = new ScreenRunnerFactory().create(ProfileFollowersRunner.class);
        runner.showProfileFollowers(new ActivityRunner(this));
    }

    @Override
    public void onFollowedClicked(ProfileHeaderView view) {
        SpLog.v(TAG, "onFollowedClicked()");
        ProfileFollowedRunner runner = new ScreenRunnerFactory().create(ProfileFollowedRunner.class);
        runner.showProfileFollowed(new ActivityRunner(this));
    }

    // other

    /**
     * Opens the current season's tasks on the tab of the given status. Without a season id and
     * title the screen shows the current season.
     */
    private void showSeasonTasks(Task.Status initialStatus) {
        // The presenter supplies the user id. Only the user id and the initial status are set on
        // the builder.
        SeasonHistoryTasksRunner runner = new ScreenRunnerFactory().create(SeasonHistoryTasksRunner.class);
        runner.showSeasonHistoryTasks(
                new ScreenParams.Builder()
                        .userId(getPresenter().getCurrentUserId())
                        .initialStatus(initialStatus)
                        .build(),
                new ActivityRunner(this));
    }

    /**
     * Page fragments follow the presenter's page order (Page ordinals).
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        /**
         * Receives the child fragment manager from postConfigureViews.
         */
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            RestApiErrorViewFragment fragment;

            // The presenter maps the position to a page. Statuses, badges and about me are built
            // for the current user id, while statistics and history take no id. A page not listed
            // in the switch throws, so a page the presenter adds needs a case here and in
            // getPageTitle.
            switch (getPresenter().getPage(position)) {
                case STATISTICS:
                    fragment = new ProfileStatisticsFragment();
                    break;

                case STATUSES:
                    fragment = ProfileStatusesFragment.createForUserId(getPresenter().getCurrentUserId());
                    break;

                case BADGES:
                    fragment = ProfileBadgesFragment.createForUserId(getPresenter().getCurrentUserId());
                    break;

                case ABOUT_ME:
                    fragment = ProfileAboutFragment.createForUserId(getPresenter().getCurrentUserId());
                    break;

                case HISTORY:
                    fragment = new ProfileHistoryFragment();
                    break;

                default:
                    throw new IllegalArgumentException("not supported tab");
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with getPage, since getItem and getPageTitle look up every position from
            // 0 to this count minus one.
            return getPresenter().getPagesCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            // The titles use the same page lookup as getItem, so tab labels stay matched to their
            // fragments.
            switch (getPresenter().getPage(position)) {
                case STATISTICS:
                    title = getString(R.string.player_profile_tab_statistics);
                    break;

                case STATUSES:
                    title = getString(R.string.player_profile_tab_statuses);
                    break;

                case BADGES:
                    title = getString(R.string.player_profile_tab_badges);
                    break;

                case ABOUT_ME:
                    title = getString(R.string.player_profile_tab_about);
                    break;

                case HISTORY:
                    title = getString(R.string.profile_tab_history);
                    break;

                default:
                    throw new IllegalArgumentException("not implemented");
            }

            return title;
        }

        @Override
        public Parcelable saveState() {
            // Saved page states are dropped, as on the other paged screens, so pages are rebuilt
            // fresh by getItem.
            Bundle bundle = (Bundle) super.saveState();

            // super.saveState can return null when there is nothing to save. In that case there is
            // no bundle to strip.
            if (bundle != null) {
                // "states" is the key under which FragmentStatePagerAdapter keeps the pages' saved
                // states. With null there, restoreState finds no page states to hand back.
                bundle.putParcelableArray("states", null);
            }

            return bundle;
        }
    }
}
