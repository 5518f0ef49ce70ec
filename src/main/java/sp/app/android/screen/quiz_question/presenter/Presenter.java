/*
 * Drives the quiz question screen. On start it either renders questions the model already holds,
 * or stores the quiz id from the screen params and asks the model to load them while a loading
 * state is shown. Model callbacks (onQuestionsLoadingFinish, onAnswersSend) and user actions
 * (selectAnswer, deselectAnswer, performAction) change model state and push a ViewState,
 * AnswerState or ActionState to the view through executeOnView. All shared state lives in the
 * model: the questions, the current index, the selections, the validation results and the scroll
 * offset. Request ids tag the load and send calls, so a network retry can tell which one failed.
 */
package sp.app.android.screen.quiz_question.presenter;

import android.support.annotation.NonNull;

import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.quiz_question.QuizQuestionContract;
import sp.app.android.screen.quiz_question.model.ActionState;
import sp.app.android.screen.quiz_question.model.AnswerState;
import sp.app.android.screen.quiz_question.model.QuestionState;
import sp.app.android.screen.quiz_question.model.ScreenParams;
import sp.app.android.screen.quiz_question.model.State;
import sp.app.android.screen.quiz_question.model.ViewState;
import sp.app.android.util.AnswerStateUtils;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Question;
import sp.rest.android.model.QuestionAnswer;

public class Presenter extends RestApiErrorPresenter<QuizQuestionContract.View, State, QuizQuestionContract.Model> implements QuizQuestionContract.Presenter {

    private static final String TAG = "quiz_question.presenter";

    /**
     * These ids are handed to the model with each request and come back in
     * networkErrorRetryRequested.
     */
    private static final int REQUEST_ID_LOAD_QUESTIONS = 0;
    private static final int REQUEST_ID_SEND_ANSWERS = 1;

    /**
     * Key for the ScreenParams (quiz id and firstAttempt flag) among the requested params;
     * getScreenParams casts the value stored under it.
     */
    public static final String KEY_PARAMS = "KEY_PARAMS";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull QuizQuestionContract.View view) {
        final QuizQuestionContract.Model model = getModel();
        // When the model already has questions, they are rendered straight away without a new
        // request, so the current index and the selections are kept.
        if (model.hasQuestions()) {
            view.onViewStateRenderRequested(createViewStateForQuestionsData());
        } else {
            // The quiz id is set before loadQuestions so the model knows which quiz to fetch.
            model.setQuizId(getSelectedQuizId());
            model.loadQuestions(REQUEST_ID_LOAD_QUESTIONS);
            view.onViewStateRenderRequested(createViewStateForQuestionsLoading());
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Only the question load is retried; any other request id, including the answer send, is
        // ignored here.
        switch (requestId) {
            case REQUEST_ID_LOAD_QUESTIONS:
                SpLog.v(TAG, "networkErrorRetryRequested(): REQUEST_ID_LOAD_QUESTIONS");
                getModel().loadQuestions(REQUEST_ID_LOAD_QUESTIONS);
                executeOnView(v -> {
                    final ViewState newViewState = createViewStateForQuestionsLoading();
                    v.onViewStateRenderRequested(newViewState);
                });
            default:
                break;
        }
    }

    @Override
    public void onQuestionsLoadingFinish() {
        SpLog.v(TAG, "onQuestionsLoadingFinish()");
        // Once loading ends the full data state is built; if the model still has no questions, it
        // carries only isQuestionsLoading false.
        executeOnView(v -> {
            final ViewState newViewState = createViewStateForQuestionsData();
            v.onViewStateRenderRequested(newViewState);
        });
    }

    @Override
    public void registerVerticalScrollOffset(ScrollPosition offset) {
        final QuizQuestionContract.Model model = getModel();
        model.registerVerticalScrollOffset(offset);
    }

    @Override
    public void deselectAnswer(String answerId) {
        SpLog.v(TAG, "deselectAnswer(): answerId[%s]", answerId);
        // Unselects the answer in the model, then redraws only that answer and recomputes the
        // action state, because the selected count has dropped.
        executeOnView(v -> {
            final QuizQuestionContract.Model model = getModel();
            model.deselectAnswerForCurrentQuestion(answerId);
            refreshAnswerState(answerId);
            updateActionState();
        });
    }

    @Override
    public void selectAnswer(String answerId) {
        SpLog.v(TAG, "selectAnswer(): answerId[%s]", answerId);
        executeOnView(v -> {
            final QuizQuestionContract.Model model = getModel();
            final int selectedAnswersForCurrentQuestionCount = model.getSelectedAnswersCountForCurrentQuestion();
            final int validAnswersForCurrentQuestion = model.getQuestions().get(model.getCurrentQuestionIdx()).getValidAnswerCount();
            // Selection is capped at the question's valid answer count; for example, with 2 valid
            // answers and 2 already picked, a third tap does nothing until one is deselected.
            if (selectedAnswersForCurrentQuestionCount < validAnswersForCurrentQuestion) {
                model.selectAnswerForCurrentQuestion(answerId);
                refreshAnswerState(answerId);
                updateActionState();
            }
        });
    }

    @Override
    public void performAction() {
        SpLog.v(TAG, "performAction()");
        executeOnView(v -> {
            final QuizQuestionContract.Model model = getModel();
            // The action works in two phases: the first press sends the selections for validation
            // and shows IN_PROGRESS; after the model reports the answers as validated, the next
            // press moves on.
            if (hasAnswersValidatedForCurrentQuestion()) {
                // next question or summary screen
                switchToNextQuestionOrSummary(v, model);
            } else {
                // validate answers
                v.onActionStateChanged(ActionState.IN_PROGRESS);
                ((QuizQuestionContract.Model) getModel()).sendSelectedAnswers(REQUEST_ID_SEND_ANSWERS);
            }
        });
    }

    @Override
    public boolean hasAnswersValidatedForCurrentQuestion() {
        return getModel().hasAnswersValidatedForCurrentQuestion();
    }

    @Override
    public void onAnswersSend(boolean success) {
        SpLog.v(TAG, "onAnswersSend(): success[%b]", success);
        executeOnView(v -> {
            // On failure the whole screen is rendered again, so the action leaves IN_PROGRESS and
            // goes back to matching isActionAllowed.
            if (!success) {
                // perform render to ensure that action will be in proper state
                v.onViewStateRenderRequested(createViewStateForQuestionsData());
            } else {
                // On a first attempt a successful send moves on at once; otherwise the screen is
                // rendered again to show the validated answer states, and the user presses the
                // action to go on.
                if (getScreenParams().firstAttempt) {
                    // switch to next question or summary
                    switchToNextQuestionOrSummary(v, getModel());
                } else {
                    v.onViewStateRenderRequested(createViewStateForQuestionsData());
                }
            }
        });
    }

    private void updateActionState() {
        executeOnView(v -> {
            // The action is enabled only while the selection count exactly equals the valid answer
            // count.
            final ActionState newActionState = isActionAllowed() ? ActionState.ENABLED : ActionState.DISABLE;
            v.onActionStateChanged(newActionState);
        });
    }

    private boolean isActionAllowed() {
        final QuizQuestionContract.Model model = getModel();
        final int selectedAnswersForCurrentQuestionCount = model.getSelectedAnswersCountForCurrentQuestion();
        // Example: 3 valid answers with 2 selected gives false, and with 3 selected gives true.
        final int validAnswersForCurrentQuestion = model.getQuestions().get(model.getCurrentQuestionIdx()).getValidAnswerCount();
        return selectedAnswersForCurrentQuestionCount == validAnswersForCurrentQuestion;
    }

    private void switchToNextQuestionOrSummary(QuizQuestionContract.View v, QuizQuestionContract.Model model) {
        final int currentQuestionIdx = model.getCurrentQuestionIdx();
        // Example: with 5 questions, index 3 passes 3 < 4 and moves to 4; index 4 fails the check
        // and opens the summary for the quiz id.
        if (currentQuestionIdx < model.getQuestions().size() - 1) {
            model.setCurrentQuestionIdx(currentQuestionIdx + 1);
            v.onViewStateRenderRequested(createViewStateForQuestionsData());
        } else {
            v.onSummaryRequested(getSelectedQuizId());
        }
    }

    private void refreshAnswerState(String answerId) {
        final Question currentQuestion = getModel().getQuestions().get(getModel().getCurrentQuestionIdx());
        // Looks up the tapped answer by id among the current question's answers, so its
        // AnswerState is rebuilt from the current selection and validation.
        final QuestionAnswer questionAnswer = CollectionUtils.first(currentQuestion.getAnswers(), answer -> answer.getId().equals(answerId));
        executeOnView(v -> {
            final AnswerState newAnswerState = mapQuestionAnswer(questionAnswer);
            v.onAnswerStateRenderRequested(newAnswerState);
        });
    }

    private ScreenParams getScreenParams() {
        return (ScreenParams) getRequestedParam(KEY_PARAMS);
    }

    private String getSelectedQuizId() {
        return getScreenParams().quizId;
    }

    private ViewState createViewStateForQuestionsLoading() {
        return new ViewState.Builder()
                .isQuestionsLoading(true)
                .build();
    }

    private ViewState createViewStateForQuestionsData() {
        final QuizQuestionContract.Model model = getModel();
        final ViewState.Builder stateBuilder = new ViewState.Builder()
                .isQuestionsLoading(false);

        final ViewState viewState;
        // With no questions only the loading flag is cleared; every question field stays at its
        // builder default.
        if (!model.hasQuestions()) {
            viewState = stateBuilder.build();
        } else {
            final int currentQuestionIdx = model.getCurrentQuestionIdx();
            final List<Question> questions = model.getQuestions();
            final Question currentQuestion = questions.get(currentQuestionIdx);

            // The position is shown 1-based: index 0 is shown as question 1.
            stateBuilder.currentQuestion(currentQuestionIdx + 1);
            stateBuilder.questionsCount(questions.size());
            stateBuilder.answersState(ConstList.getFrom(CollectionUtils.map(currentQuestion.getAnswers(), this::mapQuestionAnswer)));
            stateBuilder.questionState(mapQuestionState(currentQuestion));
            stateBuilder.scrollOffset(model.getRegisteredVerticalScrollOffset());
            // This uses the same comparison that switchToNextQuestionOrSummary uses to choose
            // between the next question and the summary.
            stateBuilder.hasNextQuestion(currentQuestionIdx < (questions.size() - 1));
            stateBuilder.isActionAllowed(isActionAllowed());
            stateBuilder.isFirstAttempt(getScreenParams().firstAttempt);
            stateBuilder.hasAnswersValidatedForCurrentQuestion(hasAnswersValidatedForCurrentQuestion());

            viewState = stateBuilder.build();
        }
        return viewState;
    }

    private QuestionState mapQuestionState(Question question) {
        return new QuestionState.Builder()
                .pictureUrl(question.getPictureUrl())
                .question(question.getText())
                .validAnswers(question.getValidAnswerCount())
                .build();
    }

    private AnswerState mapQuestionAnswer(QuestionAnswer answer) {
        return new AnswerState.Builder()
                .answer(answer.getText())
                .answerId(answer.getId())
                .selectionMode(getStateForAnswer(answer.getId()))
                .build();
    }

    private AnswerState.SelectionMode getStateForAnswer(String answerId) {
        final QuizQuestionContract.Model model = getModel();
        final boolean isSelected = model.isAnswerSelectedForCurrentQuestion(answerId);
        final AnswerState.SelectionMode selectionMode;
        // Before validation an answer is only SELECTED or EMPTY; after it, AnswerStateUtils
        // combines the selected, valid and invalid flags into a validated mode.
        if (hasAnswersValidatedForCurrentQuestion()) {
            final boolean isValidAnswer = model.isValidAnswer(answerId);
            final boolean isInvalidAnswer = model.isInvalidAnswer(answerId);
            selectionMode = AnswerStateUtils.getSelectionMode(isSelected, isValidAnswer, isInvalidAnswer);
        } else {
            selectionMode = isSelected ? AnswerState.SelectionMode.SELECTED : AnswerState.SelectionMode.EMPTY;
        }
        return selectionMode;
    }

}
