/*
 * Hosts the season statistics screen. It builds the Presenter and Model, finds and configures the
 * views, and draws each ViewState the presenter sends. A render toggles the loader, sets the
 * title, swaps the adapter data, restores the scroll position and chooses between the list and the
 * placeholder. Scroll events go back through the presenter into the model and also drive the
 * header shadow. Rendering uses the views from findViews and the scroll handler from
 * configureActions, so it only works after both have run.
 */
package sp.app.android.screen.season_history_statistics.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.season_history_statistics.SeasonHistoryStatisticsContract;
import sp.app.android.screen.season_history_statistics.model.Model;
import sp.app.android.screen.season_history_statistics.model.ProgressState;
import sp.app.android.screen.season_history_statistics.model.State;
import sp.app.android.screen.season_history_statistics.model.ViewState;
import sp.app.android.screen.season_history_statistics.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.PlaceholderView;
import sp.app.android.view.ProgressWithLabelsView;
import sp.app.android.view.SimpleViewHolder;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.rest.android.const_list.ConstList;

public class SeasonHistoryStatisticsActivity
        extends RestApiErrorViewActivity<
        SeasonHistoryStatisticsContract.View,
        State,
        SeasonHistoryStatisticsContract.Model,
        SeasonHistoryStatisticsContract.Presenter
        > implements SeasonHistoryStatisticsContract.View {

    private ToolbarWithButtonAndTitle mTitleView;
    private AppProgressBar mLoaderView;
    private View mHeaderShadowView;
    private RecyclerView mRecyclerView;
    private PlaceholderView mPlaceholderView;

    private RecycleViewScrollHandler mRecycleViewScrollHandler;
    /**
     * Replaced as a whole on each render; null until the first render, which getItemCount treats
     * as zero rows.
     */
    private ConstList<ProgressState> mStatistics;

    /**
     * Every row is a ProgressWithLabelsView bound by position to mStatistics.
     */
    private RecyclerView.Adapter<SimpleViewHolder<ProgressWithLabelsView>> mAdapter
            = new RecyclerView.Adapter<SimpleViewHolder<ProgressWithLabelsView>>() {
        @Override
        public SimpleViewHolder<ProgressWithLabelsView> onCreateViewHolder(ViewGroup parent, int viewType) {
            ProgressWithLabelsView view = new ProgressWithLabelsView(parent.getContext());
            view.setRightText(getString(R.string.profile_page_experience_unit));

            // Plot colours are applied only when available; otherwise the view keeps its own
            // colours. The same primary colour is passed for both progress colours.
            if (ColorUtils.hasPlotColors(SeasonHistoryStatisticsActivity.this)) {
                view.setProgressValueTextColor(ColorUtils.getPlotPrimaryColor(SeasonHistoryStatisticsActivity.this));
                view.setProgressColors(ColorUtils.getPlotPrimaryColor(SeasonHistoryStatisticsActivity.this),
                        ColorUtils.getPlotPrimaryColor(SeasonHistoryStatisticsActivity.this));
            }

            return new SimpleViewHolder<>(view);
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder<ProgressWithLabelsView> holder, int position) {
            final ProgressWithLabelsView view = holder.getView();
            // Binding only happens for positions below getItemCount, so mStatistics is non-null
            // here.
            final ProgressState state = mStatistics.get(position);

            view.setProgress(state.progress);
            view.setLeftText(state.name);
        }

        @Override
        public int getItemCount() {
            return mStatistics != null ? mStatistics.size() : 0;
        }
    };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        final Presenter presenter;
        presenter = new Presenter(requestedParams);
        // The model is built with the presenter and then attached through setModel, so each holds
        // the other before setPresenter hands the presenter to the base activity.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mTitleView = (ToolbarWithButtonAndTitle) rootView.findViewById(R.id.profile_history_statistics_title);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.profile_history_statistics_loader);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.profile_history_statistics_recyclerview);
        mHeaderShadowView = rootView.findViewById(R.id.profile_history_statistics_header_shadow);
        mPlaceholderView = (PlaceholderView) rootView.findViewById(R.id.profile_history_statistics_placeholder);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // The placeholder background is loaded as a bitmap into the placeholder's own target.
        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Empty.Profile.Statistics.Normal.png")
                .into(mPlaceholderView.getBackgroundTarget());

        // Pads every row with the offsets in Decorator.
        mRecyclerView.addItemDecoration(new Decorator(getResources()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        if (ColorUtils.hasPlotColors(this)) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // The shadow shows once the list is scrolled off its top. The position is also forwarded
        // so the presenter can store it in the model and later renders scroll back to it.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
            mHeaderShadowView.setVisibility(scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
            getPresenter().registerVerticalOffset(scrollPosition);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The toolbar home button behaves like back; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        mLoaderView.setVisibility(viewState.isLoading ? View.VISIBLE : View.GONE);

        mTitleView.setTitle(viewState.title);

        // The list reference is swapped and the whole adapter refreshed before scrolling, so the
        // restored position refers to the new rows.
        mStatistics = viewState.statistics;
        mAdapter.notifyDataSetChanged();
        mRecycleViewScrollHandler.scrollTo(viewState.scrollPosition);

        // The list and the placeholder are never visible together.
        mRecyclerView.setVisibility(viewState.showPlaceholder ? View.GONE : View.VISIBLE);
        mPlaceholderView.setVisibility(viewState.showPlaceholder ? View.VISIBLE : View.GONE);

        // With the placeholder the shadow is forced on; otherwise it is left as the scroll
        // callback last set it.
        if (viewState.showPlaceholder){
            mHeaderShadowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_season_history_statistics;
    }

    private static class Decorator extends RecyclerView.ItemDecoration{

        private int mOffsetHorizontal;
        private int mOffsetVertical;

        Decorator(Resources resources) {
            mOffsetHorizontal = resources.getDimensionPixelOffset(R.dimen.offset_large);
            mOffsetVertical = resources.getDimensionPixelOffset(R.dimen.offset_default);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each row gets the large offset on the left and right and the default offset on top
            // and bottom, so two adjacent rows sit twice the default offset apart.
            outRect.set(mOffsetHorizontal, mOffsetVertical, mOffsetHorizontal, mOffsetVertical);
        }
    }
}
