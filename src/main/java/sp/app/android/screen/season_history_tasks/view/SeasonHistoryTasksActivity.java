/*
 * Hosts the season history tasks screen: a toolbar title, a tab strip and a ViewPager with one
 * SeasonHistoryTasksFilterFragment per presenter filter. onCreatePresenter wires Presenter and
 * Model to each other. The views found in findViews are used by postConfigureViews and
 * configureActions, so those methods rely on it running first. Page selections are reported to the
 * presenter, which stores them in the model. On start the presenter calls back to set the title
 * and move the pager to the chosen tab.
 */
package sp.app.android.screen.season_history_tasks.view;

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

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.season_history_tasks.SeasonHistoryTasksContract;
import sp.app.android.screen.season_history_tasks.model.FilterParams;
import sp.app.android.screen.season_history_tasks.model.Model;
import sp.app.android.screen.season_history_tasks.model.State;
import sp.app.android.screen.season_history_tasks.presenter.Presenter;
import sp.app.android.screen.season_history_tasks_filter.view.SeasonHistoryTasksFilterFragment;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AbstractOnPageChangeListener;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.rest.android.model.Task;

public class SeasonHistoryTasksActivity
        extends RestApiErrorViewActivity<SeasonHistoryTasksContract.View,
                                         State,
                                         SeasonHistoryTasksContract.Model,
                                         SeasonHistoryTasksContract.Presenter>
        implements SeasonHistoryTasksContract.View {

    private ToolbarWithButtonAndTitle
                mTitleView;
    private TabLayout
                mTabsView;
    private ViewPager
                mPagerView;

    /**
     * The model takes the presenter as its listener and the presenter takes the model, so each can
     * reach the other before setPresenter hands the presenter to the base activity.
     */
    @Override public void onCreatePresenter(PresenterReqParams requestedParams) {
        final Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mTitleView  = (ToolbarWithButtonAndTitle)
                rootView.findViewById(R.id.profile_history_tasks_title);
        mTabsView   = (TabLayout) rootView.findViewById(R.id.profile_history_tasks_tabs);
        mPagerView  = (ViewPager) rootView.findViewById(R.id.profile_history_tasks_pager);
    }

    @Override public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // The adapter is set before setupWithViewPager so the tabs are built from the adapter's
        // count and page titles.
        mPagerView.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        mTabsView.setupWithViewPager(mPagerView);
        // Plot colors replace the indicator and tab text colors only when ColorUtils reports them;
        // otherwise the TabLayout keeps its default styling.
        if ( ColorUtils.hasPlotColors(this) ) {
            mTabsView.setSelectedTabIndicatorColor(ColorUtils.getPlotPrimaryColor(this));
            mTabsView.setTabTextColors(
                    ContextCompat.getColor(this, R.color.tab_inactive),
                    ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        // Each selected page index is stored through the presenter, so a restored screen reopens
        // the same tab instead of the initial-status one.
        mPagerView.addOnPageChangeListener(new AbstractOnPageChangeListener(){
            @Override public void onPageSelected(int position) {
                getPresenter().registerSelectedFilterIdx(position);
            }
        });
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        // The toolbar's home item acts as back; any other item goes to the base class.
        if ( item.getItemId() == android.R.id.home ) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override public void onTitleChangeRequested(String title) {
        // Falls back to the current-season string whenever StringUtils.isEmpty accepts the title,
        // for example one never set on ScreenParams.
        mTitleView.setTitle(StringUtils.isEmpty(title)
                ? getString(R.string.profile_history_tasks_current_season_title)
                : title);
    }

    @Override public void onFilteredTasksRequested(int filterIdx) {
        mPagerView.setCurrentItem(filterIdx);
    }

    @Override protected int getLayoutId() { return R.layout.activity_season_history_tasks; }

    /**
     * Count, fragments and titles all come from the presenter by position, so the page order
     * matches createFilterParams.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        PagesAdapter(FragmentManager fm) { super(fm); }

        /**
         * FragmentStatePagerAdapter calls this when a page needs a fragment; each fragment gets
         * the FilterParams for its own position.
         */
        @Override public Fragment getItem(int position) {
            final FilterParams filterParams = getPresenter().getTasksFilter(position);
            return SeasonHistoryTasksFilterFragment.create(filterParams);
        }

        @Override public int getCount() { return getPresenter().getFiltersCount(); }

        @Override public CharSequence getPageTitle(int position) {
            final Task.Status filter = getPresenter().getTasksFilter(position).filter;
            final String result;
            switch (filter) {
                case APPROVED:      result = getString(R.string.profile_history_tasks_approved);    break;
                case SUBMITTED:     result = getString(R.string.profile_history_tasks_submitted);   break;
                case HISTORICAL:    result = getString(R.string.profile_history_tasks_historical);  break;
                case REJECTED:      result = getString(R.string.profile_history_tasks_rejected);    break;
                // Thrown for any status other than the four that createFilterParams builds tabs
                // for.
                default: throw new IllegalArgumentException("not supported");
            }
            return result;
        }

        @Override public Parcelable saveState() {
            // drop the saved fragment states from the adapter's state
            final Bundle bundle = (Bundle) super.saveState();
            // With the "states" array nulled, restored pages are recreated through getItem rather
            // than from saved fragment state. A null bundle is returned unchanged.
            if ( bundle != null ) { bundle.putParcelableArray("states", null); }
            return bundle;
        }

    }

}
