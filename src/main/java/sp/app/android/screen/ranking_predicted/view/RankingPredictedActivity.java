/*
 * Shows the predicted divisions as tabs over a view pager, one RankingDivisionFragment per
 * division, or a placeholder image when there are none. The activity builds the presenter and
 * model, then finds and styles its views. It answers onRankingsReloadRequested by attaching a new
 * adapter that pulls count, titles and fragment data from the presenter. Each page change goes
 * back to the presenter, so the selection survives recreation.
 */
package sp.app.android.screen.ranking_predicted.view;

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
import sp.app.android.screen.ranking_division.view.RankingDivisionFragment;
import sp.app.android.screen.ranking_predicted.RankingPredictedContract;
import sp.app.android.screen.ranking_predicted.model.Model;
import sp.app.android.screen.ranking_predicted.model.State;
import sp.app.android.screen.ranking_predicted.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AbstractOnPageChangeListener;
import sp.app.android.view.PlaceholderView;

public class RankingPredictedActivity
        extends RestApiErrorViewActivity<RankingPredictedContract.View,
        State,
        RankingPredictedContract.Model,
        RankingPredictedContract.Presenter>

        implements RankingPredictedContract.View {

    /**
     * Set in findViews; the configure steps and the reload callback use them without null checks,
     * so findViews must run first.
     */
    private TabLayout mTabsView;
    private ViewPager mPagerView;
    private PlaceholderView mPlaceholderView;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The presenter doubles as the model's listener, so the model is created after it and
        // attached before setPresenter hands the presenter over.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mPlaceholderView = (PlaceholderView) findViewById(R.id.ranking_predicted_placeholder);
        mTabsView = (TabLayout) findViewById(R.id.ranking_predicted_tabs);
        mPagerView = (ViewPager) findViewById(R.id.ranking_predicted_pager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_predicted;
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // Loads the empty-ranking image as a bitmap into the placeholder's background target.
        getImageHandler().get().asBitmap().load("jar:plot.zip!Empty.Ranking.Normal.png")
                .into(mPlaceholderView.getBackgroundTarget());
        // Linking the tabs to the pager makes them take their titles from the adapter's
        // getPageTitle once an adapter is set.
        mTabsView.setupWithViewPager(mPagerView);

        // Only with plot colors does the indicator and the selected tab text use the plot's
        // primary color; otherwise the layout's tab colors stay.
        if (ColorUtils.hasPlotColors(this)) {
            mTabsView.setSelectedTabIndicatorColor(ColorUtils.getPlotPrimaryColor(this));
            mTabsView.setTabTextColors(ContextCompat.getColor(this, R.color.tab_inactive),
                    ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // Every selected page, whether reached by swiping or by tapping a tab, is registered
        // through the presenter.
        mPagerView.addOnPageChangeListener(new AbstractOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getPresenter().registerSelectedDivisionIdx(position);
            }
        });
    }

    @Override
    public void onRankingsReloadRequested(int selectedDivision) {
        // A count of zero covers both an empty ranking list and a presenter that has not run
        // onStart.
        boolean hasData = getPresenter().getDivisionsCount() != 0;

        if (hasData) {
            // A new adapter makes every page get rebuilt from the presenter's current list.
            mPagerView.setAdapter(new PagesAdapter(getSupportFragmentManager()));
            // Passing false jumps straight to the chosen page instead of scrolling to it.
            mPagerView.setCurrentItem(selectedDivision, false);

            mTabsView.setVisibility(View.VISIBLE);
            mPagerView.setVisibility(View.VISIBLE);
            mPlaceholderView.setVisibility(View.GONE);
        } else {
            mTabsView.setVisibility(View.GONE);
            mPagerView.setVisibility(View.GONE);
            mPlaceholderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The action bar's home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Pages are built on demand: FragmentStatePagerAdapter calls getItem only for pages it needs
     * and may destroy fragments that are off screen.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return RankingDivisionFragment.create(getPresenter().getDivisionData(position));
        }

        @Override
        public int getCount() {
            return getPresenter().getDivisionsCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getPresenter().getDivisionName(position);
        }

        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            // super.saveState can return null, so the entry is cleared only when a bundle exists.
            if (bundle != null) {
                // Drop the saved fragment states.
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }
    }
}
