/*
 * MVP contract for the quiz question screen. The Model holds the loaded questions, the current
 * question index, the selected answer ids, the validation results and a scroll position. It
 * reports REST results to the Presenter through OnModelListener. The Presenter turns user input
 * into Model calls and pushes ViewState, AnswerState and ActionState objects to the View. A
 * request id given to loadQuestions or sendSelectedAnswers comes back in onError when that call
 * fails.
 */
package sp.app.android.screen.quiz_question;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.quiz_question.model.ActionState;
import sp.app.android.screen.quiz_question.model.AnswerState;
import sp.app.android.screen.quiz_question.model.State;
import sp.app.android.screen.quiz_question.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Question;

public interface QuizQuestionContract {

    interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {
            void onQuestionsLoadingFinish();
            /**
             * The flag is true after a successful send and false on failure. On failure, onError
             * follows with the same request id.
             */
            void onAnswersSend(boolean successful);
        }

        /**
         * Must be called before loadQuestions, because the questions are fetched for this id.
         */
        void setQuizId(String quizId);

        boolean hasQuestions();
        void loadQuestions(int requestId);
        ConstList<Question> getQuestions();
        int getCurrentQuestionIdx();
        void setCurrentQuestionIdx(int idx);

        /**
         * Selection, validation and scroll all apply to the current question index only.
         */
        void selectAnswerForCurrentQuestion(String answerId);
        void deselectAnswerForCurrentQuestion(String answerId);
        boolean isAnswerSelectedForCurrentQuestion(String answerId);
        int getSelectedAnswersCountForCurrentQuestion();

        /**
         * True only once validation results exist for the current question. isValidAnswer and
         * isInvalidAnswer read those results.
         */
        boolean hasAnswersValidatedForCurrentQuestion();
        boolean isValidAnswer(String answerId);
        boolean isInvalidAnswer(String answerId);

        void registerVerticalScrollOffset(ScrollPosition verticalScrollOffset);
        ScrollPosition getRegisteredVerticalScrollOffset();

        void sendSelectedAnswers(int requestId);
    }

    /**
     * The Presenter is also the Model's listener, so model callbacks arrive on it directly.
     */
    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        void registerVerticalScrollOffset(ScrollPosition verticalScrollOffset);
        void selectAnswer(String answerId);
        void deselectAnswer(String answerId);
        void performAction();
       boolean hasAnswersValidatedForCurrentQuestion();
    }

    interface View extends BaseView, RestApiErrorView {
        void onViewStateRenderRequested(ViewState state);
        void onAnswerStateRenderRequested(AnswerState state);
        void onActionStateChanged(ActionState state);
        void onSummaryRequested(String quizId);
    }
}
