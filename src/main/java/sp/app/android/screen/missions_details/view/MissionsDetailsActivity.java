/*
 * Shows one mission's details screen. A presenter supplies a ViewState, and
 * onViewStateRenderRequested turns it into a progress bar, a bottom confirm button and a list of
 * items that createItems builds and the inner adapter binds to card views. User actions in cards,
 * buttons and dialogs go to the presenter: add, edit or delete an execution, or finalize the
 * mission. The presenter calls back through the show and on view methods to toggle spinners, the
 * back button and a snackbar. Dialog listeners are kept in fields and registered by request id, so
 * dialog results come back to this screen.
 */
package sp.app.android.screen.missions_details.view;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.mvp.base.DialogRequestId;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.confirmation_dialog.ConfirmationDialogContract;
import sp.app.android.screen.confirmation_dialog.ConfirmationDialogRunner;
import sp.app.android.screen.confirmation_dialog.model.Configuration;
import sp.app.android.screen.document_viewer.DocumentViewerRunner;
import sp.app.android.screen.document_viewer.model.Document;
import sp.app.android.screen.mission_confirmation.MissionConfirmationRunner;
import sp.app.android.screen.missions_details.MissionsDetailsContract;
import sp.app.android.screen.missions_details.model.Model;
import sp.app.android.screen.missions_details.model.State;
import sp.app.android.screen.missions_details.model.ViewState;
import sp.app.android.screen.missions_details.presenter.Presenter;
import sp.app.android.screen.number_picker.NumberPickerContract;
import sp.app.android.screen.number_picker.NumberPickerRunner;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.profile_photo.ProfilePhotoRunner;
import sp.app.android.screen.video_player.VideoPlayerRunner;
import sp.app.android.screen.video_player.model.Movie;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.TextViewUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.ButtonWithProgress;
import sp.app.android.view.MissionDetailsExecutionCardView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.MultimediaCardView;
import sp.app.android.view.MultimediaDoubleTextWithLeftIconView;
import sp.app.android.view.ProgressView;
import sp.app.android.view.SubordinateResultView;
import sp.app.android.view.TaskDetailsTopSectionView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.app.android.view.VerificationMethodsView;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Bonus;
import sp.rest.android.model.MissionDetails;
import sp.rest.android.model.MissionDetailsExecutions;
import sp.rest.android.model.MissionDetailsVerificationMethods;
import sp.rest.android.model.Multimedia;
import sp.rest.android.model.Progress;
import sp.rest.android.model.TaskDetailsResult;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;
import sp.screenrunner.android.runner.SupportFragmentRunner;

/**
 * Sets up its views through the base activity's hooks findViews, preConfigureViews,
 * postConfigureViews and configureActions, and each override calls super first.
 */
public class MissionsDetailsActivity extends
        RestApiErrorViewActivity<MissionsDetailsContract.View, State, MissionsDetailsContract.Model, MissionsDetailsContract.Presenter>
        implements MissionsDetailsContract.View {

    /**
     * Intent extra key that onMissionFinalized puts into the OK result, carrying the Boolean
     * passed to it.
     */
    public static final String KEY_BONUS = "key_bonus";

    /**
     * Number of bonus executions counted for a mission without verification methods once gained
     * exceeds available, so createItems puts the bonus header before only the last execution.
     */
    private static final int NO_ARTIFACTS_BONUS_ITEM_COUNT = 1;
    /**
     * Position in the executions list treated as the bonus execution. The direct add flow reads
     * its iterations, and the edit flow caps its picker at the bonus maximum.
     */
    private static final int BONUS_EXECUTION_INDEX = 1;

    /**
     * Request code for the confirmation screen, used for both new and edited executions;
     * onActivityResult reloads the details when it returns RESULT_OK.
     */
    private final int MISSION_CONFIRMATION_REQUEST = 10;

    private ToolbarWithButtonAndTitle mToolbar;
    private View mToolbarShadow;
    private RecyclerView mRecyclerView;
    private ProgressView mProgressView;
    private TextView mBottomFooterTextView;
    private TextView mBottomProgressTextView;
    private ButtonWithProgress mConfirmExecutionBtn;
    private AppProgressBar mLoaderView;
    private RelativeLayout mRootContainer;
    private LinearLayout mBottomContentContainer;
    private View mBottomShadowView;

    private Snackbar mSnackBar;

    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    /**
     * Ids 1 and 2 tie each dialog to its listener in onDialogListenerRegister; the tags let the
     * fragments be added and later found, as hideNumberPickerDialog does for the picker.
     */
    private final DialogRequestId END_MISSION_REQUEST_ID = DialogRequestId.create(1, MissionsDetailsActivity.class);
    private final String END_MISSION_DIALOG_FRAGMENT_TAG = "end_mission_dialog";

    private final DialogRequestId NUMBER_PICKER_DIALOG_REQUEST_ID = DialogRequestId.create(2, MissionsDetailsActivity.class);
    private final String NUMBER_PICKER_DIALOG_FRAGMENT_TAG = "number_picker_dialog";

    private final String SINGLE_SPACE = " ";

    /**
     * Rows shown by the adapter, replaced on each finished render; null until then, which
     * getItemCount reports as zero.
     */
    private List<Item> mItems;

    private ConfirmationDialogContract.View.OnResultListener mEndMissionDialogListener;

    private NumberPickerContract.View.OnResultListener mNumberPickerDialogListener;

    /**
     * Cleared while a confirm, edit or delete spinner runs, so the toolbar home button stops
     * navigating back.
     */
    private boolean mBackButtonEnabled = true;

    /**
     * Pending request to show the execution-added snackbar; set after an OK confirmation result or
     * a count change, and consumed on the next showConfirmationButtonProgress call.
     */
    private boolean mShowExecutionCountModifiedSnackbar = false;

    private MissionsDetailsAdapter mAdapter;

    /**
     * Listeners are created here and kept in fields because the dialog register receives only weak
     * references to them; the fields keep them reachable for the activity's lifetime.
     */
    public MissionsDetailsActivity() {
        mEndMissionDialogListener = new ConfirmationDialogContract.View.OnResultListener() {
            @Override
            public void onPositiveButtonClicked(DialogRequestId requestId) {
                // nothing to do
            }

            // In the end-mission dialog the negative button is labelled send, so this branch
            // starts finalizing, not the positive one; the spinner also disables back until
            // onMissionFinalized re-enables it.
            @Override
            public void onNegativeButtonClicked(DialogRequestId requestId) {
                showConfirmationButtonProgress(true);
                getPresenter().finalizeMission();
            }
        };

        mNumberPickerDialogListener = new NumberPickerContract.View.OnResultListener() {
            @Override
            public void onNumberPicked(DialogRequestId requestId, int iterations) {
                // The picked value becomes the execution's new count; the second argument is false
                // here, while the confirm button passes true.
                getPresenter().modifyExecutionsCount(iterations, false);
            }

            @Override
            public void onDialogCancelled(DialogRequestId requestId) {
                // nothing to do
            }
        };
    }

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The presenter and model reference each other: the model is built with the presenter and
        // the service provider, then attached with setModel before the presenter is handed to the
        // base class.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));

        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        // Each cast must match the view type declared for that id in activity_missions_details.
        mToolbar = (ToolbarWithButtonAndTitle) rootView.findViewById(R.id.missions_details_toolbar);
        mToolbarShadow = rootView.findViewById(R.id.missions_details_toolbar_shadow);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.missions_details_recycler_view);
        mProgressView = (ProgressView) rootView.findViewById(R.id.missions_details_progress_view);
        mLoaderView = (AppProgressBar) rootView.findViewById(R.id.missions_details_loader);
        mBottomFooterTextView = (TextView) rootView.findViewById(R.id.missions_details_footer);
        mBottomProgressTextView = (TextView) rootView.findViewById(R.id.missions_details_bottom_progress_text);
        mConfirmExecutionBtn = (ButtonWithProgress) rootView.findViewById(R.id.missions_details_confirm_execution_btn);
        mRootContainer = (RelativeLayout) rootView.findViewById(R.id.mission_details_root_container);
        mBottomContentContainer = (LinearLayout) rootView.findViewById(R.id.missions_details_bottom_progress_container);
        mBottomShadowView = rootView.findViewById(R.id.missions_details_bottom_progress_shadow);
    }

    @Override
    public void preConfigureViews(@NonNull View rootView) {
        super.preConfigureViews(rootView);

        // intentionally empty
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // The adapter reads mItems, which stays null until the first render, so the list starts
        // empty.
        mAdapter = new MissionsDetailsAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // One snackbar is made up front with empty text; showSnackBar restyles it and sets the
        // text each time it is shown.
        mSnackBar = Snackbar.make(mRootContainer, "", Snackbar.LENGTH_LONG);

        // When plot colors exist they replace the default colors of the loader, button, progress
        // bar and progress text; otherwise the layout defaults stay.
        if (ColorUtils.hasPlotColors(this)) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
            mConfirmExecutionBtn.setBackgroundColor(ColorUtils.getPlotPrimaryColor(this));
            mConfirmExecutionBtn.setTextColor(ColorUtils.getPlotPrimaryTextColor(this));
            mConfirmExecutionBtn.setProgressColor(ColorUtils.getPlotPrimaryTextColor(this));
            mProgressView.setProgressColors(
                    ColorUtils.getPlotPrimaryColor(this), ColorUtils.getPlotPrimaryColor(this));
            mProgressView.setSecondaryProgressColor(ColorUtils.getPlotAccentColor(this));
            mBottomProgressTextView.setTextColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // On every scroll the toolbar shadow shows only when the list is scrolled away from the
        // top, and the offset is reported to the presenter; renders later scroll back to
        // viewState.verticalScrollOffset.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (recyclerView, scrollPosition) -> {
            mToolbarShadow.setVisibility(scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
            getPresenter().registerVerticalOffset(scrollPosition);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_missions_details;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the confirmation screen matters. The caller gets RESULT_OK, the
        // snackbar is queued for the next button-progress change, and the details are reloaded to
        // show the new or edited execution.
        if (resultCode == RESULT_OK && requestCode == MISSION_CONFIRMATION_REQUEST) {
            setResult(RESULT_OK);

            mShowExecutionCountModifiedSnackbar = true;
            getPresenter().loadMissionDetails();
        }
    }

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);

        // Listeners are registered weakly; the fields set in the constructor hold the strong
        // references.
        register.registerDialogListener(END_MISSION_REQUEST_ID, new WeakReference<>(mEndMissionDialogListener));
        register.registerDialogListener(NUMBER_PICKER_DIALOG_REQUEST_ID, new WeakReference<>(mNumberPickerDialogListener));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Home navigates back only while enabled; while disabled the item falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home && mBackButtonEnabled) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Builds the rows in display order: top section, description media, verification methods, then
     * either executions with an optional bonus header or, for ghosts, subordinates' results.
     */
    private List<Item> createItems(MissionDetails missionDetails, boolean isUserAGhost) {
        List<Item> items = new ArrayList<>();

        items.add(Item.topSection(missionDetails));

        if (missionDetails.getDescription() != null) {
            // Picture, sound and video become media cards; any other type becomes a PDF-or-link
            // row, and that row configures only PDF and LINK.
            for (Multimedia multimedia : missionDetails.getDescription().getMultimedia()) {

                if (multimedia.getType() == Multimedia.Type.PICTURE ||
                        multimedia.getType() == Multimedia.Type.SOUND ||
                        multimedia.getType() == Multimedia.Type.VIDEO) {
                    items.add(Item.multimedia(multimedia));
                } else {
                    items.add(Item.pdfOrLink(multimedia));
                }
            }
        }

        // All verification methods go into a single row, as a ConstList made from the list.
        if (CollectionUtils.hasItems(missionDetails.getVerificationMethods())) {
            items.add(Item.verificationMethods(ConstList.getFrom(missionDetails.getVerificationMethods())));
        }

        // Ghost users see the subordinates' results instead of executions. Missing results give
        // none.
        if (!isUserAGhost) {
            List<MissionDetailsExecutions> executions = missionDetails.getExecutions();

            if (CollectionUtils.hasItems(executions)) {
                items.add(Item.executionHeader());

                Bonus bonus = missionDetails.getBonus();

                // A mission with no verification methods counts as no-artifacts, which places the
                // bonus header before a single execution.
                final boolean isNoArtifactsMission = !CollectionUtils.hasItems(missionDetails.getVerificationMethods());
                int bonusItemsCount = 0;

                int progressGained = missionDetails.getProgress().getGained();
                int progressAvailable = missionDetails.getProgress().getAvailable();
                int executionsCount = executions.size();

                // Bonus executions exist only when gained exceeds available. For example, gained 7
                // and available 5 with verification methods gives 2 trailing bonus executions, and
                // without them gives 1.
                if (bonus != null && progressGained > progressAvailable) {
                    if (isNoArtifactsMission) {
                        bonusItemsCount = NO_ARTIFACTS_BONUS_ITEM_COUNT;
                    } else {
                        bonusItemsCount = progressGained - progressAvailable;
                    }
                }

                for (int i = 0; i < executionsCount; i++) {
                    items.add(Item.execution(executions.get(i), missionDetails));

                    final int currentIndex = i;
                    // preLastIndex is the last index, and the header follows execution i when i
                    // equals that index minus bonusItemsCount and i is not the last. With 4
                    // executions and 2 bonus items it follows index 1, so indices 2 and 3 sit
                    // below it. With 0 bonus items the match would be the last index, so no header
                    // appears, and a count of 4 or more never matches.
                    final int preLastIndex = executionsCount - 1;

                    // the bonus header goes before the trailing bonus executions
                    if (bonus != null && currentIndex < preLastIndex && i == preLastIndex - bonusItemsCount) {
                        items.add(Item.bonusExecutionHeader());
                    }
                }
            }

        } else {
            items.add(Item.subordinatesResultHeader());

            List<TaskDetailsResult> taskDetailsResults = missionDetails.getResults();
            final int RESULTS = taskDetailsResults != null ? taskDetailsResults.size() : 0;

            for (int idx = 0; idx < RESULTS; idx++) {
                items.add(Item.subordinatesResult(taskDetailsResults.get(idx)));
            }
        }

        return items;
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        // A loading state only swaps in the loader; the other ViewState fields are read only once
        // loading has finished.
        if (!viewState.isDataLoading) {

            // Boolean.TRUE.equals treats a null isNew as false; a new mission marks the result OK
            // for the caller.
            if (Boolean.TRUE.equals(viewState.missionDetails.isNew())) {
                setResult(RESULT_OK);
            }

            // Clears the remembered execution card, so the edit and delete spinner methods do
            // nothing until a position is set again, as card clicks do.
            getPresenter().setExecutionButtonWithProgressPosition(null);

            // The button shows only for IN_PROGRESS missions and the footer otherwise; the switch
            // further down hides the footer again for four statuses.
            if (viewState.missionDetails.getStatus() == MissionDetails.StatusEnum.IN_PROGRESS) {
                mConfirmExecutionBtn.setVisibility(View.VISIBLE);
                mBottomFooterTextView.setVisibility(View.GONE);
            } else {
                mConfirmExecutionBtn.setVisibility(View.GONE);
                mBottomFooterTextView.setVisibility(View.VISIBLE);
            }

            // When executions are ready the button ends the mission; otherwise it adds an
            // execution.
            if (viewState.isExecutionReady) {
                confConfirmationBtnForExecutionReady();
            } else {
                confConfirmationBtnForExecutionNotReady(viewState.missionDetails);
            }

            // Null progress or null gained counts as 0 gained.
            float progress = 0.0f;
            if (viewState.missionDetails.getProgress() != null && viewState.missionDetails.getProgress().getGained() != null) {
                progress = viewState.missionDetails.getProgress().getGained();
            }
            float maxProgress = viewState.missionDetails.getProgress().getAvailable();

            // Percent of the available amount: gained 3 of 5 gives 60.
            float progressPercentage = (progress / maxProgress) * 100.0f;
            mProgressView.setProgress(progressPercentage);

            // With a bonus, the bar's scale grows by the bonus maximum. Gained 7, available 5 and
            // maximum 5 give a scale of 10, a secondary of 70 and a main of 50, so the primary bar
            // stops at 50 and the secondary shows 70. With gained 3 the secondary 30 is below the
            // main 50, so the primary keeps the plain 60.
            if (viewState.missionDetails.getBonus() != null) {
                float effectiveMaxProgress = maxProgress + viewState.missionDetails.getBonus().getMaxIteration();
                float secondaryProgressPercentage = (progress / effectiveMaxProgress) * 100.0f;
                float mainProgressPercentage = (maxProgress / effectiveMaxProgress) * 100.0f;

                mProgressView.setProgress(secondaryProgressPercentage >= mainProgressPercentage ?
                        mainProgressPercentage : progressPercentage);
                mProgressView.setSecondaryProgress(secondaryProgressPercentage);
            }

            String mainProgressString = getString(R.string.missions_holder_progress,
                    ((int) progress),
                    ((int) maxProgress));
            String bonusProgressString;
            // Within the available amount the plain count is shown. Above it, the surplus text is
            // appended after a space and colored with the accent: gained 7 of 5 appends the bonus
            // text for 2. The span runs from the total length minus that text's length to the end,
            // covering exactly the appended part.
            if (progress <= maxProgress) {
                mBottomProgressTextView.setText(mainProgressString);
            } else {
                bonusProgressString = getString(R.string.missions_bonus_progress_text, ((int) progress - (int) maxProgress));
                mainProgressString += SINGLE_SPACE + bonusProgressString;
                Spannable wordToSpan = new SpannableStringBuilder(mainProgressString);
                wordToSpan.setSpan(
                        new ForegroundColorSpan(ColorUtils.hasPlotColors(this) ?
                                ColorUtils.getPlotAccentColor(this) : ContextCompat.getColor(this, R.color.accent)),
                        mainProgressString.length() - bonusProgressString.length(),
                        mainProgressString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBottomProgressTextView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
            }

            // Other statuses keep the footer visibility chosen above.
            switch (viewState.missionDetails.getStatus()) {
                case SUBMITTED:
                case APPROVED:
                case TRYING_HARD:
                case REJECTED:
                    mBottomFooterTextView.setVisibility(View.GONE);
                    break;
            }

            mLoaderView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
            mBottomProgressTextView.setVisibility(View.VISIBLE);

            mToolbar.setTitle(getString(R.string.missions_details_toolbar_mission_title));

            mRecyclerView.setVisibility(View.VISIBLE);

            // Rows are rebuilt and the adapter notified before scrolling, so the saved offset is
            // applied to the new content.
            mItems = createItems(viewState.missionDetails, viewState.isUserAGhost);
            mAdapter.notifyDataSetChanged();

            mRecycleViewScrollHandler.scrollTo(viewState.verticalScrollOffset);

            // The ghost setup runs after the button was configured above, overriding its look and
            // disabling it.
            if (viewState.isUserAGhost) {
                confBottomContentForGhost(viewState.missionDetails.getResults());
            }

            // Called last, once the content, button and progress views are in place.
            getPresenter().hideProgresses(false);

        } else {
            renderDataLoadingState();
        }
    }

    /**
     * Turns the bottom area into a label: progress views are hidden, and the button is disabled
     * and white, in the primary text style (plot primary color when available), showing the
     * results count.
     */
    private void confBottomContentForGhost(List<TaskDetailsResult> results) {
        mBottomProgressTextView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        mConfirmExecutionBtn.setEnabled(false);
        mConfirmExecutionBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mConfirmExecutionBtn.setTextAppearance(R.style.RobotoMed1416Primary);

        if (ColorUtils.hasPlotColors(this)) {
            mConfirmExecutionBtn.setTextColor(ColorUtils.getPlotPrimaryColor(this));
        }

        mConfirmExecutionBtn.setTextAllCaps(false);
        // getQuantityString picks the plural form by the results count and also formats that
        // count into the text. Missing results count as 0.
        int resultsCount = results != null ? results.size() : 0;
        mConfirmExecutionBtn.setText(getResources().getQuantityString(R.plurals.quiz_details_start_quiz_ghost,
                resultsCount,
                resultsCount));
    }

    /**
     * Sets the button to end the mission. A click opens a confirmation dialog whose send action is
     * the negative button, handled in mEndMissionDialogListener.
     */
    private void confConfirmationBtnForExecutionReady() {
        mConfirmExecutionBtn.setText(R.string.mission_details_end_mission);
        mConfirmExecutionBtn.setOnClickListener(view -> {
            Configuration configuration = new Configuration.Builder()
                    .positiveButtonText(getString(R.string.mission_details_back))
                    .negativeButtonText(getString(R.string.mission_details_send))
                    .title(getString(R.string.plot_mission_no_artifacts_send_title))
                    .message(getString(R.string.plot_mission_no_artifacts_send_msg))
                    .build();

            ConfirmationDialogRunner runner = new ScreenRunnerFactory().create(ConfirmationDialogRunner.class);
            // The dialog fragment is added under the end-mission tag; commitAllowingStateLoss lets
            // the transaction run even after the activity's state was saved.
            runner.showConfirmationDialog(END_MISSION_REQUEST_ID, configuration, new SupportFragmentRunner() {
                @Override
                protected void executeTransaction(Fragment fragment) {
                    getSupportFragmentManager().beginTransaction()
                                .add(fragment, END_MISSION_DIALOG_FRAGMENT_TAG)
                                .commitAllowingStateLoss();
                }
            });
        });
    }

    /**
     * The click listener captures this missionDetails, and each render sets a new listener with
     * the current details.
     */
    private void confConfirmationBtnForExecutionNotReady(MissionDetails missionDetails) {
        mConfirmExecutionBtn.setText(R.string.mission_details_confirm_execution);

        // listener for add mission
        mConfirmExecutionBtn.setOnClickListener(view -> {
            // Missions with verification methods open the confirmation screen, whose OK result
            // comes back through onActivityResult; the rest send a new execution count straight to
            // the presenter.
            if (CollectionUtils.hasItems(missionDetails.getVerificationMethods())) {
                MissionConfirmationRunner runner = new ScreenRunnerFactory().create(MissionConfirmationRunner.class);
                runner.showNewMissionConfirmation(MISSION_CONFIRMATION_REQUEST,
                        missionDetails.getId(),
                        missionDetails.getVerificationMethods(),
                        new ActivityRunner(MissionsDetailsActivity.this));
            } else {
                showConfirmationButtonProgress(true);

                List<MissionDetailsExecutions> executions = missionDetails.getExecutions();
                Progress progress = missionDetails.getProgress();
                boolean isExecutionWithBonus = missionDetails.getBonus() != null;
                boolean hasExecutions = CollectionUtils.hasItems(executions);
                boolean isFirstExecutionImmutable = hasExecutions && Boolean.TRUE.equals(executions.get(0).isImmutable());
                // && binds tighter than ||, so this is true when a bonus exists and either gained
                // is below available, or there is exactly one execution and it is not immutable.
                boolean wasBonusVisibleFromStart = isExecutionWithBonus
                        && progress.getGained() < progress.getAvailable()
                        || isExecutionWithBonus
                        && hasExecutions
                        && executions.size() == 1
                        && !isFirstExecutionImmutable;
                // The bonus is visible once gained exceeds available. A first bonus execution is
                // due when gained equals available and the bonus was not visible from the start.
                boolean bonusVisible = isExecutionWithBonus && progress.getGained() > progress.getAvailable();
                boolean isFirstBonusExecution = isExecutionWithBonus
                        && progress.getGained().equals(progress.getAvailable())
                        && !wasBonusVisibleFromStart;

                // By default one is added to gained: gained 3 sends 4. When the bonus is visible
                // but was not visible from the start, the execution at BONUS_EXECUTION_INDEX grows
                // instead, say from 2 to 3. When gained equals available, a first bonus execution
                // starts at 1.
                int iterations = progress.getGained() + 1;

                if (bonusVisible && !wasBonusVisibleFromStart) {
                    iterations = executions.get(BONUS_EXECUTION_INDEX).getIterations() + 1;
                } else if (isFirstBonusExecution) {
                    iterations = 1;
                }

                // The second argument is true here and false from the number picker listener.
                getPresenter().modifyExecutionsCount(iterations, true);
            }
        });
    }

    /**
     * Shows only the loader and hides the content; the bottom button keeps its state.
     */
    private void renderDataLoadingState() {
        mLoaderView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mBottomFooterTextView.setVisibility(View.GONE);
        mBottomProgressTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void setBackButtonEnabled(boolean backButtonEnabled) {
        // The icon switches to a disabled arrow so the state is visible, and onOptionsItemSelected
        // reads the flag.
        mBackButtonEnabled = backButtonEnabled;
        mToolbar.setNavigationIcon(mBackButtonEnabled ?
                R.drawable.common_arrow_back_normal : R.drawable.common_arrow_back_disable);
    }

    @Override
    public void showConfirmationButtonProgress(boolean show) {
        // The back button stays disabled for as long as the spinner shows.
        setBackButtonEnabled(!show);

        if (show) {
            mConfirmExecutionBtn.showProgress();
        } else {
            mConfirmExecutionBtn.hideProgress();
        }

        // A queued snackbar appears on the next call, whether the spinner is being shown or
        // hidden. The flag is then cleared, so it appears once.
        if (mShowExecutionCountModifiedSnackbar) {
            mShowExecutionCountModifiedSnackbar = false;
            showSnackBar(PlotTextProvider.getDefault().getText(getResources(),
                    R.string.plot_mission_execution_added_msg));
        }
    }

    @Override
    public void showExecutionDeleteButtonProgress(boolean show) {
        // Acts only when the presenter holds a card position, which the card's edit or delete
        // click sets.
        if (getPresenter().getExecutionButtonWithProgressPosition() != null) {
            setBackButtonEnabled(!show);

            // findViewByPosition returns null for a card that is not laid out, for example one
            // scrolled away; then only the back button changes.
            MissionDetailsExecutionCardView executionCardView = (MissionDetailsExecutionCardView)
                    mRecyclerView.getLayoutManager().findViewByPosition(getPresenter().getExecutionButtonWithProgressPosition());

            if (executionCardView != null) {
                executionCardView.showDeleteButtonProgress(show);
            }
        }
    }

    @Override
    public void showExecutionEditButtonProgress(boolean show) {
        if (getPresenter().getExecutionButtonWithProgressPosition() != null) {
            setBackButtonEnabled(!show);

            // Same lookup as in the delete variant; the card at the remembered position gets its
            // edit spinner.
            MissionDetailsExecutionCardView executionCardView = (MissionDetailsExecutionCardView)
                    mRecyclerView.getLayoutManager().findViewByPosition(getPresenter().getExecutionButtonWithProgressPosition());

            if (executionCardView != null) {
                executionCardView.showEditButtonProgress(show);
            }
        }
    }

    @Override
    public void showMainProgressBar(boolean show, boolean withNetworkError) {
        // With show and no network error, the bottom area and its shadow are both hidden. With a
        // network error, or when the loader is hidden, both stay visible.
        mLoaderView.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomContentContainer.setVisibility((show && !withNetworkError) ? View.GONE : View.VISIBLE);
        mBottomShadowView.setVisibility(!show || withNetworkError ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onExecutionCountModified(boolean showSnackbar) {
        // Marks the result OK, closes any open picker and re-enables back. With showSnackbar the
        // message waits for the next showConfirmationButtonProgress; without it, the remembered
        // card's edit spinner is shown.
        setResult(RESULT_OK);
        hideNumberPickerDialog();

        setBackButtonEnabled(true);

        if (showSnackbar) {
            mShowExecutionCountModifiedSnackbar = true;
        } else {
            showExecutionEditButtonProgress(true);
        }
    }

    @Override
    public void onExecutionDeleted() {
        setResult(RESULT_OK);
    }

    @Override
    public void onMissionFinalized(Boolean isBonus) {
        // The result carries the bonus flag under KEY_BONUS, and the screen closes.
        setBackButtonEnabled(true);

        setResult(RESULT_OK, new Intent().putExtra(KEY_BONUS, isBonus));
        finish();
    }

    private void showSnackBar(final CharSequence text) {
        // Background and text style are applied on every show, using plot accent colors when
        // present and the accent color resource otherwise.
        View snackbarView = mSnackBar.getView();
        snackbarView.setBackgroundColor(ColorUtils.hasPlotColors(this) ?
                ColorUtils.getPlotAccentColor(this) : ContextCompat.getColor(this, R.color.accent));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        TextViewUtils.setTextAppearance(textView, R.style.RobotoMed1420White);

        if (ColorUtils.hasPlotColors(this)) {
            textView.setTextColor(ColorUtils.getPlotAccentTextColor(this));
        }

        mSnackBar.setText(text);
        mSnackBar.show();
    }

    @Override
    public void hideNumberPickerDialog() {
        // The picker was added under this tag, so it is found here; nothing happens if it is
        // already gone.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(NUMBER_PICKER_DIALOG_FRAGMENT_TAG);

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * One row of the list: a type that picks the view holder, plus only the data that type needs;
     * each factory leaves the other fields null.
     */
    private static class Item {
        /**
         * A source-only IntDef, so lint checks that type values come from these constants.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({TOP_SECTION, MULTIMEDIA, VERIFICATION_METHODS, EXECUTION, EXECUTIONS_HEADER,
                BONUS_EXECUTIONS_HEADER, SUBORDINATES_RESULTS_HEADER, SUBORDINATES_RESULT, PDF_OR_LINK})
        private @interface Type {
        }

        /**
         * These values are the adapter's view types, returned from getItemViewType and switched on
         * in onCreateViewHolder and onBindViewHolder.
         */
        final static int TOP_SECTION = 0;
        final static int MULTIMEDIA = 1;
        final static int VERIFICATION_METHODS = 3;
        final static int EXECUTION = 4;
        final static int EXECUTIONS_HEADER = 5;
        final static int BONUS_EXECUTIONS_HEADER = 6;
        final static int SUBORDINATES_RESULTS_HEADER = 7;
        final static int SUBORDINATES_RESULT = 8;
        final static int PDF_OR_LINK = 9;

        private final @Type
        int type;
        private final MissionDetails missionDetails;
        private final Multimedia multimedia;
        private final ConstList<MissionDetailsVerificationMethods> verificationMethods;
        private final MissionDetailsExecutions execution;
        private final TaskDetailsResult taskDetailsResult;

        MissionDetails getMissionDetails() {
            return missionDetails;
        }

        Multimedia getMultimedia() {
            return multimedia;
        }

        ConstList<MissionDetailsVerificationMethods> getVerificationMethods() {
            return verificationMethods;
        }

        MissionDetailsExecutions getExecution() {
            return execution;
        }

        static Item topSection(MissionDetails missionDetails) {
            return new Item(TOP_SECTION, missionDetails, null, null, null, null);
        }

        static Item multimedia(Multimedia multimedia) {
            return new Item(MULTIMEDIA, null, multimedia, null, null, null);
        }

        static Item verificationMethods(ConstList<MissionDetailsVerificationMethods> verificationMethods) {
            return new Item(VERIFICATION_METHODS, null, null, verificationMethods, null, null);
        }

        /**
         * Execution rows also carry the whole mission, because binding needs its progress,
         * executions list, bonus and status.
         */
        static Item execution(MissionDetailsExecutions execution, MissionDetails missionDetails) {
            return new Item(EXECUTION, missionDetails, null, null, execution, null);
        }

        static Item executionHeader() {
            return new Item(EXECUTIONS_HEADER, null, null, null, null, null);
        }

        static Item bonusExecutionHeader() {
            return new Item(BONUS_EXECUTIONS_HEADER, null, null, null, null, null);
        }

        static Item subordinatesResultHeader() {
            return new Item(SUBORDINATES_RESULTS_HEADER, null, null, null, null, null);
        }

        static Item subordinatesResult(TaskDetailsResult result) {
            return new Item(SUBORDINATES_RESULT, null, null, null, null, result);
        }

        static Item pdfOrLink(Multimedia multimedia) {
            return new Item(PDF_OR_LINK, null, multimedia, null, null, null);
        }

        private Item(@Type int type, MissionDetails missionDetails, Multimedia multimedia,
                     ConstList<MissionDetailsVerificationMethods> verificationMethods,
                     MissionDetailsExecutions execution, TaskDetailsResult result) {
            this.type = type;
            this.missionDetails = missionDetails;
            this.multimedia = multimedia;
            this.verificationMethods = verificationMethods;
            this.execution = execution;
            this.taskDetailsResult = result;
        }
    }

    /**
     * Reads mItems from the activity; each render replaces that list and calls
     * notifyDataSetChanged.
     */
    private class MissionsDetailsAdapter extends RecyclerView.Adapter<MultiViewHolder> {

        private final int NUMBER_PICKER_MIN_VALUE = 1;

        private MissionsDetailsAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // Called only for positions below getItemCount, so mItems is set by then.
            return mItems.get(position).type;
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SpLog.d(TAG, "onCreateViewHolder: ");
            // Headers are plain inflated layouts, and the other types use custom views; an unknown
            // type throws.
            switch (viewType) {
                case Item.TOP_SECTION:
                    return new MultiViewHolder(new TaskDetailsTopSectionView(parent.getContext()));
                case Item.MULTIMEDIA:
                    return new MultiViewHolder(new MultimediaCardView(parent.getContext()));
                case Item.VERIFICATION_METHODS:
                    return new MultiViewHolder(new VerificationMethodsView(parent.getContext()));
                case Item.EXECUTION:
                    return new MultiViewHolder(new MissionDetailsExecutionCardView(parent.getContext()));
                case Item.EXECUTIONS_HEADER:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_execution_header, parent, false);
                    return new MultiViewHolder(view);
                case Item.BONUS_EXECUTIONS_HEADER:
                    View bonusObjectiveHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bonus_objective_header, parent, false);
                    return new MultiViewHolder(bonusObjectiveHeaderView);
                case Item.SUBORDINATES_RESULTS_HEADER:
                    View subordinatesResultHeader = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_details_section_subordinate_result_header, parent, false);
                    return new MultiViewHolder(subordinatesResultHeader);
                case Item.SUBORDINATES_RESULT:
                    return new MultiViewHolder(new SubordinateResultView(parent.getContext()));
                case Item.PDF_OR_LINK:
                    return new MultiViewHolder(new MultimediaDoubleTextWithLeftIconView(parent.getContext()));
                default:
                    throw new IllegalArgumentException("not supported");
            }
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            SpLog.d(TAG, "onBindViewHolder: ");
            // Header types carry no data and fall through the switch unbound.
            switch (holder.getItemViewType()) {
                case Item.TOP_SECTION:
                    bindTopSectionView(mItems.get(position).getMissionDetails(), (TaskDetailsTopSectionView) holder.getItemView());
                    break;
                case Item.MULTIMEDIA:
                    bindMultimediaView(mItems.get(position).getMultimedia(), (MultimediaCardView) holder.getItemView());
                    break;
                case Item.VERIFICATION_METHODS:
                    bindVerificationMethodsView(mItems.get(position).getVerificationMethods(), (VerificationMethodsView) holder.getItemView());
                    break;
                case Item.EXECUTION:
                    bindMissionDetailsExecutionCardView(holder, position);
                    break;
                case Item.SUBORDINATES_RESULT:
                    bindSubordinateResult(mItems.get(position).taskDetailsResult, (SubordinateResultView) holder.getItemView());
                    break;
                case Item.PDF_OR_LINK:
                    bindPdfOrLinkMultimediaView(mItems.get(position).multimedia, (MultimediaDoubleTextWithLeftIconView) holder.getItemView());
                    break;
            }
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            SpLog.d(TAG, "onViewRecycled: ");
            super.onViewRecycled(holder);

            // Media cards have their image request cleared and subordinate views release their
            // state through the image handler, so a reused view does not receive a late image.
            // Execution cards drop any running spinners.
            switch (holder.getItemViewType()) {
                case Item.MULTIMEDIA:
                    getImageHandler().get().clear(((MultimediaCardView) holder.getItemView()).getTarget());
                    break;
                case Item.SUBORDINATES_RESULT:
                    unbindQuizSubordinateView((SubordinateResultView) holder.getItemView());
                    break;
                case Item.EXECUTION:
                    ((MissionDetailsExecutionCardView) holder.getItemView()).showEditButtonProgress(false);
                    ((MissionDetailsExecutionCardView) holder.getItemView()).showDeleteButtonProgress(false);
                    break;
            }
        }

        private void unbindQuizSubordinateView(SubordinateResultView subordinateResultView) {
            subordinateResultView.releaseState(getImageHandler());
        }

        private void bindPdfOrLinkMultimediaView(Multimedia multimedia, MultimediaDoubleTextWithLeftIconView holder) {
            // PDFs open in the document viewer as an external file and links go to an ACTION_VIEW
            // intent; the plot primary color tints the icon when present.
            if (multimedia.getType() == Multimedia.Type.PDF) {
                holder.setOnClickListener((view) -> {
                    DocumentViewerRunner runner = new ScreenRunnerFactory().create(DocumentViewerRunner.class);
                    sp.app.android.screen.document_viewer.model.ScreenParams screenParams =
                            new sp.app.android.screen.document_viewer.model.ScreenParams(Document.externalFile(multimedia.getUrl()));
                    runner.showDocumentViewer(screenParams, new ActivityRunner(MissionsDetailsActivity.this));
                });
                if (ColorUtils.hasPlotColors(MissionsDetailsActivity.this)) {
                    holder.confView(ColorUtils.getPlotPrimaryColor(MissionsDetailsActivity.this),
                            R.drawable.media_files_normal, multimedia.getTitle(), multimedia.getDescription());
                } else {
                    holder.confView(R.drawable.media_files_normal, multimedia.getTitle(), multimedia.getDescription());
                }
            } else if (multimedia.getType() == Multimedia.Type.LINK) {
                holder.setOnClickListener((view) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(multimedia.getUrl()));
                    startActivity(intent);
                });
                if (ColorUtils.hasPlotColors(MissionsDetailsActivity.this)) {
                    holder.confView(ColorUtils.getPlotPrimaryColor(MissionsDetailsActivity.this),
                            R.drawable.media_web_normal, multimedia.getTitle(), multimedia.getDescription());
                } else {
                    holder.confView(R.drawable.media_web_normal, multimedia.getTitle(), multimedia.getDescription());
                }
            }
        }

        private void bindSubordinateResult(TaskDetailsResult taskDetailsResult, SubordinateResultView subordinateResultView) {
            // Tapping a result opens that player's profile by the result's id.
            subordinateResultView.setOnClickListener((view) -> {
                PlayerProfileRunner runner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
                sp.app.android.screen.player_profile.model.ScreenParams screenParams =
                        new sp.app.android.screen.player_profile.model.ScreenParams(taskDetailsResult.getId());

                runner.showPlayerProfile(screenParams, new ActivityRunner(MissionsDetailsActivity.this));
            });

            subordinateResultView.confViews(taskDetailsResult, getImageHandler());
        }

        private void bindMissionDetailsExecutionCardView(MultiViewHolder holder, int position) {
            final MissionDetails missionDetails = mItems.get(position).getMissionDetails();
            MissionDetailsExecutions execution = mItems.get(position).getExecution();
            // Numbering restarts after the available executions. With 3 available, list indexes 0,
            // 1 and 2 show 1, 2 and 3, and indexes 3 and 4 show 1 and 2. indexOf returns the first
            // equal execution.
            int bonusHeaderPosition = missionDetails.getProgress().getAvailable() - 1;
            int executionPosition = missionDetails.getExecutions().indexOf(execution);
            int executionNumber = executionPosition > bonusHeaderPosition ? executionPosition - bonusHeaderPosition :
                    missionDetails.getExecutions().indexOf(execution) + 1;
            List<MissionDetailsVerificationMethods> verificationMethods = missionDetails.getVerificationMethods();
            // Passed to the card only while the mission is IN_PROGRESS; other statuses give the
            // card a null edit listener.
            final MissionDetailsExecutionCardView.OnEditCardListener editCardListener = new MissionDetailsExecutionCardView.OnEditCardListener() {

                @Override
                public void onEditClick() {
                    // The remembered position lets the spinner methods find this card later.
                    getPresenter().setExecutionButtonWithProgressPosition(position);

                    // With verification methods, editing opens the confirmation screen with the
                    // execution's artifacts; otherwise a number picker edits the iteration count.
                    if (verificationMethods != null && !verificationMethods.isEmpty()) {
                        MissionConfirmationRunner runner = new ScreenRunnerFactory().create(MissionConfirmationRunner.class);
                        runner.showEditMissionConfirmation(
                                MISSION_CONFIRMATION_REQUEST,
                                execution.getId(),
                                missionDetails.getVerificationMethods(),
                                execution.getArtifacts(),
                                new ActivityRunner(MissionsDetailsActivity.this));

                    } else {
                        Progress progress = missionDetails.getProgress();
                        boolean isExecutionWithBonus = missionDetails.getBonus() != null;
                        // Same grouping as for the confirm button: a bonus exists, and either
                        // gained is below available, or the list holds one execution and this one
                        // is not immutable.
                        boolean wasBonusVisibleFromStart = isExecutionWithBonus
                                && progress.getGained() < progress.getAvailable()
                                || isExecutionWithBonus
                                && missionDetails.getExecutions().size() == 1
                                && !Boolean.TRUE.equals(execution.isImmutable());
                        boolean isBonusExecution = missionDetails.getExecutions().indexOf(execution) == BONUS_EXECUTION_INDEX;

                        // The bonus execution caps at the bonus maximum. With a bonus visible from
                        // the start, the cap is available plus that maximum, and otherwise it is
                        // available. Available 5 and bonus maximum 3 give 3, 8 and 5 respectively.
                        int maxValue;
                        if (isBonusExecution) {
                            maxValue = missionDetails.getBonus().getMaxIteration();

                        } else if (isExecutionWithBonus && wasBonusVisibleFromStart) {
                            maxValue = progress.getAvailable() + missionDetails.getBonus().getMaxIteration();

                        } else {
                            maxValue = progress.getAvailable();
                        }

                        // The picker opens at the current count with a minimum of 1; the picked
                        // value reaches mNumberPickerDialogListener through the request id.
                        int selectedValue = execution.getIterations();

                        sp.app.android.screen.number_picker.model.Configuration configuration =
                                new sp.app.android.screen.number_picker.model.Configuration.Builder()
                                .withMaxValue(maxValue)
                                .withSelectedValue(selectedValue)
                                .withMinValue(NUMBER_PICKER_MIN_VALUE)
                                .build();

                        NumberPickerRunner runner = new ScreenRunnerFactory().create(NumberPickerRunner.class);
                        // Added under the picker tag, which hideNumberPickerDialog uses to remove
                        // it after a count change.
                        runner.showNumberPicker(NUMBER_PICKER_DIALOG_REQUEST_ID,
                                configuration,
                                new SupportFragmentRunner() {
                                    @Override
                                    protected void executeTransaction(Fragment fragment) {
                                        getSupportFragmentManager().beginTransaction()
                                                .add(fragment, NUMBER_PICKER_DIALOG_FRAGMENT_TAG)
                                                .commitAllowingStateLoss();
                                    }
                                });
                    }
                }

                @Override
                public void onDeleteClick() {
                    // The spinner starts before the request, so the presenter's response can later
                    // hide it on the same card.
                    getPresenter().setExecutionButtonWithProgressPosition(position);
                    showExecutionDeleteButtonProgress(true);
                    getPresenter().deleteExecution(execution.getId());
                }
            };

            // Tapped execution media open in the photo screen.
            final MissionDetailsExecutionCardView.OnMultimediaListener multimediaListener = (url) -> {
                ProfilePhotoRunner runner = new ScreenRunnerFactory().create(ProfilePhotoRunner.class);
                runner.showProfilePhoto(0, url, new ActivityRunner(MissionsDetailsActivity.this));
            };

            ((MissionDetailsExecutionCardView) holder.itemView)
                    .confViews(execution,
                            missionDetails.getVerificationMethods(),
                            executionNumber,
                            execution.getIterations(),
                            getImageHandler(),
                            (missionDetails.getStatus() == MissionDetails.StatusEnum.IN_PROGRESS) ? editCardListener : null,
                            multimediaListener);
        }

        private void bindTopSectionView(MissionDetails missionDetails, TaskDetailsTopSectionView topSectionView) {
            topSectionView.confViewForMission(missionDetails, getImageHandler());
        }

        /**
         * The listener is set on every bind, replacing any listener from the view's earlier row.
         */
        private void bindMultimediaView(final Multimedia multimedia, final MultimediaCardView holder) {
            holder.setOnMultimediaListener(new MultimediaCardView.OnMultimediaListener() {
                @Override
                public void onMultimediaClicked(MultimediaCardView holder, Multimedia multimedia) {
                    switch (multimedia.getType()) {
                        case PICTURE:
                            ProfilePhotoRunner runner = new ScreenRunnerFactory().create(ProfilePhotoRunner.class);
                            runner.showProfilePhoto(0, multimedia.getUrl(), new ActivityRunner(MissionsDetailsActivity.this));
                            break;
                        case SOUND:
                        case VIDEO:
                            VideoPlayerRunner videoPlayerRunner = new ScreenRunnerFactory().create(VideoPlayerRunner.class);
                            videoPlayerRunner.showVideoPlayer(new Movie(multimedia.getUrl()), new ActivityRunner(MissionsDetailsActivity.this));
                            break;
                    }
                }

                @Override
                public void onTryAgainClicked(MultimediaCardView holder, Multimedia multimedia) {
                    // Try again repeats the bind's load: the full image for pictures and the
                    // thumbnail for sound and video.
                    switch (multimedia.getType()) {
                        case PICTURE:
                            getImageHandler().get()
                                    .asBitmap()
                                    .load(multimedia.getUrl())
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(holder.getTarget());
                            break;
                        case SOUND:
                        case VIDEO:
                            final String url = multimedia.getThumbUrl();
                            getImageHandler().get()
                                    .asBitmap()
                                    .load(url)
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(holder.getTarget());
                            break;
                    }
                }
            });

            // Pictures load their own url and sound and video their thumbnail, all fitted
            // center-inside into the card's target; createItems sends only these three types here.
            switch (multimedia.getType()) {
                case PICTURE: {
                    holder.configureCardView(multimedia);

                    getImageHandler().get()
                            .asBitmap()
                            .load(multimedia.getUrl())
                            .apply(RequestOptions.centerInsideTransform())
                            .into(holder.getTarget());

                    break;
                }
                case SOUND:
                case VIDEO: {
                    holder.configureCardView(multimedia);

                    final String url = multimedia.getThumbUrl();
                    getImageHandler().get()
                            .asBitmap()
                            .load(url)
                            .apply(RequestOptions.centerInsideTransform())
                            .into(holder.getTarget());
                    break;
                }
                default:
                    throw new IllegalArgumentException("not implemented");
            }
        }

        private void bindVerificationMethodsView(ConstList<MissionDetailsVerificationMethods> verificationMethods,
                                                 VerificationMethodsView holder) {
            holder.addVerificationMethods(verificationMethods);
        }
    }
}
