/*
 * Shows the planned tasks in a RecyclerView, together with a progress bar, an empty-state
 * placeholder and a toolbar whose shadow follows the scroll offset. It builds its own Presenter
 * and Model, and from then on only renders the ViewState objects the Presenter sends through
 * onViewStateRenderRequested. Views are looked up in findViews, set up in postConfigureViews, and
 * the scroll handler is created in configureActions. Scroll changes go back to the Presenter, and
 * tapping a row opens a details screen chosen by the task's type.
 */
package sp.app.android.screen.planned_missions.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Objects;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.missions_details.MissionsDetailsRunner;
import sp.app.android.screen.planned_missions.PlannedMissionsContract;
import sp.app.android.screen.planned_missions.model.Model;
import sp.app.android.screen.planned_missions.model.State;
import sp.app.android.screen.planned_missions.model.ViewState;
import sp.app.android.screen.planned_missions.presenter.Presenter;
import sp.app.android.screen.quiz_details.QuizDetailsRunner;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.Lazy;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.PlaceholderView;
import sp.app.android.view.SimpleViewHolder;
import sp.app.android.view.TaskStatusItemView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.rest.android.model.Task;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class PlannedMissionsActivity extends RestApiErrorViewActivity<
        PlannedMissionsContract.View, State, PlannedMissionsContract.Model, PlannedMissionsContract.Presenter>
        implements PlannedMissionsContract.View {

    /**
     * Created on first use in onBindViewHolder and then reused for every row.
     */
    private Lazy<AppTimeFormatter> mAppTimeFormatter = Lazy.create(this::createAppTimeFormatter);

    private ToolbarWithButtonAndTitle mToolbar;
    private View mToolbarShadow;
    private PlaceholderView mEmptyStateView;
    private AppProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private RecycleViewScrollHandler mRecycleViewScrollHandler;
    /**
     * Current rows; null until a state with tasks arrives, and swapped whole, never edited, in
     * onViewStateRenderRequested.
     */
    private List<Task> mTasks;

    /**
     * Reads mTasks directly, so every swap of that list must be followed by notifyDataSetChanged.
     */
    private RecyclerView.Adapter<SimpleViewHolder<TaskStatusItemView>> mAdapter = new RecyclerView.Adapter<SimpleViewHolder<TaskStatusItemView>>() {
        @Override
        public SimpleViewHolder<TaskStatusItemView> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SimpleViewHolder<>(new TaskStatusItemView(parent.getContext(), getImageHandler()));
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder<TaskStatusItemView> holder, int position) {
            TaskStatusItemView itemView = holder.getView();
            Task task = mTasks.get(position);
            // Each bind sets a new listener that captures this row's task, so a recycled view
            // never opens the task it showed before.
            itemView.setOnClickListener(view -> {
                // MISSION tasks open missions details; every other type goes to quiz details.
                if (task.getType() == Task.Type.MISSION) {
                    MissionsDetailsRunner screenRunner = new ScreenRunnerFactory().create(MissionsDetailsRunner.class);
                    screenRunner.showMissionsDetails(task.getId(), new ActivityRunner(PlannedMissionsActivity.this));
                } else {
                    QuizDetailsRunner screenRunner = new ScreenRunnerFactory().create(QuizDetailsRunner.class);
                    screenRunner.showQuizDetails(task.getId(), new ActivityRunner(PlannedMissionsActivity.this));
                }
            });
            itemView.renderState(mTasks.get(position), mAppTimeFormatter.get());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of failing.
            return mTasks != null ? mTasks.size() : 0;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_planned_missions;
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        // The Presenter is created first because the Model takes it as its listener.
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View root) {
        super.findViews(root);
        mToolbar = root.findViewById(R.id.planned_missions_toolbar);
        mEmptyStateView = root.findViewById(R.id.planned_mission_empty_state);
        mToolbarShadow = root.findViewById(R.id.planned_missions_toolbar_shadow);
        mRecyclerView = root.findViewById(R.id.planned_missions_recycler_View);
        mProgressBar = root.findViewById(R.id.planned_missions_loading_progress_bar);
    }

    @Override
    public void postConfigureViews(@NonNull View root) {
        super.postConfigureViews(root);

        getImageHandler().get().asBitmap().load("jar:plot.zip!Empty.Tasks.Planned.Normal.png")
                .into(mEmptyStateView.getBackgroundTarget());

        mToolbar.setNavigationIcon(R.drawable.common_arrow_back_normal);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The progress color changes only when plot colors exist; otherwise the bar keeps its
        // default color.
        if (ColorUtils.hasPlotColors(this)) {
            mProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View root) {
        super.configureActions(root);

        // On each scroll the toolbar shadow is shown only while the list has an offset, and the
        // position is reported so the Model can keep it for restoring.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
            mToolbarShadow.setVisibility(scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
            getPresenter().registerVerticalOffset(scrollPosition);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow set in postConfigureViews acts as back, and the true return marks the
        // item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        mProgressBar.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);
        mEmptyStateView.setVisibility(viewState.showPlaceholder ? View.VISIBLE : View.GONE);
        // While the placeholder is shown the shadow is forced visible; this method never hides it
        // again, which is left to the scroll callback.
        if (viewState.showPlaceholder) {
            mToolbarShadow.setVisibility(View.VISIBLE);
        }

        // Rows are rebound and the scroll restored only when the list changes, so a repeat render
        // of equal data keeps the current position. A loading state carries no tasks, so any list
        // shown earlier is cleared while loading.
        if (!Objects.equals(mTasks, viewState.plannedTasks)) {
            mTasks = viewState.plannedTasks;
            mRecyclerView.getAdapter().notifyDataSetChanged();
            // Needs mRecycleViewScrollHandler, which exists only once configureActions has run.
            mRecycleViewScrollHandler.scrollTo(viewState.verticalScrollOffset);
        }
    }

    private AppTimeFormatter createAppTimeFormatter() {
        return new DefaultAppTimeFormatter(this);
    }
}
