/*
 * Hosts the badge details pager, where each page is a BadgeDetailsView for one badge index. The
 * adapter asks the Presenter for that index's BadgeState and for neighbouring indices. User
 * actions flow back the other way: a page selection, a level tap or a scroll is forwarded to the
 * Presenter, which stores it in the Model. The Presenter and Model are created together in
 * onCreatePresenter, and the pager gets its adapter and listener once the views are found.
 */
package sp.app.android.screen.badge_details.view;

import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.badge_details.BadgeDetailsContract;
import sp.app.android.screen.badge_details.model.BadgeState;
import sp.app.android.screen.badge_details.model.Model;
import sp.app.android.screen.badge_details.model.State;
import sp.app.android.screen.badge_details.presenter.Presenter;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.view.circular_pager.BaseViewCircularPagerAdapter;
import sp.app.android.view.circular_pager.CircularPager;
import sp.app.android.view.circular_pager.CircularPagerAdapter;
import sp.app.android.view.circular_pager.CircularPagerListener;
import sp.app.android.view.circular_pager.Page;

public class BadgeDetailsActivity
        extends RestApiErrorViewActivity<BadgeDetailsContract.View, State, BadgeDetailsContract.Model, BadgeDetailsContract.Presenter>
        implements BadgeDetailsContract.View {

    private CircularPager mCircularPager;

    /**
     * Pager items are badge indices boxed as Integer, so every Object here is cast back to int.
     */
    private CircularPagerAdapter mCircularPagerAdapter = new BaseViewCircularPagerAdapter() {
        @Override
        public android.view.View instantiateView(ViewGroup parent, int viewType) {
            return new BadgeDetailsView(parent.getContext());
        }

        // Clears the page's image loads and level views before the view is reused for another
        // badge.
        @Override
        public void releaseView(android.view.View view, int viewType) {
            BadgeDetailsView badgeDetailsView = (BadgeDetailsView) view;
            badgeDetailsView.releaseState();
        }

        @Override
        public void bindView(android.view.View view, int viewType, Object item) {
            // The listener captures this badge index, so level taps and scrolls on the page are
            // saved under the badge it shows.
            int badgeIdx = (int) item;
            final BadgeDetailsView badgeView = (BadgeDetailsView) view;
            final BadgeState badgeState = getPresenter().getBadgeState(badgeIdx);
            badgeView.renderState(badgeState, getImageHandler());
            badgeView.setOnBadgeDetailsViewListener(new BadgeDetailsView.OnBadgeDetailsViewListener() {
                @Override
                public void onLevelSelected(BadgeDetailsView view, int levelIdx) {
                    getPresenter().registerSelectedLevel(badgeIdx, levelIdx);
                }

                @Override
                public void onScrollChanged(int offset) {
                    getPresenter().registerScrollOffset(badgeIdx, offset);
                }
            });
        }

        // The Presenter works out neighbours from the badge count, and its result becomes the next
        // page's item.
        @Override
        public Object getNextItem(Object item) {
            return getPresenter().getIndexForNextBadge((int) item);
        }

        @Override
        public Object getPreviousItem(Object item) {
            return getPresenter().getIndexForPreviousBadge((int) item);
        }
    };

    private CircularPagerListener mCircularPagerListener = new CircularPagerListener() {
        @Override
        public void onPageSelected(Page page) {
            // Remembering the selected index lets onStart reopen the same badge after the state is
            // restored.
            getPresenter().registerSelectedBadgeIdx((Integer) page.object);
        }

        @Override
        public void onPageSelecting(Page currentPage, Page secondPage, float selectionPase) {

        }
    };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The Presenter is passed as the Model's listener, so errors the Model reports reach it.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull android.view.View rootView) {
        super.findViews(rootView);
        mCircularPager = rootView.findViewById(R.id.badge_details_pager);
    }

    @Override
    public void postConfigureViews(@NonNull android.view.View rootView) {
        super.postConfigureViews(rootView);
        // Relies on mCircularPager having been found in findViews.
        mCircularPager.setAdapter(mCircularPagerAdapter);
    }

    @Override
    public void configureActions(@NonNull android.view.View rootView) {
        super.configureActions(rootView);
        mCircularPager.setCircularPagerListener(mCircularPagerListener);
    }

    @Override
    public void onBadgesStatesReloadRequested(int selectedBadgeIdx) {
        // Called from Presenter.onStart with either the remembered index or the launch index.
        mCircularPager.setItem(selectedBadgeIdx);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar home arrow acts like the back button, and other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_badge_details;
    }
}
