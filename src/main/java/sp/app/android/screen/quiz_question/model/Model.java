/*
 * Screen model for answering quiz questions. It loads the quiz's questions and sends the selected
 * answers over REST, and reports both results to the listener. It keeps the per-question data: the
 * selected answer ids, the scroll position and the valid and invalid answer lists from validation.
 * All of these are reset when the current index changes. getCurrentState and restoreWithState move
 * this data to and from a State. setQuizId must come before loadQuestions, and sendSelectedAnswers
 * needs the questions to be loaded.
 */
package sp.app.android.screen.quiz_question.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.quiz_question.QuizQuestionContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.AnswerQuestionResponse;
import sp.rest.android.model.Question;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;
import sp.rest.android.utils.ObjUtils;

public class Model
        extends BaseNetworkModuleModel<QuizQuestionContract.Model.OnModelListener>
        implements QuizQuestionContract.Model {

    /**
     * Not part of the State snapshot, so after restoreWithState it must be set again through
     * setQuizId before loading.
     */
    private String mQuizId;

    private ConstList<Question> mQuestions;
    private int mCurrentQuestionIdx;
    /**
     * Answer ids kept in selection order with no duplicates, because
     * selectAnswerForCurrentQuestion checks contains before adding.
     */
    private List<String> mSelectedAnswers = new ArrayList<>();
    private ScrollPosition mVerticalScrollOffset;
    /**
     * These two lists are null until a successful send, are set together, and return to null when
     * the question index changes.
     */
    private ConstList<String> mValidationValidAnswers;
    private ConstList<String> mValidationInvalidAnswers;

    public Model(QuizQuestionContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Override
    @Nullable
    public State getCurrentState() {
        return new State.Builder()
                             .currentQuestionIdx(mCurrentQuestionIdx)
                             .questions(mQuestions)
                             .verticalScrollOffset(mVerticalScrollOffset)
                             .selectedAnswers(ConstList.getFrom(mSelectedAnswers))
                             .validationValidAnswers(mValidationValidAnswers)
                             .validationInvalidAnswers(mValidationInvalidAnswers)
                             .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        mQuestions = state.questions;
        mCurrentQuestionIdx = state.currentQuestionIdx;
        mVerticalScrollOffset = state.verticalScrollOffset;
        // A fresh ArrayList keeps later select and deselect calls off the restored State. A null
        // list becomes empty, so contains and add keep working.
        mSelectedAnswers = state.selectedAnswers != null ? new ArrayList<>(state.selectedAnswers) : new ArrayList<String>();
        mValidationValidAnswers = state.validationValidAnswers;
        mValidationInvalidAnswers = state.validationInvalidAnswers;
    }

    @Override
    public void onDestroy() {
        // Cancels calls enqueued through the rest call register, which loadQuestions uses.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void setQuizId(String quizId) {
        mQuizId = quizId;
    }

    @Override
    public boolean hasQuestions() {
        // True once questions are loaded or restored, even when the loaded list is empty.
        return mQuestions != null;
    }

    @Override
    public void loadQuestions(final int requestId) {
        RestCall<ConstList<Question>> restCall = getApiProvider().getQuizApi().getQuizQuestions(mQuizId);
        restCall.enqueue(getRestCallRegister(), new RestCallback<ConstList<Question>>() {
            @Override
            public void onSuccess(RestCall<ConstList<Question>> call, Response<ConstList<Question>> response) {
                // The listener is told only after mQuestions is set, so it can read getQuestions
                // at once.
                mQuestions = response.body();
                getListener().onQuestionsLoadingFinish();
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // The loading-finished callback comes before onError on failure too, so the
                // listener can end its loading state before it handles the error.
                getListener().onQuestionsLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ConstList<Question>> call) { }
        });
    }

    @Override
    public ConstList<Question> getQuestions() {
        return mQuestions;
    }

    @Override
    public int getCurrentQuestionIdx() {
        return mCurrentQuestionIdx;
    }

    @Override
    public void setCurrentQuestionIdx(int idx) {
        // Setting the same index changes nothing. Moving from index 2 to 3 clears the selection,
        // the scroll offset and both validation lists.
        if (mCurrentQuestionIdx != idx) {
            mCurrentQuestionIdx = idx;
            mSelectedAnswers.clear();
            mVerticalScrollOffset = null;
            mValidationValidAnswers = null;
            mValidationInvalidAnswers = null;
        }
    }

    @Override
    public void selectAnswerForCurrentQuestion(String answerId) {
        if (!mSelectedAnswers.contains(answerId)) {
            mSelectedAnswers.add(answerId);
        }
    }

    @Override
    public void deselectAnswerForCurrentQuestion(String answerId) {
        // Calls List.remove(Object) with the id, which does nothing if the id is not selected.
        mSelectedAnswers.remove(answerId);
    }

    @Override
    public boolean isAnswerSelectedForCurrentQuestion(String answerId) {
        return mSelectedAnswers.contains(answerId);
    }

    @Override
    public int getSelectedAnswersCountForCurrentQuestion() {
        return mSelectedAnswers.size();
    }

    @Override
    public void registerVerticalScrollOffset(ScrollPosition verticalScrollOffset) {
        mVerticalScrollOffset = verticalScrollOffset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalScrollOffset() {
        return mVerticalScrollOffset;
    }

    @Override
    public boolean hasAnswersValidatedForCurrentQuestion() {
        // Both lists are needed. A successful send sets both, even when the response leaves one
        // out.
        return mValidationValidAnswers != null && mValidationInvalidAnswers != null;
    }

    @Override
    public boolean isValidAnswer(String answerId) {
        // Call only when hasAnswersValidatedForCurrentQuestion is true, because the list is null
        // otherwise. The same holds for isInvalidAnswer.
        return mValidationValidAnswers.contains(answerId);
    }

    @Override
    public boolean isInvalidAnswer(String answerId) {
        return mValidationInvalidAnswers.contains(answerId);
    }

    @Override
    public void sendSelectedAnswers(final int requestId) {
        RestCall<AnswerQuestionResponse> restCall
                = getApiProvider().getQuizApi()
                                  .answerQuizQuestion(getSelectedQuestion().getId(), mSelectedAnswers);
        restCall.enqueue(new RestCallback<AnswerQuestionResponse>() {
            @Override
            public void onSuccess(RestCall<AnswerQuestionResponse> call, Response<AnswerQuestionResponse> response) {
                AnswerQuestionResponse answerQuestionResponse = response.body();
                // A missing list in the response becomes an empty ConstList, so any successful
                // send leaves both lists non-null.
                mValidationValidAnswers = ObjUtils.valueOrDefault(answerQuestionResponse.getValidAnswers(), ConstList::new);
                mValidationInvalidAnswers = ObjUtils.valueOrDefault(answerQuestionResponse.getInvalidAnswers(), ConstList::new);
                getListener().onAnswersSend(true);
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // The failure flag comes before onError, as in loadQuestions.
                getListener().onAnswersSend(false);
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<AnswerQuestionResponse> call) { }
        });
    }

    private Question getSelectedQuestion() {
        // Needs mQuestions to be non-null and mCurrentQuestionIdx within its size.
        return mQuestions.get(mCurrentQuestionIdx);
    }
}
