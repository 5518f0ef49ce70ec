/*
 * Shows one quiz question with its answers in a RecyclerView and forwards the user's taps to the
 * presenter. The presenter pushes a ViewState into onViewStateRenderRequested, which sets the
 * toolbar title and action button, rebuilds the row list (question, shadow separator, answers) and
 * restores the stored scroll offset. Changes to a single answer arrive through
 * onAnswerStateRenderRequested and replace only that row. The action button calls performAction,
 * whose progress comes back through onActionStateChanged, and onSummaryRequested opens the summary
 * screen. configureActions must run before the first ViewState render, because rendering scrolls
 * through the handler it creates.
 */
package sp.app.android.screen.quiz_question.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.quiz_question.QuizQuestionContract;
import sp.app.android.screen.quiz_question.model.ActionState;
import sp.app.android.screen.quiz_question.model.AnswerState;
import sp.app.android.screen.quiz_question.model.Model;
import sp.app.android.screen.quiz_question.model.State;
import sp.app.android.screen.quiz_question.model.ViewState;
import sp.app.android.screen.quiz_question.presenter.Presenter;
import sp.app.android.screen.quiz_summary.QuizSummaryRunner;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.view.ButtonWithProgress;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.SeparatorView;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class QuizQuestionActivity extends RestApiErrorViewActivity<QuizQuestionContract.View, State, QuizQuestionContract.Model, QuizQuestionContract.Presenter>
        implements QuizQuestionContract.View {

    private View mProgressOverlayView;
    private ToolbarWithButtonAndTitle mToolbarView;
    private RecyclerView mRecycleView;
    private ButtonWithProgress mButtonView;
    private View mToolbarShadowView;

    /**
     * Rows backing the adapter: null until the first render, which getItemCount treats as empty.
     * Each ViewState replaces the whole list, and answer updates patch it in place.
     */
    private List<Item> mItems;
    /**
     * Created in configureActions and used by every full render to scroll back to the offset the
     * presenter kept.
     */
    private RecycleViewScrollHandler mRecycleViewScrollHandler;

    // view types: 0 - question, 1 - question shadow, 2 - answer
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter<MultiViewHolder>() {

        @Override
        public int getItemViewType(int position) {
            // Reads mItems without a null check, which works because RecyclerView asks for types
            // only when getItemCount is above zero.
            return mItems.get(position).type;
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MultiViewHolder viewHolder;
            switch (viewType) {
                case 0:
                    viewHolder = new MultiViewHolder(new QuestionView(parent.getContext()));
                    break;
                case 1:
                    SeparatorView separatorView = new SeparatorView(parent.getContext());
                    // The separator is offset_default tall, and Decorator gives answer rows a top
                    // offset of minus offset_default, so the first answer is drawn up over the
                    // separator's space.
                    separatorView.setHeightPx(getResources().getDimensionPixelSize(R.dimen.offset_default));
                    separatorView.setBackgroundResource(R.drawable.shadow_header);
                    viewHolder = new MultiViewHolder(separatorView);
                    break;
                case 2:
                    viewHolder = new MultiViewHolder(new AnswerView(parent.getContext()));
                    break;
                default:
                    // Any type other than 0, 1 or 2 fails fast here.
                    throw new IllegalArgumentException("not supported");
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            // Type 1 falls through with nothing to bind.
            switch (holder.getItemViewType()) {
                case 0:
                    onBindQuestionView((QuestionView) holder.getItemView(), mItems.get(position));
                    break;
                case 2:
                    onBindAnswerView((AnswerView) holder.getItemView(), mItems.get(position));
                    break;
            }
        }

        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            super.onViewRecycled(holder);
            switch (holder.getItemViewType()) {
                case 0:
                    onUnbindQuestionView((QuestionView) holder.getItemView());
                    break;
                case 2:
                    onUnbindAnswerView((AnswerView) holder.getItemView());
                    break;
            }
        }

        private void onBindAnswerView(AnswerView answerView, Item item) {
            answerView.renderState(item.answerState);
            // The listener captures the Item bound at this moment. A tap on an EMPTY answer
            // selects it, a tap on a SELECTED answer deselects it, and any other mode ignores the
            // tap. After onAnswerStateRenderRequested swaps the row, rebinding installs a listener
            // with the new state.
            answerView.setOnClickListener(v -> {
                switch (item.answerState.selectionMode) {
                    case EMPTY:
                        getPresenter().selectAnswer(item.answerState.answerId);
                        break;
                    case SELECTED:
                        getPresenter().deselectAnswer(item.answerState.answerId);
                        break;
                }
            });
        }

        private void onUnbindAnswerView(AnswerView answerView) {
            //nothing to do
        }

        private void onBindQuestionView(QuestionView questionView, Item item) {
            questionView.renderState(item.questionState, getImageHandler());
        }

        private void onUnbindQuestionView(QuestionView questionView) {
            // Releases, through the same image handler, what renderState set up before the view is
            // reused for another row.
            questionView.releaseState(getImageHandler());
        }

    };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // Wires the two both ways: the model is built with the presenter, so it can report back to
        // it.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mProgressOverlayView = rootView.findViewById(R.id.quiz_question_progress_overlay);
        mToolbarView = (ToolbarWithButtonAndTitle) rootView.findViewById(R.id.quiz_question_title);
        mRecycleView = (RecyclerView) rootView.findViewById(R.id.quiz_question_recycleview);
        mButtonView = (ButtonWithProgress) rootView.findViewById(R.id.quiz_question_button);
        mToolbarShadowView = rootView.findViewById(R.id.quiz_question_title_shadow);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        mRecycleView.addItemDecoration(new Decorator(getResources()));
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mAdapter);

        // The button colours change only when plot colours exist; otherwise the layout's own
        // colours stay.
        if (ColorUtils.hasPlotColors(this)) {
            ColorUtils.setBackgroundColor(mButtonView, ColorUtils.getPlotPrimaryColor(this));
            mButtonView.setTextColor(ColorUtils.getPlotPrimaryTextColor(this));
            mButtonView.setProgressColor(ColorUtils.getPlotPrimaryTextColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        mButtonView.setOnClickListener(v -> getPresenter().performAction());
        // The toolbar shadow shows only while the list is scrolled away from its top. The offset
        // is also handed to the presenter so it comes back in a later ViewState.scrollOffset.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecycleView, (view, scrollPosition) -> {
            mToolbarShadowView.setVisibility(scrollPosition.hasOffset() ? View.VISIBLE : View.GONE);
            getPresenter().registerVerticalScrollOffset(scrollPosition);
        });
    }

    /**
     * Not calling super keeps the activity open when back is pressed. In this class the screen
     * closes only through onSummaryRequested.
     */
    @Override
    public void onBackPressed() {
        //block back press
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quiz_question;
    }

    @Override
    public void onViewStateRenderRequested(ViewState viewState) {
        mToolbarView.showLoader(viewState.isQuestionsLoading);
        // Every full render clears any upload overlay and button progress left over from an
        // earlier action.
        hideUploadLoader();
        if (viewState.isQuestionsLoading) {
            mToolbarView.setTitle("");
            mButtonView.setVisibility(View.INVISIBLE);
        } else {
            mToolbarView.setTitle(getResources().getString(R.string.quiz_question_title_format, viewState.currentQuestion, viewState.questionsCount));
            // The label is "next" when another question follows, or on a repeat attempt whose
            // current answers are not yet validated; otherwise it is "close". For example, the
            // last question on a first attempt shows close, and the same question on a retry with
            // unvalidated answers shows next.
            mButtonView.setText(viewState.hasNextQuestion || (!viewState.isFirstAttempt && !viewState.hasAnswersValidatedForCurrentQuestion) ? R.string.quiz_question_next : R.string.quiz_question_close);
            mButtonView.setEnabled(viewState.isActionAllowed);
            mButtonView.setVisibility(View.VISIBLE);
        }

        // The list is rebuilt before scrolling so that scrollTo works against the new rows.
        mItems = createItems(viewState);
        mAdapter.notifyDataSetChanged();
        mRecycleViewScrollHandler.scrollTo(viewState.scrollOffset);
    }

    @Override
    public void onActionStateChanged(ActionState actionState) {
        switch (actionState) {
            case DISABLE:
                mButtonView.setEnabled(false);
                hideUploadLoader();
                break;
            case ENABLED:
                mButtonView.setEnabled(true);
                hideUploadLoader();
                break;
            // The button stays enabled while the overlay and its progress indicator are shown.
            case IN_PROGRESS:
                mButtonView.setEnabled(true);
                showUploadLoader();
                break;
        }
    }

    @Override
    public void onSummaryRequested(String quizId) {
        new ScreenRunnerFactory().create(QuizSummaryRunner.class).showQuizSummary(quizId, new ActivityRunner(this));
        // Finishing removes the question screen, so it is not left under the summary.
        finish();
    }

    @Override
    public void onAnswerStateRenderRequested(AnswerState answerState) {
        // The type is checked first, so answerState is read only for answer rows. If no row
        // matches, nothing changes.
        Integer itemPosition = CollectionUtils.indexOfFirst(mItems, element -> element.type == 2 && element.answerState.answerId == answerState.answerId);
        if (itemPosition != null) {
            // The cast to int picks List.remove(int index) rather than remove(Object). The new row
            // then goes into the same slot, and only that row is redrawn.
            mItems.remove((int) itemPosition);
            mItems.add(itemPosition, Item.answer(answerState));
            mAdapter.notifyItemChanged(itemPosition);
        }
    }

    private void showUploadLoader() {
        mProgressOverlayView.setVisibility(View.VISIBLE);
        mButtonView.showProgress();
    }

    private void hideUploadLoader() {
        mProgressOverlayView.setVisibility(View.GONE);
        mButtonView.hideProgress();
    }

    private List<Item> createItems(ViewState viewState) {
        List<Item> items = new ArrayList<>();
        // While loading, or with no question, the list stays empty. Otherwise the question sits at
        // 0, the shadow at 1 and the answers from 2 on, so three answers give five rows.
        if (!viewState.isQuestionsLoading && viewState.questionState != null) {
            items.add(Item.question(viewState.questionState));
            items.add(Item.questionShadow());
            for (AnswerState answerState : viewState.answersState) {
                items.add(Item.answer(answerState));
            }
        }
        return items;
    }

    /**
     * Gives question and shadow rows no offsets and pulls answer rows together with negative
     * vertical offsets. With offset_default at 8px, one answer's bottom of -8 and the next one's
     * top of -8 make neighbours overlap by 16px. The last answer keeps a bottom of 0 so the list's
     * end is not pulled in.
     */
    private static class Decorator extends RecyclerView.ItemDecoration {

        private int mOffsetHorizontal = 0;
        private int mOffsetVertical;

        Decorator(Resources resources) {
            mOffsetVertical = -resources.getDimensionPixelOffset(R.dimen.offset_default);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            int position = parent.getChildAdapterPosition(view);
            boolean isLast = position == adapter.getItemCount() - 1;
            switch (adapter.getItemViewType(position)) {
                case 0:
                case 1:
                    outRect.setEmpty();
                    break;
                case 2:
                    outRect.set(mOffsetHorizontal, mOffsetVertical, mOffsetHorizontal, isLast ? 0 : mOffsetVertical);
                    break;
            }
        }

    }

}
