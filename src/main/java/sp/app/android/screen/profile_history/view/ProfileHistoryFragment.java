/*
 * Shows a user's season history as a scrolling list and hands every user action to a presenter,
 * which decides what to render or which screen to open. The presenter and its model are built in
 * onCreatePresenter. The presenter then pushes ViewState objects to onViewStateRenderRequested,
 * which toggles the loader and placeholder, swaps the adapter's list and restores the scroll
 * offset. Each row is a SeasonHistoryItemView whose shared listener reports selection toggles and
 * ranking, statistics or task requests. The presenter answers those requests through the three
 * on...Requested callbacks, each of which launches another screen in a new activity.
 */
package sp.app.android.screen.profile_history.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.profile_history.ProfileHistoryContract;
import sp.app.android.screen.profile_history.model.Model;
import sp.app.android.screen.profile_history.model.SeasonState;
import sp.app.android.screen.profile_history.model.State;
import sp.app.android.screen.profile_history.model.ViewState;
import sp.app.android.screen.profile_history.presenter.Presenter;
import sp.app.android.screen.ranking.RankingRunner;
import sp.app.android.screen.season_history_statistics.SeasonHistoryStatisticsRunner;
import sp.app.android.screen.season_history_statistics.model.ScreenParams;
import sp.app.android.screen.season_history_tasks.SeasonHistoryTasksRunner;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.PlaceholderView;
import sp.app.android.view.SimpleViewHolder;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Season;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class ProfileHistoryFragment extends RestApiErrorViewFragment<ProfileHistoryContract.View, State, ProfileHistoryContract.Model, ProfileHistoryContract.Presenter> implements ProfileHistoryContract.View {
    private RecyclerView mRecyclerView;
    private AppProgressBar mLoaderView;
    private PlaceholderView mPlaceholderView;
    /**
     * Backing list for the adapter, replaced whole on each render; while it is null the adapter
     * reports zero items.
     */
    private ConstList<SeasonState> mItems;
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    /**
     * The adapter reads mItems at call time and keeps no list of its own, so each change of mItems
     * must be followed by notifyDataSetChanged.
     */
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<SimpleViewHolder<SeasonHistoryItemView>>() {
        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public SimpleViewHolder<SeasonHistoryItemView> onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row gets the same item listener. That field is declared further down but is
            // assigned during fragment construction, before the RecyclerView asks for any holder.
            SeasonHistoryItemView view = new SeasonHistoryItemView(parent.getContext());
            view.setListener(mSeasonHistoryItemViewListener);
            return new SimpleViewHolder<>(view);
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder<SeasonHistoryItemView> holder, int position) {
            holder.getView().renderState(mItems.get(position), getImageHandler());
        }

        @Override
        public void onViewRecycled(SimpleViewHolder<SeasonHistoryItemView> holder) {
            // Recycling drops the row's reference to its SeasonState and clears its avatar image
            // target, so a reused row does not keep the previous season's avatar.
            holder.getView().releaseState(getImageHandler());
        }
    };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // Presenter and model refer to each other: the model is built around the presenter and
        // then attached to it, all before the presenter is registered with the base fragment.
        final Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mRecyclerView = rootView.findViewById(R.id.profile_history_recycleview);
        mLoaderView = rootView.findViewById(R.id.profile_history_loader);
        mPlaceholderView = rootView.findViewById(R.id.profile_history_placeholder);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // Plot colors are optional; without them the loader keeps its default progress color.
        if (ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        // Each scroll position change goes to the presenter, which hands it back later as
        // ViewState.verticalScrollOffset. The handler is only created here, so renders depend on
        // this step having run first.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> getPresenter().registerVerticalOffset(scrollPosition));
    }

    @Override
    public void onViewStateRenderRequested(final ViewState viewState) {
        mLoaderView.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);

        // The placeholder background is loaded as a bitmap into the placeholder's background
        // target each time a state asks for the placeholder.
        if (viewState.showPlaceholder) {
            getImageHandler().get()
                    .asBitmap()
                    .load("jar:plot.zip!Empty.Profile.History.Normal.png")
                    .into(mPlaceholderView.getBackgroundTarget());

            mPlaceholderView.setVisibility(View.VISIBLE);
        } else {
            mPlaceholderView.setVisibility(View.GONE);
        }

        // The list is replaced and redrawn before scrolling, so the restored offset applies to the
        // new items rather than the old ones.
        mItems = viewState.seasonStates;
        mAdapter.notifyDataSetChanged();
        mRecycleViewScrollHandler.scrollTo(viewState.verticalScrollOffset);
    }

    private SeasonHistoryItemView.Listener mSeasonHistoryItemViewListener = new SeasonHistoryItemView.Listener() {
        @Override
        public void onSelectionStateChanged(SeasonHistoryItemView view, SeasonState updatedState) {
            // The row has already flipped isSelected on this same SeasonState object. The
            // presenter receives the season id and the new flag to record the selection.
            SpLog.v(TAG, "onSelectionStateChanged(): [%s]", updatedState.season.getName());
            getPresenter().registerSeasonSelection(updatedState.season.getId(), updatedState.isSelected);
        }

        @Override
        public void onRankingRequested(SeasonHistoryItemView view, SeasonState state) {
            SpLog.v(TAG, "onRankingRequested(): [%s]", state.season.getName());
            getPresenter().requestSeasonRanking(state.season);
        }

        @Override
        public void onStatisticsRequested(SeasonHistoryItemView view, SeasonState state) {
            SpLog.v(TAG, "onStatisticsRequested(): [%s]", state.season.getName());
            getPresenter().requestSeasonStatistics(state.season);
        }

        @Override
        public void onTasksRequested(SeasonHistoryItemView view, SeasonState state) {
            SpLog.v(TAG, "onTasksRequested(): [%s]", state.season.getName());
            getPresenter().requestSeasonTasks(state.season);
        }
    };

    @Override
    public void onSeasonStatisticsRequested(String userId, Season season) {
        // Opens season statistics, passing the user id, the season id and the season name as the
        // screen title.
        final SeasonHistoryStatisticsRunner runner = new ScreenRunnerFactory().create(SeasonHistoryStatisticsRunner.class);
        runner.showSeasonHistoryStatistics(
                new ScreenParams.Builder()
                        .userId(userId)
                        .seasonId(season.getId())
                        .seasonTitle(season.getName())
                        .build(),
                new ActivityRunner(this)
        );
    }

    @Override
    public void onSeasonTasksRequested(String userId, Season season) {
        final SeasonHistoryTasksRunner runner = new ScreenRunnerFactory().create(SeasonHistoryTasksRunner.class);
        // Fully qualified because this ScreenParams shares its simple name with the imported
        // statistics ScreenParams; it carries the same three values.
        runner.showSeasonHistoryTasks(
                new sp.app.android.screen.season_history_tasks.model.ScreenParams.Builder()
                        .userId(userId)
                        .seasonId(season.getId())
                        .seasonTitle(season.getName())
                        .build(),
                new ActivityRunner(this)
        );
    }

    @Override
    public void onSeasonRankingRequested(String userId, Season season) {
        final RankingRunner runner = new ScreenRunnerFactory().create(RankingRunner.class);
        // The ranking screen is built from the season alone through the history-specific factory
        // method.
        runner.showRanking(sp.app.android.screen.ranking.model.ScreenParams.createForHistory(season), new ActivityRunner(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_history;
    }
}
