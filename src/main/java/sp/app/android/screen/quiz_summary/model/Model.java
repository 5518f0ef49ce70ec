/*
 * Holds the quiz result for the summary screen and fetches it over REST. The presenter sets the
 * quiz id with setQuizId before calling loadQuizResult, which enqueues a call on the shared
 * rest-call register. Success stores the response body in mQuizResult. Both success and error
 * report back through onQuizResultLoadingFinish, and an error also goes through onError with the
 * caller's request id. getCurrentState and restoreWithState let the result survive screen
 * recreation, and onDestroy cancels pending calls.
 */
package sp.app.android.screen.quiz_summary.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.quiz_summary.QuizSummaryContract;
import sp.app.android.util.ServiceProvider;
import sp.rest.android.model.QuizResult;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<QuizSummaryContract.Model.OnModelListener> implements QuizSummaryContract.Model {

    private QuizResult mQuizResult;
    private String mQuizId;

    public Model(OnModelListener listener, ServiceProvider services) {
        super(listener, services);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State(mQuizResult);
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // The saved result is reused only while the state's age is within
        // getDurationInMsForModelState. Older state is dropped, which leaves hasQuizResult false
        // so the presenter reloads.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mQuizResult = state.quizResult;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the calls that loadQuizResult enqueued on this register.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasQuizResult() {
        return mQuizResult != null;
    }

    @Override
    public QuizResult getQuizResult() {
        return mQuizResult;
    }

    @Override
    public void setQuizId(String quizId) {
        mQuizId = quizId;
    }

    @Override
    public void loadQuizResult(int requestId) {
        // Reads mQuizId as it is at this moment, so setQuizId must be called first.
        final RestCall<QuizResult> call = getApiProvider().getQuizApi().getQuizResults(mQuizId);
        call.enqueue(getRestCallRegister(), new RestCallback<QuizResult>() {

            @Override
            public void onSuccess(RestCall<QuizResult> call, Response<QuizResult> response) {
                mQuizResult = response.body();
                getListener().onQuizResultLoadingFinish();
            }

            @Override
            public void onCanceled(RestCall<QuizResult> call) {
                // no op
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                // Loading-finish is sent before the error so the presenter leaves the loading
                // state. With mQuizResult still null, the presenter then renders the no-data view.
                getListener().onQuizResultLoadingFinish();
                getListener().onError(requestId, errorData);
            }
        });


    }
}
