/*
 * Shows a player's profile screen: a collapsing app bar with a user header and a profile header, a
 * follow button in the toolbar, and tabs over a pager of about, badges, statuses and statistics
 * fragments. onCreatePresenter builds the Presenter and Model, then findViews, postConfigureViews
 * and configureActions fill the view fields, apply colours and the pager adapter, and attach
 * listeners. The presenter pushes output through onViewStateRenderRequested and
 * onPageShowRequested, and user actions go back to it as toggleFollow and setActivePage calls. The
 * adapter asks the presenter for the page count, the kind of each page and the user id, so the
 * presenter decides which tabs exist.
 */
package sp.app.android.screen.player_profile.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.ghost_player_statistics.view.GhostPlayerStatisticsFragment;
import sp.app.android.screen.player_profile.PlayerProfileContract;
import sp.app.android.screen.player_profile.model.Model;
import sp.app.android.screen.player_profile.model.State;
import sp.app.android.screen.player_profile.model.ViewState;
import sp.app.android.screen.player_profile.presenter.Presenter;
import sp.app.android.screen.player_statistics_compare.view.PlayerStatisticsCompareFragment;
import sp.app.android.screen.profile_about.view.ProfileAboutFragment;
import sp.app.android.screen.profile_badges.view.ProfileBadgesFragment;
import sp.app.android.screen.profile_photo.ProfilePhotoRunner;
import sp.app.android.screen.profile_statuses.view.ProfileStatusesFragment;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AbstractOnPageChangeListener;
import sp.app.android.view.ProfileHeaderView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.app.android.view.UserHeaderView;
import sp.log.android.SpLog;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

/**
 * Acts as the View side of the player profile contract; the generic base class is given this
 * screen's State, Model and Presenter types.
 */
public class PlayerProfileActivity
        extends RestApiErrorViewActivity<PlayerProfileContract.View, State, PlayerProfileContract.Model, PlayerProfileContract.Presenter>
        implements PlayerProfileContract.View
{
    private ToolbarWithButtonAndTitle mTitleView;
    private UserHeaderView mUserHeaderView;
    private ProfileHeaderView mHeaderView;
    private View mHeadersDividerView;
    private TabLayout mTabsView;
    private ViewPager mPagesView;
    private AppBarLayout mAppbarLayout;

    /**
     * Each of the four header counters only opens an informational dialog with a single OK button;
     * accepted and pending share the same "no history" texts, and nothing here navigates anywhere.
     */
    private ProfileHeaderView.Listener mHeaderListener = new ProfileHeaderView.Listener() {
        @Override
        public void onAcceptedClicked(ProfileHeaderView headerView)
        {
            SpLog.v(TAG, "onAcceptedClicked()");
            showConfirmationDialog(R.string.player_profile_no_history_title, R.string.player_profile_no_history_message);
        }

        @Override
        public void onPendingClicked(ProfileHeaderView headerView)
        {
            SpLog.v(TAG, "onPendingClicked()");
            showConfirmationDialog(R.string.player_profile_no_history_title, R.string.player_profile_no_history_message);
        }

        @Override
        public void onFollowersClicked(ProfileHeaderView headerView)
        {
            SpLog.v(TAG, "onFollowersClicked()");
            showConfirmationDialog(R.string.player_profile_no_followers_title, R.string.player_profile_no_followers_message);
        }

        @Override
        public void onFollowedClicked(ProfileHeaderView headerView)
        {
            SpLog.v(TAG, "onFollowedClicked()");
            showConfirmationDialog(R.string.player_profile_no_followed_title, R.string.player_profile_no_followed_message);
        }
    };

    private AppBarLayout.OnOffsetChangedListener mProfileOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
        {
            // verticalOffset runs from 0 when fully expanded to minus the total scroll range when
            // collapsed, so with a range of 300 and an offset of -150 the fraction is 0.5.
            int maxScroll = appBarLayout.getTotalScrollRange();
            float currentOffset = (float) Math.abs(verticalOffset) / (float) maxScroll;

            //1 - collapsed, 0 - fully opened
            mUserHeaderView.animateViewsforProfile(currentOffset);

            // The headers fade opposite to the collapse, so at fraction 0.5 both the divider and
            // the profile header are drawn at half opacity and vanish when collapsed.
            float alpha = 1f - currentOffset;
            mHeadersDividerView.setAlpha(alpha);
            mHeaderView.setAlpha(alpha);
        }
    };

    @Override
    public void onCreatePresenter(PresenterReqParams presenterReqParams)
    {
        // Presenter and model point at each other: the model gets the presenter in its constructor
        // and the presenter gets the model through setModel, and only the finished presenter is
        // handed to setPresenter.
        Presenter presenter = new Presenter(presenterReqParams);
        PlayerProfileContract.Model model = new Model(presenter, getServiceProvider());
        presenter.setModel(model);

        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView)
    {
        super.findViews(rootView);

        // These fields stay null until this method runs, and every later hook and listener in the
        // class reads them, so the layout from getLayoutId must contain each id with the cast
        // type.
        mTitleView = (ToolbarWithButtonAndTitle) rootView.findViewById(R.id.player_profile_title);

        mUserHeaderView = (UserHeaderView) rootView.findViewById(R.id.player_profile_user_header);
        mHeaderView = (ProfileHeaderView) rootView.findViewById(R.id.player_profile_header);
        mHeadersDividerView = rootView.findViewById(R.id.player_profile_divider);

        mTabsView = (TabLayout) rootView.findViewById(R.id.player_profile_info_tabs);
        mPagesView = (ViewPager) rootView.findViewById(R.id.player_profile_info_pager);

        mAppbarLayout = (AppBarLayout) rootView.findViewById(R.id.player_profile_appbar_layout);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView)
    {
        super.postConfigureViews(rootView);

        // The adapter is set before setupWithViewPager, which builds the tabs from the adapter's
        // count and page titles.
        mPagesView.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        mTabsView.setupWithViewPager(mPagesView);

        // Theme colours stay in place unless plot colours exist; then the toolbar button, header
        // buttons, tab indicator and selected tab text all use the plot primary colour.
        if (ColorUtils.hasPlotColors(this)) {
            mTitleView.setButtonColor(ColorUtils.getPlotPrimaryColor(this));
            mHeaderView.setButtonsColor(ColorUtils.getPlotPrimaryColor(this));
            mTabsView.setSelectedTabIndicatorColor(ColorUtils.getPlotPrimaryColor(this));
            // Unselected tabs keep the fixed inactive colour whatever the plot colours are.
            mTabsView.setTabTextColors(ContextCompat.getColor(this, R.color.tab_inactive), ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView)
    {
        super.configureActions(rootView);

        // The click only asks the presenter to toggle; the new follow state comes back through a
        // later render call.
        mTitleView.setOnButtonClickListener(v -> getPresenter().toggleFollow());
        mHeaderView.setListener(mHeaderListener);

        // Page swipes are reported to the presenter; a page change made by onPageShowRequested
        // also fires onPageSelected and reaches setActivePage.
        mPagesView.addOnPageChangeListener(new AbstractOnPageChangeListener() {
            @Override
            public void onPageSelected(int position)
            {
                getPresenter().setActivePage(position);
            }
        });

        mAppbarLayout.addOnOffsetChangedListener(mProfileOnOffsetChangedListener);
    }

    @Override
    public void onViewStateRenderRequested(ViewState vs)
    {
        final ProfileHeaderView.State headerState = vs.headerState;

        // A fresh listener is set on every render so the avatar click uses the avatar URL of the
        // latest header state rather than an earlier one.
        mUserHeaderView.setUserHeaderListener(new UserHeaderView.UserHeaderListener() {
            @Override
            public void onButtonClicked(UserHeaderView profileHeader, View button)
            {
            }

            @Override
            public void onAvatarClicked()
            {
                // An empty avatar URL makes the avatar click do nothing.
                if (StringUtils.isNotEmpty(headerState.avatarUrl)) {
                    ProfilePhotoRunner runner = new ScreenRunnerFactory().create(ProfilePhotoRunner.class);
                    runner.showProfilePhoto(0, headerState.avatarUrl, new ActivityRunner(PlayerProfileActivity.this));
                }
            }
        });

        mUserHeaderView.renderState(headerState, getImageHandler());
        mHeaderView.renderState(headerState);
        // INVISIBLE hides the divider during loading but keeps its space, so the layout does not
        // shift when loading ends.
        mHeadersDividerView.setVisibility(vs.headerState.isLoading ? View.INVISIBLE : View.VISIBLE);

        // For a ghost player the follow state is never rendered, so the toolbar button keeps
        // whatever state it already had.
        if (!getPresenter().isGhost()) {
            renderFollowingState(vs);
        }
    }

    @Override
    public void onPageShowRequested(int position)
    {
        mPagesView.setCurrentItem(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isMenuHandled = true;

        int id = item.getItemId();

        // The toolbar home arrow behaves like the back key and counts as handled; every other item
        // is left to the superclass and its result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            isMenuHandled = super.onOptionsItemSelected(item);
        }

        return isMenuHandled;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_player_profile;
    }

    /**
     * Maps the follow state to the toolbar: NOT_AVAILABLE hides button and loader, CHANGING shows
     * only the loader, FOLLOWED and NOT_FOLLOWED show the button with matching text; a value not
     * listed leaves the toolbar unchanged.
     */
    private void renderFollowingState(ViewState vs)
    {
        switch (vs.followState) {

            case NOT_AVAILABLE:
                mTitleView.setButtonText("");
                mTitleView.showButton(false);
                mTitleView.showLoader(false);
                break;

            case CHANGING:
                mTitleView.setButtonText("");
                mTitleView.showButton(false);
                mTitleView.showLoader(true);
                break;

            case FOLLOWED:
                mTitleView.setButtonText(R.string.player_profile_followed);
                mTitleView.showButton(true);
                mTitleView.showLoader(false);
                break;

            case NOT_FOLLOWED:
                mTitleView.setButtonText(R.string.player_profile_to_follow);
                mTitleView.showButton(true);
                mTitleView.showLoader(false);
                break;
        }
    }

    /**
     * Shows a dismissable dialog whose OK button only closes it.
     */
    private void showConfirmationDialog(@StringRes int titleId, @StringRes int messageId)
    {
        SpLog.v(TAG, "showConfirmationDialog()");

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(titleId)
                .setMessage(messageId)
                .setCancelable(true)
                .setPositiveButton(R.string.positive_btn_ok, (dialogInterface, i) -> {})
                .create();
        dialog.show();

        // AlertDialog.getButton returns the button only after show() has run, so the recolouring
        // must follow show().
        if (ColorUtils.hasPlotColors(this)) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    /**
     * Builds the pager's pages from the presenter's page list; as a state adapter it may destroy
     * off-screen fragments and create them again through getItem.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter
    {
        PagesAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            RestApiErrorViewFragment fragment;

            // Each page fragment is created for the presenter's user id; a page kind without a
            // case here throws instead of returning null.
            switch (getPresenter().getPage(position)) {
                case ABOUT:
                    fragment = ProfileAboutFragment.createForUserId(getPresenter().getUserId());

                    break;

                case BADGES:
                    fragment = ProfileBadgesFragment.createForUserId(getPresenter().getUserId());
                    break;

                case STATUSES:
                    fragment = ProfileStatusesFragment.createForUserId(getPresenter().getUserId());
                    break;

                case STATISTICS:

                    /*
                    In case of ghost player show ghost stats
                     */
                    if (getPresenter().isGhost()) {
                        fragment = GhostPlayerStatisticsFragment.createForUserId(getPresenter().getUserId());
                    } else {
                        fragment = PlayerStatisticsCompareFragment.createForUserId(getPresenter().getUserId());
                    }
                    break;

                default:
                    throw new IllegalArgumentException("not supported tab");
            }

            return fragment;
        }

        @Override
        public int getCount()
        {
            // The presenter's count must agree with getPage for every position below it, or
            // getItem and getPageTitle throw.
            return getPresenter().getPagesCount();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Resolves the tab label from the same page kind as getItem, so tab order and fragment
            // order match.
            String gg;

            switch (getPresenter().getPage(position)) {
                case ABOUT:
                    gg = getString(R.string.player_profile_tab_about);
                    break;

                case BADGES:
                    gg = getString(R.string.player_profile_tab_badges);
                    break;

                case STATUSES:
                    gg = getString(R.string.player_profile_tab_statuses);
                    break;

                case STATISTICS:
                    gg = getString(R.string.player_profile_tab_statistics);
                    break;

                default:
                    throw new IllegalArgumentException("not implemented");
            }

            return gg;
        }

        @Override
        public Parcelable saveState()
        {
            // With the fragment states removed, pages rebuilt after restoration start without
            // their earlier saved state, and that state is not written into the activity's saved
            // bundle; a null bundle is returned unchanged.
            Bundle bundle = (Bundle) super.saveState();

            if (null != bundle) {
                // drop the saved fragment states
                bundle.putParcelableArray("states", null);
            }

            return bundle;
        }
    }
}
