/*
 * Shows the user's tasks, missions and quizzes, as cards in a circular pager, plus a loading,
 * no-data or empty state picked from the ViewState the presenter passes to
 * onViewStateRenderRequested. That render stores the task list and ghost flag in fields that the
 * pager adapter and the page listener read later, since every pager item is an Integer index into
 * that list. Selecting or dragging between pages updates the toolbar counter and the xp and
 * currency texts through renderNonCardTaskData, which remembers the shown task in mCurrentTask.
 * The details button opens a mission or quiz screen for a result, and a RESULT_OK return or a
 * local "new_mission" broadcast received while resumed makes the presenter refresh tasks.
 */
package sp.app.android.screen.missions.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewFragment;
import sp.app.android.screen.missions.MissionsContract;
import sp.app.android.screen.missions.model.Model;
import sp.app.android.screen.missions.model.State;
import sp.app.android.screen.missions.model.ViewState;
import sp.app.android.screen.missions.presenter.Presenter;
import sp.app.android.screen.missions_details.MissionsDetailsRunner;
import sp.app.android.screen.planned_missions.PlannedMissionsRunner;
import sp.app.android.screen.quiz_details.QuizDetailsRunner;
import sp.app.android.screen.season_history_tasks.SeasonHistoryTasksRunner;
import sp.app.android.screen.season_history_tasks.model.ScreenParams;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.Range;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.MissionsCardView;
import sp.app.android.view.ScalingImageView;
import sp.app.android.view.TextWithIconView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.app.android.view.circular_pager.CircularPager;
import sp.app.android.view.circular_pager.CircularPagerAdapter;
import sp.app.android.view.circular_pager.CircularPagerListener;
import sp.app.android.view.circular_pager.Page;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class MissionsFragment extends RestApiErrorViewFragment<MissionsContract.View, State, MissionsContract.Model, MissionsContract.Presenter> implements MissionsContract.View {

    private static final String TAG = MissionsFragment.class.getSimpleName();
    /**
     * Request code passed to both detail runners; onActivityResult matches on it to decide whether
     * to refresh tasks.
     */
    private final int REQUEST_SHOW_DETAILS = 10;
    /**
     * Selection phase at which a drag stops showing the current page's data and starts showing the
     * incoming page's data.
     */
    private float HALF_DRAG_VALUE = 0.5f;

    private ToolbarWithButtonAndTitle mToolbar;
    private ScalingImageView mTrainerAvatar;

    private ImageView mHistoryImageView;
    private ImageView mScheduleImageView;
    private ImageView mStoryImageView;

    private TextView mLoaderDescTextView;
    private RelativeLayout mViewPagerContentContainer;

    private CircularPager mMissionsCircularPager;
    private CircularMissionsAdapter mCircularAdapter;

    //loader
    private AppProgressBar mLoader;
    private MissionsEmptyStateView mEmptyStateView;

    private TextWithIconView mExperienceTextWithIconView;
    private TextWithIconView mCurrencyTextWithIconView;
    private View mBonusRaysBackgroundView;

    private Button mCheckDetailsBtn;

    /**
     * Replaced on every render; pager items are positions in this list, so indexes held by pages
     * refer to the latest list.
     */
    private ConstList<Task> mTasks;
    /**
     * Boxed flag copied from the view state; it is unboxed when rendering and when binding cards.
     */
    private Boolean mIsGhost;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Task whose data the toolbar and reward texts currently show; renderNonCardTaskData skips its
     * work while the selected task equals this one.
     */
    private Task mCurrentTask;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts sent while the fragment is
     * paused do not trigger a refresh.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getPresenter().refreshTasks();
        }
    };

    /**
     * The Model gets a reference back to the presenter and the service provider, and only then is
     * the presenter installed on this view.
     */
    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mToolbar = (ToolbarWithButtonAndTitle) rootView.findViewById(R.id.missionsToolbar);
        mCheckDetailsBtn = (Button) rootView.findViewById(R.id.missionsCheckDetailsBtn);
        mCurrencyTextWithIconView = (TextWithIconView) rootView.findViewById(R.id.missionsCurrencyTextWithIconView);
        mExperienceTextWithIconView = (TextWithIconView) rootView.findViewById(R.id.missionsExperienceTextWithIconView);

        mEmptyStateView = (MissionsEmptyStateView) rootView.findViewById(R.id.missionsEmptyState);
        mHistoryImageView = (ImageView) rootView.findViewById(R.id.missionsHistoryImageView);
        mScheduleImageView = (ImageView) rootView.findViewById(R.id.missionsScheduleImageView);

        mTrainerAvatar = (ScalingImageView) rootView.findViewById(R.id.missionsTrainerAvatar);

        mMissionsCircularPager = (CircularPager) rootView.findViewById(R.id.missionsCircularPager);
        mStoryImageView = (ImageView) rootView.findViewById(R.id.missionsStoryImageView);

        mBonusRaysBackgroundView = rootView.findViewById(R.id.missionsBonusRaysBackgroundView);

        mViewPagerContentContainer = (RelativeLayout) rootView.findViewById(R.id.missionsViewPagerContentContainer);

        //loader
        mLoader = (AppProgressBar) rootView.findViewById(R.id.missionsLoader);
        mLoaderDescTextView = (TextView) rootView.findViewById(R.id.missionsLoaderDescTextView);

    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // The dimension is truncated to whole pixels and used as the gap between each reward icon
        // and its text.
        int textIconOffset = (int) getResources().getDimension(R.dimen.offset_default);

        mExperienceTextWithIconView.setTextGravity(Gravity.CENTER_HORIZONTAL);
        mCurrencyTextWithIconView.setTextGravity(Gravity.CENTER_HORIZONTAL);

        mExperienceTextWithIconView.setLayoutGravity(Gravity.CENTER_HORIZONTAL);
        mCurrencyTextWithIconView.setLayoutGravity(Gravity.CENTER_HORIZONTAL);

        mExperienceTextWithIconView.setIconScaleType(ImageView.ScaleType.CENTER_CROP);
        mCurrencyTextWithIconView.setIconScaleType(ImageView.ScaleType.CENTER_CROP);

        mExperienceTextWithIconView.setOrientation(LinearLayout.VERTICAL);
        mCurrencyTextWithIconView.setOrientation(LinearLayout.VERTICAL);

        mExperienceTextWithIconView.setImageResource(R.drawable.common_experience_normal);
        mExperienceTextWithIconView.setIconBottomMargin(textIconOffset);
        mCurrencyTextWithIconView.setIconBottomMargin(textIconOffset);

        // Images come from entries of the plot archive through the image handler; the empty state
        // and avatar take bitmap targets, the other two load straight into image views.
        getImageHandler().get()
                .asBitmap()
                .load("jar:plot.zip!Empty.Tasks.Normal.png")
                .into(mEmptyStateView.getTarget());

        getImageHandler().get().load("jar:plot.zip!General.Currency.Normal.png").into(mCurrencyTextWithIconView.getIconView());

        getImageHandler()
                .get()
                .asBitmap()
                .load("jar:plot.zip!Coach.Avatar.Normal.png")
                .into(mTrainerAvatar.getTarget());

        getImageHandler().get().load("jar:plot.zip!Coach.TasksBg.Normal.png").into(mStoryImageView);

        // The listener field is initialised when the fragment is constructed, so it is already
        // non-null when attached here.
        mCircularAdapter = new CircularMissionsAdapter();
        mMissionsCircularPager.setAdapter(mCircularAdapter);
        mMissionsCircularPager.setCircularPagerListener(mCircularPagerListener);

        // Plot colours override the layout defaults only when the context provides them; otherwise
        // the loader and button keep their styled colours.
        if (ColorUtils.hasPlotColors(getContext())) {
            mLoader.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mExperienceTextWithIconView.setIconColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mCheckDetailsBtn.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
            ColorUtils.setBackgroundColor(mCheckDetailsBtn, ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        // onResume and onPause dereference this manager, so they rely on this method having run
        // first.
        mBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mCheckDetailsBtn.setOnClickListener(v -> onDetailsClicked());
        mScheduleImageView.setOnClickListener(v -> onScheduleClicked());
        mHistoryImageView.setOnClickListener(v -> onHistoryClicked());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_missions;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from a details screen refreshes; a cancelled one leaves the
        // list as rendered.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SHOW_DETAILS) {
            getPresenter().refreshTasks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("new_mission"));
    }

    @Override
    public void onPause() {
        super.onPause();
        mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The ghost flag hides the schedule and history icons with INVISIBLE, so they keep their
     * layout space. The branches then run in priority order: loading wins over validity, invalid
     * data wins over list content, and cards show only for a valid, non-empty list; for example,
     * isTasksLoading true with a valid list still shows the loader.
     */
    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        SpLog.v(TAG, "onViewStateRenderRequested()");
        mIsGhost = viewState.isGhost;
        mTasks = viewState.tasks;
        mScheduleImageView.setVisibility(mIsGhost ? View.INVISIBLE : View.VISIBLE);
        mHistoryImageView.setVisibility(mIsGhost ? View.INVISIBLE : View.VISIBLE);
        if (mIsGhost) {
            mEmptyStateView.confForGhost();
        }

        if (viewState.isTasksLoading) {
            renderTaskLoading();
        } else if (!viewState.areTasksValid) {
            renderNoData();
        } else if (CollectionUtils.hasItems(viewState.tasks)) {
            renderTasks(viewState);
        } else {
            renderEmptyState();
        }
    }

    /**
     * Hides every content view including the empty state; the details button goes INVISIBLE rather
     * than GONE so the layout keeps its space, and setItem(null) clears the pager.
     */
    private void renderNoData() {
        SpLog.v(TAG, "renderNoData()");
        mToolbar.setTitle(getString(R.string.missions_title));

        mLoader.setVisibility(View.GONE);
        mLoaderDescTextView.setVisibility(View.GONE);
        mEmptyStateView.setVisibility(View.GONE);
        mBonusRaysBackgroundView.setVisibility(View.GONE);
        mViewPagerContentContainer.setVisibility(View.GONE);
        mCheckDetailsBtn.setVisibility(View.INVISIBLE);
        mExperienceTextWithIconView.setVisibility(View.GONE);
        mCurrencyTextWithIconView.setVisibility(View.GONE);
        mMissionsCircularPager.setItem(null);
    }

    /**
     * Same layout as the no-data state except that the loader and its description are visible.
     */
    private void renderTaskLoading() {
        SpLog.v(TAG, "renderTaskLoading()");
        mToolbar.setTitle(getString(R.string.missions_title));

        mLoader.setVisibility(View.VISIBLE);
        mLoaderDescTextView.setVisibility(View.VISIBLE);
        mEmptyStateView.setVisibility(View.GONE);
        mBonusRaysBackgroundView.setVisibility(View.GONE);
        mViewPagerContentContainer.setVisibility(View.GONE);
        mCheckDetailsBtn.setVisibility(View.INVISIBLE);
        mExperienceTextWithIconView.setVisibility(View.GONE);
        mCurrencyTextWithIconView.setVisibility(View.GONE);
        mMissionsCircularPager.setItem(null);
    }

    /**
     * Differs from the no-data state by showing the empty-state view and a no-missions toolbar
     * title.
     */
    private void renderEmptyState() {
        SpLog.v(TAG, "renderEmptyState()");
        mToolbar.setTitle(getString(R.string.missions_subtitle_no_misssions));

        mLoader.setVisibility(View.GONE);
        mLoaderDescTextView.setVisibility(View.GONE);
        mEmptyStateView.setVisibility(View.VISIBLE);
        mBonusRaysBackgroundView.setVisibility(View.GONE);
        mViewPagerContentContainer.setVisibility(View.GONE);
        mCheckDetailsBtn.setVisibility(View.INVISIBLE);
        mExperienceTextWithIconView.setVisibility(View.GONE);
        mCurrencyTextWithIconView.setVisibility(View.GONE);
        mMissionsCircularPager.setItem(null);
    }

    /**
     * The bonus rays view is left alone here because renderNonCardTaskData decides its visibility
     * per task.
     */
    private void renderTasks(ViewState viewState) {
        SpLog.v(TAG, "renderTasks()");
        mToolbar.setTitle(getString(R.string.missions_title));

        mLoader.setVisibility(View.GONE);
        mLoaderDescTextView.setVisibility(View.GONE);
        mEmptyStateView.setVisibility(View.GONE);
        mViewPagerContentContainer.setVisibility(View.VISIBLE);
        mCheckDetailsBtn.setVisibility(View.VISIBLE);
        mExperienceTextWithIconView.setVisibility(View.VISIBLE);
        mCurrencyTextWithIconView.setVisibility(View.VISIBLE);
        mMissionsCircularPager.setItem(viewState.selectedTaskIdx);
        // Clearing the cached task makes the next call rewrite the toolbar and reward texts even
        // when the selected task equals the one shown before this render.
        mCurrentTask = null;
        renderNonCardTaskData(viewState.selectedTaskIdx);

    }

    /**
     * Depends on mCurrentTask, which renderNonCardTaskData sets; the button is visible only in the
     * task state. Task types other than MISSION and QUIZ fall through and do nothing. Both screens
     * are started for a result with this fragment as the launcher, so its onActivityResult
     * receives the outcome.
     */
    private void onDetailsClicked() {

        switch (mCurrentTask.getType()) {
            case MISSION:
                SpLog.v(TAG, "onDetailsClicked(): mission");
                MissionsDetailsRunner missionsRunner = new ScreenRunnerFactory().create(MissionsDetailsRunner.class);
                missionsRunner.showMissionsDetails(REQUEST_SHOW_DETAILS, mCurrentTask.getId(), new ActivityRunner(this));
                break;
            case QUIZ:
                SpLog.v(TAG, "onDetailsClicked(): quiz");
                QuizDetailsRunner quizRunner = new ScreenRunnerFactory().create(QuizDetailsRunner.class);
                quizRunner.showQuizDetails(REQUEST_SHOW_DETAILS, mCurrentTask.getId(), new ActivityRunner(this));
                break;
        }
    }

    /**
     * Opens the season history with default built parameters and no result request, so returning
     * from it does not refresh tasks.
     */
    private void onHistoryClicked() {
        SpLog.v(TAG, "onHistoryClicked()");
        SeasonHistoryTasksRunner runner = new ScreenRunnerFactory().create(SeasonHistoryTasksRunner.class);
        runner.showSeasonHistoryTasks(new ScreenParams.Builder().build(), new ActivityRunner(this));
    }

    /**
     * Unlike the other screens, the runner is built from the host activity rather than the
     * fragment, and no result is requested.
     */
    private void onScheduleClicked() {
        SpLog.v(TAG, "onScheduleClicked()");
        PlannedMissionsRunner runner = new ScreenRunnerFactory().create(PlannedMissionsRunner.class);
        runner.showPlannedMissions(new ActivityRunner(getActivity()));
    }


    /**
     * Page objects are the Integer task indexes produced by the adapter's next and previous items.
     */
    private CircularPagerListener mCircularPagerListener = new CircularPagerListener() {
        @Override
        public void onPageSelected(Page page) {
            // The selected task's id goes to the presenter first; texts are updated only while the
            // fragment is attached.
            int taskIdx = (int) page.object;
            SpLog.v(TAG, "onPageSelected(): taskIdx[%d]", taskIdx);

            Task selectedTask = mTasks.get(taskIdx);
            getPresenter().registerSelectedTask(selectedTask.getId());

            if (isAdded()) {
                renderNonCardTaskData(taskIdx);
            }
        }


        // Alpha falls from 1 to 0 over the first half of a drag and rises back to 1 over the
        // second half, while the data switches to the second page at the midpoint. Example: phase
        // 0.2 gives alpha 0.6 with the current page's data, and phase 0.8 gives alpha 0.6 with the
        // incoming page's data.
        @Override
        public void onPageSelecting(Page currentPage, Page secondPage, float selectionPhase) {
            int position = (int) currentPage.object;
            float alpha;
            if (selectionPhase < HALF_DRAG_VALUE) {
                alpha = 1 - selectionPhase * 2;
            } else {
                alpha = selectionPhase * 2 - 1;
                position = (int) secondPage.object;
            }

            if (isAdded()) {
               renderNonCardTaskData(position);
            }

            // Looked up by the same position used for the texts, so the rays fade with the task
            // whose data is shown.
            Task task = mTasks.get(position);

            // Only bonus tasks fade the rays; for other tasks renderNonCardTaskData has already
            // hidden the view.
            if (task.getBonus() != null) {
                mBonusRaysBackgroundView.setAlpha(alpha);
            }

            mCurrencyTextWithIconView.getTextView().setAlpha(alpha);
            mExperienceTextWithIconView.getTextView().setAlpha(alpha);
        }
    };

    /**
     * Comparing with equals keeps repeated calls during a drag from rewriting the same texts. The
     * toolbar shows a 1-based position, so index 2 in a list of 5 reads as 3 of 5.
     */
    private void renderNonCardTaskData(int taskIdx) {

        Task task = mTasks.get(taskIdx);

        if (!task.equals(mCurrentTask)) {
            mCurrentTask = task;

            mToolbar.setTitle(getString(R.string.missions_subtitle_text, taskIdx + 1, mTasks.size()));

            // The presenter's state for the task picks the reward text format; states not listed
            // use the plain available values.
            switch (getPresenter().getTaskStateForTask(task)) {
                case QUIZ_NEW:
                    mBonusRaysBackgroundView.setVisibility(View.GONE);

                    mExperienceTextWithIconView.setText(task.getXp().getAvailable().toString());
                    mCurrencyTextWithIconView.setText(task.getCurrency().getAvailable().toString());
                    break;
                case QUIZ_IN_PROGRESS:
                    mBonusRaysBackgroundView.setVisibility(View.GONE);

                    // An in-progress quiz shows gained against available for both xp and currency.
                    mExperienceTextWithIconView.setText(getString(R.string.mission_quiz_experience_or_currency,
                            task.getXp().getGained(),
                            task.getXp().getAvailable()));

                    mCurrencyTextWithIconView.setText(getString(R.string.mission_quiz_experience_or_currency,
                            task.getCurrency().getGained(),
                            task.getCurrency().getAvailable()));
                    break;
                case MISSION_BONUS:
                    // Alpha is reset to 1 because a drag may have left the rays partly faded.
                    mBonusRaysBackgroundView.setVisibility(View.VISIBLE);
                    mBonusRaysBackgroundView.setAlpha(1f);

                    // The bonus maximum is the per-iteration reward times the iteration count, for
                    // example 10 xp per iteration with 3 iterations shows 30 next to the available
                    // xp.
                    mExperienceTextWithIconView.setText(getString(R.string.missions_bonus_experience_or_currency,
                            task.getXp().getAvailable(),
                            task.getBonus().getXpPerIteration() * task.getBonus().getMaxIteration()));

                    mCurrencyTextWithIconView.setText(getString(R.string.missions_bonus_experience_or_currency,
                            task.getCurrency().getAvailable(),
                            task.getBonus().getCurrencyPerIteration() * task.getBonus().getMaxIteration()));
                    break;
                default:
                    mBonusRaysBackgroundView.setVisibility(View.GONE);

                    mExperienceTextWithIconView.setText(task.getXp().getAvailable().toString());
                    mCurrencyTextWithIconView.setText(task.getCurrency().getAvailable().toString());
            }
        }
    }

    /**
     * Items are Integer indexes into mTasks; the view type comes from the task type at that index.
     */
    public class CircularMissionsAdapter implements CircularPagerAdapter {

        private final int MISSION = 1;
        private final int QUIZ = 2;

        @Override
        public int getViewType(Object item) {
            int viewType;
            Task task = mTasks.get((int) item);
            switch (task.getType()) {
                case MISSION:
                    viewType = MISSION;
                    break;
                case QUIZ:
                    viewType = QUIZ;
                    break;
                default:
                    // Any task type other than mission or quiz throws, which stops the pager from
                    // building a card for it.
                    throw new IllegalArgumentException("not supported");
            }
            return viewType;
        }

        @Override
        public View instantiateView(ViewGroup parent, int viewType) {
            // An unknown view type leaves the view null.
            CardView view = null;
            switch (viewType) {
                case MISSION:
                    view = new MissionsCardView(getContext());
                    break;
                case QUIZ:
                    view = new QuizCardView(getContext());
                    break;
            }
            return view;
        }

        @Override
        public void releaseView(View view, int viewType) {
            // CircularMissionsAdapter doesn't need any special treatment to release view
        }

        @Override
        public void bindView(View view, int viewType, Object item) {
            Task task = mTasks.get((int) item);
            switch (viewType) {
                case MISSION:
                    ((MissionsCardView) view).bindData(task, mIsGhost, getImageHandler());
                    break;
                case QUIZ:
                    ((QuizCardView) view).bindData(task, mIsGhost);
                    break;
                default:
                    // do nothing
            }
        }

        @Override
        public Object getNextItem(Object item) {
            // Range computes the neighbouring index from the list size; with no list yet there is
            // no neighbour and null is returned.
            return (mTasks == null) ? null : Range.getNextIndex(mTasks.size(), (int) item);
        }

        @Override
        public Object getPreviousItem(Object item) {
            return (mTasks == null) ? null : Range.getPrevIndex(mTasks.size(), (int) item);
        }
    }
}
