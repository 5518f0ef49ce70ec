/*
 * Shows the filtered season history tasks in a RecyclerView with a loader, a placeholder, and a
 * shadow shown while the list is scrolled. create stores the FilterParams in the arguments, and
 * onCreatePresenter builds the presenter with a Model whose listener is that presenter. Scroll
 * changes go to the presenter, which stores them in the model so the next ViewState can carry them
 * back. Rendering swaps the adapter's data only when the task list changes.
 */
package sp.app.android.screen.season_history_tasks_filter.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.missions_details.MissionsDetailsRunner;
import sp.app.android.screen.quiz_details.QuizDetailsRunner;
import sp.app.android.screen.season_history_tasks.model.FilterParams;
import sp.app.android.screen.season_history_tasks_filter.SeasonHistoryTasksFilterContract;
import sp.app.android.screen.season_history_tasks_filter.model.Model;
import sp.app.android.screen.season_history_tasks_filter.model.State;
import sp.app.android.screen.season_history_tasks_filter.model.ViewState;
import sp.app.android.screen.season_history_tasks_filter.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.Lazy;
import sp.app.android.util.Preconditions;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.PlaceholderView;
import sp.app.android.view.SimpleViewHolder;
import sp.app.android.view.TaskStatusItemView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class SeasonHistoryTasksFilterFragment extends RestApiErrorViewFragment<
        SeasonHistoryTasksFilterContract.View,
        State,
        SeasonHistoryTasksFilterContract.Model,
        SeasonHistoryTasksFilterContract.Presenter
        > implements SeasonHistoryTasksFilterContract.View {
    /**
     * Same string as Presenter.KEY_FILTER_PARAMS, the key the presenter reads its filter from; the
     * two must stay equal.
     */
    private static final String KEY_FILTER_PARAMS = "KEY_FILTER_PARAMS";

    private RecyclerView mRecyclerView;
    private AppProgressBar mLoaderView;
    /**
     * The formatter needs a Context, so it is built on the first bind rather than when the
     * fragment object is created.
     */
    private Lazy<AppTimeFormatter> mAppTimeFormatter = Lazy.create(this::createAppTimeFormatter);
    /**
     * The adapter reads its rows from this list; it is replaced only in
     * onViewStateRenderRequested.
     */
    private ConstList<Task> mTasks;
    private View mShadowView;
    private PlaceholderView mEmptyStateView;
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    public static SeasonHistoryTasksFilterFragment create(FilterParams filterParams) {
        SeasonHistoryTasksFilterFragment result = new SeasonHistoryTasksFilterFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_FILTER_PARAMS, Preconditions.getNonNull(filterParams));
        result.setArguments(arguments);
        return result;
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The presenter is also the model's listener, which is how onTasksLoadingFinish and
        // onError reach it.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.season_history_tasks_recyclerview);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.season_history_tasks_loader);
        mShadowView = rootView.findViewById(R.id.season_history_tasks_shadow);
        mEmptyStateView = (PlaceholderView) rootView.findViewById(R.id.season_history_placeholder);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        // Loads the placeholder's background as a bitmap into the target PlaceholderView exposes
        // for it.
        getImageHandler().get().asBitmap().load("jar:plot.zip!Empty.Tasks.History.Normal.png")
                .into(mEmptyStateView.getBackgroundTarget());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // mAdapter comes from a field initializer, so it already exists here even though it is
        // declared at the end of the class.
        mRecyclerView.setAdapter(mAdapter);
        // The loader takes the plot primary colour only when the context has plot colours;
        // otherwise its own colour stays.
        if (ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        // The handler is created here and used by onViewStateRenderRequested, so actions must be
        // configured before any render that brings a new task list.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
            mShadowView.setVisibility(scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
            ((SeasonHistoryTasksFilterContract.Presenter) getPresenter()).registerVerticalOffset(scrollPosition);
        });
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        mLoaderView.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);
        mEmptyStateView.setVisibility(viewState.showPlaceholder ? View.VISIBLE : View.GONE);
        // Comparing with Objects.equals means a repeated render of the same list neither notifies
        // the adapter nor scrolls; a loading state with null tasks after a null list does nothing
        // here either, while null after a loaded list clears the rows.
        if (!Objects.equals(mTasks, viewState.tasks)) {
            mTasks = viewState.tasks;
            mRecyclerView.getAdapter().notifyDataSetChanged();
            // Scrolling follows the notify so the position applies to the new rows; a loading
            // state passes a null position.
            mRecycleViewScrollHandler.scrollTo(viewState.scrollPosition);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_season_history_tasks_filter;
    }

    private AppTimeFormatter createAppTimeFormatter() {
        return new DefaultAppTimeFormatter(getContext());
    }

    private RecyclerView.Adapter<SimpleViewHolder<TaskStatusItemView>> mAdapter = new RecyclerView.Adapter<SimpleViewHolder<TaskStatusItemView>>() {
        @Override
        public SimpleViewHolder<TaskStatusItemView> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SimpleViewHolder<>(new TaskStatusItemView(parent.getContext(), getImageHandler()));
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder<TaskStatusItemView> holder, final int position) {
            TaskStatusItemView view = holder.getView();
            // The listener reads mTasks when clicked, then opens the mission or quiz details
            // screen for the task id; other task types do nothing.
            view.setOnClickListener(v -> {
                final Task task = mTasks.get(position);

                switch (task.getType()) {
                    case MISSION: {
                        MissionsDetailsRunner missionsRunner = new ScreenRunnerFactory().create(MissionsDetailsRunner.class);
                        missionsRunner.showMissionsDetails(task.getId(), new ActivityRunner(getActivity()));
                        break;
                    }
                    case QUIZ: {
                        QuizDetailsRunner quizRunner = new ScreenRunnerFactory().create(QuizDetailsRunner.class);
                        quizRunner.showQuizDetails(task.getId(), new ActivityRunner(getActivity()));
                        break;
                    }
                }
            });

            // All rows share the one formatter held by mAppTimeFormatter.
            view.renderState(mTasks.get(position), mAppTimeFormatter.get());
        }

        @Override
        public int getItemCount() {
            // Zero rows while no list has been rendered yet.
            return mTasks != null ? mTasks.size() : 0;
        }
    };
}
