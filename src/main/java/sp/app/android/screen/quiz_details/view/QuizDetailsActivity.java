/*
 * Shows the details of one quiz and lets the user start it: a top section, the description's
 * multimedia, then either the user's own question history or, for a ghost user, the subordinates'
 * results, above a footer button. onCreatePresenter builds the Presenter and its Model, and the
 * presenter later calls back into onViewStateRenderRequested with a ViewState. Each render
 * rebuilds mItems through createItems and tells the adapter to redraw. The adapter and the
 * Decorator read mItems through view-type numbers 0 to 6, so both switches must stay in step with
 * the types the Item factories produce. The adapter from postConfigureViews and the scroll handler
 * from configureActions must exist before the first render, because onViewStateRenderRequested
 * uses both without null checks.
 */
package sp.app.android.screen.quiz_details.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.document_viewer.DocumentViewerRunner;
import sp.app.android.screen.document_viewer.model.Document;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.profile_photo.ProfilePhotoRunner;
import sp.app.android.screen.quiz_details.QuizDetailsContract;
import sp.app.android.screen.quiz_details.model.Model;
import sp.app.android.screen.quiz_details.model.State;
import sp.app.android.screen.quiz_details.model.ViewState;
import sp.app.android.screen.quiz_details.presenter.Presenter;
import sp.app.android.screen.quiz_question.QuizQuestionRunner;
import sp.app.android.screen.quiz_question.model.ScreenParams;
import sp.app.android.screen.video_player.VideoPlayerRunner;
import sp.app.android.screen.video_player.model.Movie;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.ButtonWithProgress;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.MultimediaCardView;
import sp.app.android.view.MultimediaDoubleTextWithLeftIconView;
import sp.app.android.view.SubordinateResultView;
import sp.app.android.view.TaskDetailsTopSectionView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Multimedia;
import sp.rest.android.model.QuestionHistory;
import sp.rest.android.model.QuizDetails;
import sp.rest.android.model.TaskDescription;
import sp.rest.android.model.TaskDetailsResult;
import sp.rest.android.utils.ObjUtils;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

/**
 * Acts as the MVP view for the quiz-details presenter. Its list content lives in mItems, which
 * only onViewStateRenderRequested replaces.
 */
public class QuizDetailsActivity
        extends RestApiErrorViewActivity<
        QuizDetailsContract.View,
        State,
        QuizDetailsContract.Model,
        QuizDetailsContract.Presenter
        > implements QuizDetailsContract.View {

    /**
     * The view fields are filled in findViews and stay null until it runs.
     */
    private ToolbarWithButtonAndTitle mToolbar;
    private View mToolbarShadow;
    private RecyclerView mRecyclerView;
    private AppProgressBar mProgressBar;
    private ButtonWithProgress mStartQuizBtn;

    /**
     * Created in postConfigureViews. It has no list of its own and reads the activity's mItems on
     * every call.
     */
    private QuizDetailsAdapter mAdapter;
    /**
     * Created in configureActions. The render path uses it to restore the saved scroll offset.
     */
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    /**
     * Null until the first render. getItemCount reports 0 while it is null.
     */
    private List<Item> mItems;
    /**
     * Cached from the latest view state, because bindTopSectionView runs later from the adapter
     * and has no view state of its own.
     */
    private boolean mIsUserAGhost;


    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // Builds the presenter first so the Model can be given it, then attaches the model and
        // registers the presenter with the base activity.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(
                new Model(presenter, getServiceProvider())
        );
        setPresenter(presenter);
    }


    @Override
    public void findViews(@NonNull android.view.View rootView) {
        super.findViews(rootView);
        mToolbar = rootView.findViewById(R.id.quiz_details_toolbar);
        mToolbarShadow = rootView.findViewById(R.id.quiz_details_toolbar_shadow);
        mRecyclerView = rootView.findViewById(R.id.quiz_details_recycler_view);
        mProgressBar = rootView.findViewById(R.id.quiz_details_loader);
        mStartQuizBtn = rootView.findViewById(R.id.quiz_details_footer);
    }


    @Override
    public void preConfigureViews(@NonNull android.view.View rootView) {
        super.preConfigureViews(rootView);
    }


    @Override
    public void postConfigureViews(@NonNull android.view.View rootView) {
        super.postConfigureViews(rootView);
        // Plot colours are applied only when ColorUtils reports them. Otherwise the layout's own
        // colours stay.
        if (ColorUtils.hasPlotColors(this)) {
            mProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
            mStartQuizBtn.setBackgroundColor(ColorUtils.getPlotPrimaryColor(this));
            mStartQuizBtn.setTextColor(ColorUtils.getPlotPrimaryTextColor(this));
        }

        mAdapter = new QuizDetailsAdapter();
        // The Decorator looks up the adapter through the RecyclerView each time it measures a row,
        // so the order of these calls does not matter to it.
        mRecyclerView.addItemDecoration(new Decorator(getResources()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toolbar's home (up) item behaves like the back button. Every other item goes to the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public void configureActions(@NonNull android.view.View rootView) {
        super.configureActions(rootView);

        // On each scroll, the toolbar shadow shows only while the list is away from its top. The
        // presenter also gets the position, and it comes back later as
        // viewState.verticalScrollOffset, which the render path scrolls to.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView,
                (recyclerView, scrollPosition) -> {
                    mToolbarShadow.setVisibility(scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
                    getPresenter().registerVerticalOffset(scrollPosition);
                });


        mStartQuizBtn.setOnClickListener(v -> {
            // The quiz id and first-attempt flag come from the presenter's copy of the details,
            // not from the last rendered view state.
            QuizDetails quizDetails = getPresenter().getQuizDetails();

            QuizQuestionRunner runner = new ScreenRunnerFactory().create(QuizQuestionRunner.class);
            // A null first-attempt flag counts as false.
            ScreenParams screenParams = new ScreenParams.Builder()
                    .firstAttempt(ObjUtils.valueOrDefault(quizDetails.isFirstAttempt(), () -> false))
                    .quizId(quizDetails.getId())
                    .build();

            // Opens the question screen, then closes this one with RESULT_OK so the caller can
            // tell that something changed.
            runner.showQuizQuestion(screenParams, new ActivityRunner(this));

            setResult(RESULT_OK);
            finish();
        });
    }


    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_quiz_details;
    }


    //region VIEW
    //=====================================
    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        // Content is drawn only when loading has finished and details exist. Every other
        // combination, such as loading, or done but with null details, falls through to the empty
        // branch below.
        if (!viewState.isDataLoading && viewState.quizDetails != null) {

            // notify the caller that the quiz is no longer new
            if (Boolean.TRUE.equals(viewState.quizDetails.isNew())) setResult(RESULT_OK);

            // Once content is present, the progress bar is hidden.
            mProgressBar.setVisibility(View.GONE);

            mIsUserAGhost = viewState.isUserAGhost;
            // The list is rebuilt from scratch on every render, and notifyDataSetChanged rebinds
            // every row. The ghost flag is stored first so the top-section binding sees the
            // current value.
            mItems = createItems(viewState.quizDetails, viewState.quizQuestionsHistory, mIsUserAGhost);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            // Scrolling happens after the data change, so the saved offset is applied to the new
            // rows.
            mRecycleViewScrollHandler.scrollTo(viewState.verticalScrollOffset);

            // the quiz can only be started or restarted while it is in progress
            if (viewState.quizDetails.getStatus() == QuizDetails.Status.IN_PROGRESS) {
                // A null first-attempt flag becomes false and picks the restart label. For
                // example, an in-progress quiz with isFirstAttempt() returning null shows
                // "restart".
                if (ObjUtils.valueOrDefault(viewState.quizDetails.isFirstAttempt(), () -> false)) {
                    mStartQuizBtn.setText(R.string.quiz_details_start_quiz);

                } else {
                    mStartQuizBtn.setText(R.string.quiz_details_restart_quiz);
                }
                mStartQuizBtn.setVisibility(View.VISIBLE);
            } else {
                mStartQuizBtn.setVisibility(View.GONE);
            }


            // Both the question history and the results are checked whatever the ghost status is.
            // A non-empty list of either kind gives the bg_1 background, and white is used only
            // when both are null or empty.
            boolean hasQuestionsOrSubordinateResults =
                    (viewState.quizQuestionsHistory != null && viewState.quizQuestionsHistory.size() != 0) ||
                            (viewState.quizDetails.getResults() != null && viewState.quizDetails.getResults().size() != 0);
            mRecyclerView.setBackgroundResource(hasQuestionsOrSubordinateResults ? R.color.bg_1 : R.color.white);


            // Ghost styling runs after the status block above. Its text therefore replaces the
            // start or restart label, but the button's visibility still follows the IN_PROGRESS
            // check.
            if (viewState.isUserAGhost) {
                mStartQuizBtn.setEnabled(false);
                mStartQuizBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                // setTextAppearance resets the text colour, so the plot colour is applied again
                // after it.
                mStartQuizBtn.setTextAppearance(R.style.RobotoMed1416Primary);
                if (ColorUtils.hasPlotColors(this)) {
                    mStartQuizBtn.setTextColor(ColorUtils.getPlotPrimaryColor(this));
                }

                // must be set after setTextAppearance, which overrides it
                mStartQuizBtn.setTextAllCaps(false);

                // Null results count as 0. For example, 3 results select the plural form for 3 and
                // substitute 3 into it.
                int resultsCount = viewState.quizDetails.getResults() != null
                        ? viewState.quizDetails.getResults().size() : 0;
                mStartQuizBtn.setText(
                        getResources().getQuantityString(
                                R.plurals.quiz_details_start_quiz_ghost,
                                resultsCount,
                                resultsCount));
            }


        } else {
            // While loading, the progress bar shows. If loading has finished and there are no
            // details, the progress bar and the list are both hidden, leaving an empty screen.
            mProgressBar.setVisibility(viewState.isDataLoading ? View.VISIBLE : View.GONE);

            mStartQuizBtn.setVisibility(View.GONE);

            // mItems is emptied before the list is hidden, so the adapter reports 0 rows, drops
            // old rows and releases their views.
            mItems = new ArrayList<>();
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.setBackgroundResource(R.color.white);
        }
    }
    //endregion


    //region HELPER METHODS
    //=====================================

    private List<Item> createItems(QuizDetails quizDetails,
                                   ConstList<QuestionHistory> questionsHistory,
                                   boolean isUserAGhost) {
        // Rows are added in a fixed order: top section, then description multimedia, then either
        // the question block or the results block. Null details give an empty list.
        List<Item> items = new ArrayList<>();
        if (quizDetails != null) {
            items.add(Item.topSection(quizDetails));

            TaskDescription taskDescription = quizDetails.getDescription();
            if (taskDescription != null) {
                // A null multimedia list is replaced with an empty one, so no multimedia rows are
                // added.
                appendMultimedia(items, ObjUtils.valueOrDefault(taskDescription.getMultimedia(), ConstList::empty));
            }

            // a ghost user sees the subordinates' results instead of the own question history
            if (!isUserAGhost) {
                // Without history, no questions header is added either.
                if (questionsHistory != null && questionsHistory.size() != 0) {
                    appendQuestions(items, questionsHistory);
                }

            } else {
                // The results header appears only when at least one result exists.
                if (quizDetails.getResults() != null && quizDetails.getResults().size() != 0) {
                    appendSubordinatesResults(items, quizDetails.getResults());
                }
            }
        }

        return items;
    }


    private void appendMultimedia(List<Item> items, ConstList<Multimedia> multimedia) {
        // Only PICTURE, SOUND and VIDEO go through Item.multimedia, the same three types that
        // bindMultimediaView accepts without throwing. PDF and LINK become document-style rows.
        // Any other type adds no row.
        for (Multimedia multimediaItem : multimedia) {
            switch (multimediaItem.getType()) {
                case PICTURE:
                case SOUND:
                case VIDEO:
                    items.add(Item.multimedia(multimediaItem));
                    break;

                case PDF:
                case LINK:
                    items.add(Item.pdfOrLink(multimediaItem));
                    break;

                default:
                    break;
            }
        }
    }


    private void appendQuestions(List<Item> items, ConstList<QuestionHistory> questionsHistory) {
        // The section header comes first, and each history entry follows as a numbered row.
        items.add(Item.questionsSection());

        // Numbers start at 1. The entry at index 0 becomes question 1, and with 4 entries the last
        // row is question 4.
        final int QUESTIONS = questionsHistory.size();
        for (int idx = 0; idx < QUESTIONS; idx++) {
            items.add(Item.question(new Question(idx + 1, questionsHistory.get(idx))));
        }
    }


    private void appendSubordinatesResults(List<Item> items, ConstList<TaskDetailsResult> taskDetailsResults) {
        // Results keep their list order, under a single header row.
        items.add(Item.subordinatesResultHeader());

        final int RESULTS = taskDetailsResults.size();
        for (int idx = 0; idx < RESULTS; idx++) {
            items.add(Item.subordinatesResult(taskDetailsResults.get(idx)));
        }
    }
    //endregion


    //region ADAPTER
    //=====================================

    private class QuizDetailsAdapter extends RecyclerView.Adapter<MultiViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The stored type must be one of 0 to 6, or onCreateViewHolder throws.
            return mItems.get(position).type;
        }


        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }


        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SpLog.d(TAG, "onCreateViewHolder: ");
            MultiViewHolder holder;
            // Types 2 and 4 are static headers inflated from layouts. Every other type builds its
            // view in code.
            switch (viewType) {
                case 0: // top section
                    holder = new MultiViewHolder(new TaskDetailsTopSectionView(parent.getContext()));
                    break;

                case 1: // multimedia
                    holder = new MultiViewHolder(new MultimediaCardView(parent.getContext()));
                    break;

                case 2: // questions section
                    android.view.View questionsSectionView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_quiz_details_section_questions, parent, false);
                    holder = new MultiViewHolder(questionsSectionView);
                    break;

                case 3: // question
                    holder = new MultiViewHolder(new QuizDetailsQuestionView(parent.getContext()));
                    break;

                case 4: // subordinate result header
                    android.view.View subordinateResultHeaderView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_details_section_subordinate_result_header, parent, false);
                    holder = new MultiViewHolder(subordinateResultHeaderView);
                    break;

                case 5: // subordinate result
                    holder = new MultiViewHolder(new SubordinateResultView(parent.getContext()));
                    break;

                case 6: // pdf or link
                    holder = new MultiViewHolder(new MultimediaDoubleTextWithLeftIconView(parent.getContext()));
                    break;

                default:
                    // Reached only when an item carries a type outside 0 to 6.
                    throw new IllegalArgumentException("not supported");
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            SpLog.d(TAG, "onBindViewHolder: ");
            // Types 2 and 4 reach the default case: the header layouts have nothing to bind.
            switch (holder.getItemViewType()) {
                case 0:
                    bindTopSectionView(mItems.get(position).quizDetails,
                            (TaskDetailsTopSectionView) holder.getItemView());
                    break;

                case 1:
                    bindMultimediaView(mItems.get(position).multimedia,
                            (MultimediaCardView) holder.getItemView());
                    break;

                case 3:
                    bindQuestionView(mItems.get(position).question,
                            (QuizDetailsQuestionView) holder.getItemView());
                    break;

                case 5:
                    bindSubordinateResult(mItems.get(position).taskDetailsResult,
                            (SubordinateResultView) holder.getItemView());
                    break;

                case 6:
                    bindPdfOrLinkMultimediaView(mItems.get(position).multimedia,
                            (MultimediaDoubleTextWithLeftIconView) holder.getItemView());
                    break;

                default:
                    break;
            }
        }


        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            SpLog.d(TAG, "onViewRecycled: ");
            super.onViewRecycled(holder);
            // Type 1 cancels any image load still headed for the card's target, so a reused card
            // does not receive an image from its previous item. Types 3 and 5 release their image
            // state through their own views.
            switch (holder.getItemViewType()) {
                case 1:
                    getImageHandler().get().clear(((MultimediaCardView) holder.getItemView()).getTarget());
                    break;

                case 3:
                    unbindQuestionView((QuizDetailsQuestionView) holder.getItemView());
                    break;

                case 5:
                    unbindQuizSubordinateView((SubordinateResultView) holder.getItemView());
                    break;
            }
        }


        //region BIND
        //=====================================

        private void bindSubordinateResult(TaskDetailsResult taskDetailsResult, SubordinateResultView view) {
            // Tapping a result opens the player profile for that result's id.
            view.setOnClickListener(v -> {
                PlayerProfileRunner runner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
                runner.showPlayerProfile(
                        new sp.app.android.screen.player_profile.model.ScreenParams(taskDetailsResult.getId()),
                        new ActivityRunner(QuizDetailsActivity.this));
            });

            // The click listener is set before the view is configured with the result.
            view.confViews(taskDetailsResult, getImageHandler());
        }


        private void bindQuestionView(Question question, QuizDetailsQuestionView view) {
            // The row's number and history entry are carried inside the Question built in
            // appendQuestions.
            view.renderState(question, getImageHandler());
        }


        private void unbindQuestionView(QuizDetailsQuestionView view) {
            view.releaseState(getImageHandler());
        }


        private void unbindQuizSubordinateView(SubordinateResultView view) {
            view.releaseState(getImageHandler());
        }


        private void bindTopSectionView(QuizDetails quizDetails, TaskDetailsTopSectionView view) {
            // Passes the ghost flag from the last render, so the top section and the footer agree
            // about ghost mode.
            view.confViewForQuiz(quizDetails, getImageHandler(), mIsUserAGhost);
        }


        private void bindMultimediaView(Multimedia multimedia, MultimediaCardView view) {
            // A new listener replaces the one from this row's previous item on each bind. The
            // callbacks use the multimedia they receive, not the one captured here.
            view.setOnMultimediaListener(new MultimediaCardView.OnMultimediaListener() {
                @Override
                public void onMultimediaClicked(MultimediaCardView view, Multimedia multimedia) {
                    // Sound and video both open the video player with the media URL. Pictures open
                    // full screen. Other types ignore the tap.
                    switch (multimedia.getType()) {

                        case SOUND:
                        case VIDEO:
                            VideoPlayerRunner videoPlayerRunner = new ScreenRunnerFactory().create(VideoPlayerRunner.class);
                            videoPlayerRunner.showVideoPlayer(new Movie(multimedia.getUrl()),
                                    new ActivityRunner(QuizDetailsActivity.this));

                            break;

                        case PICTURE:
                            ProfilePhotoRunner profilePhotoRunner = new ScreenRunnerFactory().create(ProfilePhotoRunner.class);
                            profilePhotoRunner.showProfilePhoto(0, multimedia.getUrl(),
                                    new ActivityRunner(QuizDetailsActivity.this));

                            break;

                        default:
                            break;
                    }
                }


                @Override
                public void onTryAgainClicked(MultimediaCardView view, Multimedia multimedia) {
                    // Retrying repeats the load from the first bind: the full URL for pictures and
                    // the thumbnail URL for sound or video.
                    switch (multimedia.getType()) {
                        case PICTURE:
                            getImageHandler().get()
                                    .asBitmap()
                                    .load(multimedia.getUrl())
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(view.getTarget());
                            break;

                        case SOUND:
                        case VIDEO:
                            getImageHandler().get()
                                    .asBitmap()
                                    .load(multimedia.getThumbUrl())
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(view.getTarget());
                            break;

                        default:
                            break;
                    }
                }
            });

            // Pictures load their full image and sound or video their thumbnail, each scaled
            // centre-inside into the card's target. Other types throw, so this method must only
            // receive the three types that appendMultimedia routes here.
            switch (multimedia.getType()) {
                case PICTURE:
                    view.configureCardView(multimedia);
                    getImageHandler().get()
                            .asBitmap()
                            .load(multimedia.getUrl())
                            .apply(RequestOptions.centerInsideTransform())
                            .into(view.getTarget());
                    break;

                case VIDEO:
                case SOUND:
                    view.configureCardView(multimedia);
                    getImageHandler().get()
                            .asBitmap()
                            .load(multimedia.getThumbUrl())
                            .apply(RequestOptions.centerInsideTransform())
                            .into(view.getTarget());
                    break;

                default:
                    throw new IllegalArgumentException("not implemented");
            }
        }


        private void bindPdfOrLinkMultimediaView(Multimedia multimedia,
                                                 MultimediaDoubleTextWithLeftIconView view) {
            // A PDF opens the document viewer on the URL as an external file, and a LINK hands the
            // URL to an ACTION_VIEW intent. Any other type leaves the row without a click listener
            // or content.
            if (multimedia.getType() == Multimedia.Type.PDF) {
                view.setOnClickListener(v -> {
                    DocumentViewerRunner documentViewerRunner = new ScreenRunnerFactory().create(DocumentViewerRunner.class);

                    sp.app.android.screen.document_viewer.model.ScreenParams params =
                            new sp.app.android.screen.document_viewer.model.ScreenParams(Document.externalFile(multimedia.getUrl()));

                    documentViewerRunner.showDocumentViewer(params,
                            new ActivityRunner(QuizDetailsActivity.this));

                });

                // With plot colours present, the icon is tinted with the primary plot colour.
                // Otherwise the three-argument form is used.
                if (ColorUtils.hasPlotColors(QuizDetailsActivity.this)) {
                    view.confView(ColorUtils.getPlotPrimaryColor(QuizDetailsActivity.this),
                            R.drawable.media_files_normal,
                            multimedia.getTitle(),
                            multimedia.getDescription());
                } else {
                    view.confView(R.drawable.media_files_normal,
                            multimedia.getTitle(),
                            multimedia.getDescription());
                }

            } else if (multimedia.getType() == Multimedia.Type.LINK) {
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(multimedia.getUrl()));
                    startActivity(intent);
                });

                // Same colour rule as the PDF branch, with the web icon.
                if (ColorUtils.hasPlotColors(QuizDetailsActivity.this)) {
                    view.confView(ColorUtils.getPlotPrimaryColor(QuizDetailsActivity.this),
                            R.drawable.media_web_normal,
                            multimedia.getTitle(),
                            multimedia.getDescription());
                } else {
                    view.confView(R.drawable.media_web_normal,
                            multimedia.getTitle(),
                            multimedia.getDescription());
                }
            }
        }
        //endregion
    }

    /**
     * Pulls question rows closer together with negative offsets and leaves all other rows at zero.
     */
    private static class Decorator extends RecyclerView.ItemDecoration {

        /**
         * The horizontal offset is never changed from 0.
         */
        private int mOffsetHorizontal = 0;
        private int mOffsetVertical;

        Decorator(Resources resources) {
            // Negated so the offset overlaps rows instead of spacing them. If offset_medium
            // resolves to 16px, the stored value is -16.
            mOffsetVertical = -resources.getDimensionPixelOffset(R.dimen.offset_medium);
        }

        @Override
        public void getItemOffsets(Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            int position = parent.getChildAdapterPosition(view);
            // The last adapter position is detected so the final row does not pull up into the
            // space below the list.
            boolean isLast = (position == adapter.getItemCount() - 1);
            switch (adapter.getItemViewType(position)) {
                case 3: // question
                    outRect.setEmpty();
                    // Question rows get the negative offset above and below, except the last one,
                    // which gets 0 below. With -16, a middle question has top -16 and bottom -16,
                    // so two neighbouring questions overlap by 32px, and the last question keeps
                    // its bottom edge.
                    outRect.set(mOffsetHorizontal, mOffsetVertical, mOffsetHorizontal, !isLast ? mOffsetVertical : 0);
                    break;

                default:
                    // Every type other than 3 gets zero offsets on all sides.
                    outRect.setEmpty();
                    break;
            }
        }
    }
    //endregion
}
