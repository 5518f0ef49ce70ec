/*
 * Drives the quiz details screen. On start it reads the quiz id parameter and reuses cached model
 * data when it is valid; otherwise it loads the quiz details, followed by the question history
 * when the quiz status calls for it. Each finished load arrives through a model listener callback
 * and ends in a full data ViewState for the view. A failed load comes back with its request id,
 * and a retry for that id shows the loading form again and repeats the same load.
 */
package sp.app.android.screen.quiz_details.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.quiz_details.QuizDetailsContract;
import sp.app.android.screen.quiz_details.model.State;
import sp.app.android.screen.quiz_details.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.log.android.SpLog;
import sp.rest.android.model.QuizDetails;

public class Presenter extends RestApiErrorPresenter<QuizDetailsContract.View, State, QuizDetailsContract.Model> implements QuizDetailsContract.Presenter {

    private static final String TAG = "quiz_details.presenter";

    public static final String KEY_QUIZ_ID = "key_quiz_id";

    /**
     * Request ids passed to the model and returned on error; networkErrorRetryRequested maps each
     * one back to the load it repeats.
     */
    private static final int REQUEST_ID_LOAD_QUIZ_DETAILS = 0;
    private static final int REQUEST_ID_LOAD_QUIZ_HISTORY_QUESTIONS = 1;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull QuizDetailsContract.View view) {
        final QuizDetailsContract.Model model = getModel();
        // The quiz id is set on every start, before any has-check or load, because each load
        // builds its call from it.
        model.setQuizId((String)getRequestedParam(KEY_QUIZ_ID));
        if(model.hasQuizDetails()) {
            SpLog.v(TAG, "onStart(): quiz details available");
            final boolean questionsRequired = areQuestionsRequired(model.getQuizDetails());
            // For example, cached details with status APPROVED but no valid history show the
            // loading form and fetch only the history, while status PLANNED renders the cached
            // data at once.
            if(questionsRequired && !model.hasQuestionsHistory()) {
                SpLog.v(TAG, "onStart(): questions history download required");
                view.onViewStateRenderRequested(createStateForDataLoading());
                model.loadQuestionsHistory(REQUEST_ID_LOAD_QUIZ_HISTORY_QUESTIONS);
            } else {
                SpLog.v(TAG, "onStart(): questions history not required/available");
                view.onViewStateRenderRequested(createStateForData());
            }
        } else {
            SpLog.v(TAG, "onStart(): quiz details download required");
            view.onViewStateRenderRequested(createStateForDataLoading());
            model.loadQuizDetails(REQUEST_ID_LOAD_QUIZ_DETAILS);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        SpLog.v(TAG, "networkErrorRetryRequested(): request[%d]", requestId);
        // Any other request id is ignored, with no render and no load.
        switch(requestId) {
            case REQUEST_ID_LOAD_QUIZ_DETAILS : {
                executeOnView(view -> view.onViewStateRenderRequested(createStateForDataLoading()));
                getModel().loadQuizDetails(REQUEST_ID_LOAD_QUIZ_DETAILS);
                break;
            }
            case REQUEST_ID_LOAD_QUIZ_HISTORY_QUESTIONS : {
                executeOnView(view -> view.onViewStateRenderRequested(createStateForDataLoading()));
                getModel().loadQuestionsHistory(REQUEST_ID_LOAD_QUIZ_HISTORY_QUESTIONS);
                break;
            }
        }
    }

    @Override
    public QuizDetails getQuizDetails() {
        return getModel().getQuizDetails();
    }

    @Override
    public void registerVerticalOffset(ScrollPosition verticalOffset) {
        getModel().registerVerticalOffset(verticalOffset);
    }

    @Override
    public void onQuizDetailsLoadingFinish() {
        SpLog.v(TAG, "onQuizDetailsLoadingFinish()");
        QuizDetailsContract.Model model = getModel();
        // When the details failed to load, this still renders the data form so the view leaves its
        // loading state; the model reports the error separately right after.
        if(model.hasQuizDetails()) {
            if (areQuestionsRequired(model.getQuizDetails())) {
                SpLog.v(TAG, "onQuizDetailsLoadingFinish(): questions history download required");
                // No render happens here: the loading form shown before loadQuizDetails stays up
                // until onQuestionHistoryLoadingFinish renders the data.
                model.loadQuestionsHistory(REQUEST_ID_LOAD_QUIZ_HISTORY_QUESTIONS);
            } else {
                executeOnView(view -> view.onViewStateRenderRequested(createStateForData()));
            }
        } else {
            executeOnView(view -> view.onViewStateRenderRequested(createStateForData()));
        }
    }

    @Override
    public void onQuestionHistoryLoadingFinish() {
        SpLog.v(TAG, "onQuestionHistoryLoadingFinish()");
        // Success and failure both render the data form, built from whatever the model holds at
        // that moment.
        executeOnView(view -> view.onViewStateRenderRequested(createStateForData()));
    }

    private boolean areQuestionsRequired(QuizDetails details) {
        // Null details give false. Only SUBMITTED, REJECTED and APPROVED need the question
        // history, and any other status throws IllegalArgumentException.
        boolean required = false;
        if(details != null) {
            switch(details.getStatus()) {
                case PLANNED: required = false; break;
                case IN_PROGRESS: required = false; break;
                case SUBMITTED: required = true; break;
                case REJECTED: required = true; break;
                case APPROVED: required = true; break;
                default: throw new IllegalArgumentException("not supported");
            }
        }
        return required;
    }

    private ViewState createStateForDataLoading() {
        // Only isDataLoading is set, so the details, history and scroll offset are null and the
        // ghost flag is false.
        return new ViewState.Builder().isDataLoading(true).build();
    }

    private ViewState createStateForData() {
        final QuizDetailsContract.Model model = getModel();
        // Every value is read from the model at render time, including the scroll offset last
        // passed to registerVerticalOffset.
        return new ViewState.Builder().isDataLoading(false).verticalScrollOffset(model.getRegisteredVerticalOffset()).quizDetails(model.getQuizDetails())
                .quizQuestionsHistory(model.getQuestionsHistory()).isUserAGhost(model.isUserAGhost()).build();
    }
}
