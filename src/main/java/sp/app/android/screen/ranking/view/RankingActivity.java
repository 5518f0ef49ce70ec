/*
 * Shows a ranking screen as one pager tab per division and implements the RankingContract view,
 * with its presenter and model built in onCreatePresenter. The view callbacks render state, and
 * user actions go back to the presenter through registerSelectedDivisionIdx and
 * requestSeasonEndsDetailedInfo. The mDivisions field is shared between rendering, which replaces
 * it, and the inner PagesAdapter, which reads it for page count, fragments and titles, so the
 * adapter must be notified right after each replacement. The season-end dialog is added and
 * removed as a fragment tagged with the same request id under which its result listener is
 * registered.
 */
package sp.app.android.screen.ranking.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.mvp.base.DialogRequestId;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.ranking.RankingContract;
import sp.app.android.screen.ranking.model.Model;
import sp.app.android.screen.ranking.model.SeasonEndTime;
import sp.app.android.screen.ranking.model.State;
import sp.app.android.screen.ranking.model.ViewState;
import sp.app.android.screen.ranking.presenter.Presenter;
import sp.app.android.screen.ranking_division.model.DivisionData;
import sp.app.android.screen.ranking_division.view.RankingDivisionFragment;
import sp.app.android.screen.ranking_filters.RankingFiltersRunner;
import sp.app.android.screen.ranking_filters.model.ScreenParams;
import sp.app.android.screen.ranking_season_end.RankingSeasonEndContract;
import sp.app.android.screen.ranking_season_end.RankingSeasonEndRunner;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AbstractOnPageChangeListener;
import sp.app.android.view.PlaceholderView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.utils.ObjUtils;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;
import sp.screenrunner.android.runner.SupportFragmentRunner;

public class RankingActivity
        extends RestApiErrorViewActivity<RankingContract.View, State, RankingContract.Model, RankingContract.Presenter>
        implements RankingContract.View {

    /**
     * Its toString doubles as the fragment tag of the season-end dialog, so showing, finding and
     * removing that dialog all use one key.
     */
    private final DialogRequestId DIALOG_REQ_ID_SEASON_ENDS =
            DialogRequestId.create(0, RankingActivity.class);

    private ToolbarWithButtonAndTitle mToolbarWithButtonAndTitle;
    private PlaceholderView mPlaceholderView;
    private TabLayout mTabsView;
    private ViewPager mPagerView;
    private View mSeasonEndsContainerView;
    private TextView mSeasonEndsTimeView;
    private ImageView mSeasonEndsInfoView;

    /**
     * Null until the first render that brings a different list; while null the adapter reports
     * zero pages.
     */
    private ConstList<DivisionData> mDivisions;

    /**
     * Kept in a field because only a WeakReference to it is registered; the field gives it a
     * strong reference for the activity's lifetime.
     */
    private RankingSeasonEndContract.View.OnResultListener mRankingSeasonEndDialogListener
            = requestId -> {};

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The model gets the presenter and the service provider, and is attached to the presenter
        // before the presenter is handed to the base class.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking;
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mToolbarWithButtonAndTitle = rootView.findViewById(R.id.ranking_title);
        mPlaceholderView = rootView.findViewById(R.id.ranking_placeholder);
        mTabsView = rootView.findViewById(R.id.ranking_tabs);
        mPagerView = rootView.findViewById(R.id.ranking_pager);
        mSeasonEndsContainerView = rootView.findViewById(R.id.ranking_timer_container);
        mSeasonEndsTimeView = rootView.findViewById(R.id.ranking_timer_time);
        mSeasonEndsInfoView = rootView.findViewById(R.id.ranking_timer_icon);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Empty.Ranking.Normal.png")
                .into(mPlaceholderView.getBackgroundTarget());

        // The adapter is set before setupWithViewPager so the tabs are built from its page titles;
        // at this point mDivisions is still null, so there are no pages.
        mPagerView.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        mTabsView.setupWithViewPager(mPagerView);

        // Plot colours replace the layout defaults only when they exist; unselected tab text keeps
        // the tab_inactive resource colour.
        if (ColorUtils.hasPlotColors(this)) {
            mToolbarWithButtonAndTitle.setButtonColor(ColorUtils.getPlotPrimaryColor(this));
            mTabsView.setSelectedTabIndicatorColor(ColorUtils.getPlotPrimaryColor(this));
            mTabsView.setTabTextColors(
                    ContextCompat.getColor(this, R.color.tab_inactive),
                    ColorUtils.getPlotPrimaryColor(this));
            mSeasonEndsContainerView.setBackgroundColor(ColorUtils.getPlotAccentColor(this));
            mSeasonEndsTimeView.setTextColor(ColorUtils.getPlotAccentTextColor(this));
            // SRC_IN keeps the icon's shape and replaces its pixels with the accent text colour.
            mSeasonEndsInfoView.setColorFilter(
                    ColorUtils.getPlotAccentTextColor(this), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void configureActions(@NonNull android.view.View rootView) {
        super.configureActions(rootView);
        mPagerView.addOnPageChangeListener(new AbstractOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Also fires when render calls setCurrentItem and the page actually changes.
                getPresenter().registerSelectedDivisionIdx(position);
            }
        });
        mToolbarWithButtonAndTitle.setOnButtonClickListener(view -> onFiltersClicked());
        mSeasonEndsInfoView.setOnClickListener(
                view -> getPresenter().requestSeasonEndsDetailedInfo());
    }

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);
        register.registerDialogListener(
                DIALOG_REQ_ID_SEASON_ENDS,
                new WeakReference<>(mRankingSeasonEndDialogListener));
    }

    @Override
    public void onDialogListenerUnregister(@NonNull DialogListenerRegister register) {
        // Removal happens before the super call, mirroring registration, which runs after it.
        register.removeDialogListener(DIALOG_REQ_ID_SEASON_ENDS);
        super.onDialogListenerUnregister(register);
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        // The lambda builds the default title from resources only when it is needed.
        mToolbarWithButtonAndTitle.setTitle(ObjUtils.valueOrDefault(
                viewState.title, () -> getString(R.string.ranking_title)));

        mToolbarWithButtonAndTitle.showButton(viewState.isFilterEnabled);

        // The pager is rebuilt only when the division list differs, so repeated renders with the
        // same list keep the current page and its fragments.
        if (!ObjUtils.areEquals(mDivisions, viewState.divisions)) {
            mDivisions = viewState.divisions;

            mPagerView.getAdapter().notifyDataSetChanged();
            // A null selectedDivisionIdx falls back to page 0; the jump is not animated.
            mPagerView.setCurrentItem(ObjUtils.value(viewState.selectedDivisionIdx, 0), false);

            // Re-select the current tab once the tab layout has been rebuilt
            TabLayout.Tab currentTab = mTabsView.getTabAt(mTabsView.getSelectedTabPosition());
            // Null when there are no tabs, because the selected position is then -1 and getTabAt
            // returns null for out-of-range indexes.
            if (currentTab != null) {
                // Posting defers the selection until after the pending tab layout pass.
                mTabsView.post(currentTab::select);
            }
        }

        // While loading, both tabs and placeholder are hidden; afterwards tabs need a non-empty
        // list, and the placeholder follows showEmptyState alone, so both can be visible at once.
        if (viewState.isDataLoading) {
            mToolbarWithButtonAndTitle.showLoader(true);

            mTabsView.setVisibility(android.view.View.GONE);
            mPlaceholderView.setVisibility(android.view.View.GONE);
        } else {
            mToolbarWithButtonAndTitle.showLoader(false);

            mTabsView.setVisibility(CollectionUtils.isNullOrEmpty(viewState.divisions)
                    ? android.view.View.GONE
                    : android.view.View.VISIBLE);
            mPlaceholderView.setVisibility(viewState.showEmptyState
                    ? android.view.View.VISIBLE
                    : android.view.View.GONE);
        }
    }

    @Override
    public void onSeasonEndInfoShowRequested(SeasonEndTime endTime) {
        String seasonEndApiText;
        if (endTime.days != 0) {
            seasonEndApiText = getString(
                    R.string.ranking_season_end_day_hour_minute_format,
                    endTime.days, endTime.hours, endTime.minutes);
        } else if (endTime.hours != 0) {
            seasonEndApiText = getString(
                    R.string.ranking_season_end_hour_minute_format,
                    endTime.hours, endTime.minutes);
        } else {
            seasonEndApiText = getString(
                    R.string.ranking_season_end_minute_format, endTime.minutes);
        }
        mSeasonEndsTimeView.setText(seasonEndApiText);
        mSeasonEndsContainerView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onSeasonEndInfoHideRequested() {
        mSeasonEndsContainerView.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onSeasonEndDetailedInfoShowRequested() {
        RankingSeasonEndRunner runner
                = new ScreenRunnerFactory().create(RankingSeasonEndRunner.class);
        runner.showRankingSeasonEnd(
                DIALOG_REQ_ID_SEASON_ENDS, new SupportFragmentRunner() {
                    @Override
                    protected void executeTransaction(Fragment fragment) {
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // state was saved, at the risk of the addition being lost on restore.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(fragment, DIALOG_REQ_ID_SEASON_ENDS.toString())
                                .commitAllowingStateLoss();
                    }
                });
    }

    @Override
    public void onSeasonEndDetailedInfoHideRequested() {
        // Looked up by the same tag used when adding; when nothing is found, nothing happens.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(
                DIALOG_REQ_ID_SEASON_ENDS.toString());
        if (dialogFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onFiltersClicked() {
        RankingFiltersRunner runner
                = new ScreenRunnerFactory().create(RankingFiltersRunner.class);
        // The filters screen starts with default parameters from an empty builder and is launched
        // from this activity.
        runner.showRankingFilters(
                new ScreenParams.Builder().build(), new ActivityRunner(this));
    }

    /**
     * getItem and getPageTitle index mDivisions without a null check; this holds because getCount
     * returns 0 while it is null, so no position is requested.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return RankingDivisionFragment.create(mDivisions.get(position));
        }

        @Override
        public int getCount() {
            return mDivisions != null ? mDivisions.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDivisions.get(position).getName();
        }

        // Drops the saved fragment states so that they are not restored for outdated divisions
        @Override
        public Parcelable saveState() {
            // super.saveState can return null, hence the check before editing the bundle.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }
    }
}
