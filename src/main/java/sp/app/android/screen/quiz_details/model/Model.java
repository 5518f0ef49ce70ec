/*
 * Holds the quiz details screen's data and fetches it over REST. Quiz details and question history
 * come back through enqueued calls, are wrapped in ChangeIdRelData with the model-state lifetime
 * and the QUIZ data type, and each completion is reported to the listener. Scroll position and
 * both cached results are exported as a State and taken back only when that State is young enough.
 * setQuizId must be called before either load, because the id is read when the call is built.
 */
package sp.app.android.screen.quiz_details.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.quiz_details.QuizDetailsContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.QuestionHistory;
import sp.rest.android.model.QuizDetails;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<QuizDetailsContract.Model.OnModelListener> implements QuizDetailsContract.Model {

    private ScrollPosition mScrollPosition;
    private ChangeIdRelData<QuizDetails> mQuizDetails;
    private ChangeIdRelData<ConstList<QuestionHistory>> mQuestionHistory;
    private String mQuizId;

    public Model(OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Override
    public void setQuizId(String id) {
        mQuizId = id;
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return new State.Builder().scrollPosition(mScrollPosition).quizDetails(mQuizDetails).questionHistory(mQuestionHistory).build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A saved State older than getDurationInMsForModelState() is ignored entirely; a younger
        // one replaces all three fields at once.
        if(state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mScrollPosition = state.scrollPosition;
            mQuizDetails = state.quizDetails;
            mQuestionHistory = state.questionHistory;
        }
    }

    @Override
    public void onDestroy() {
        // Calls registered through getRestCallRegister() are cancelled here, and the onCanceled
        // handlers below do nothing, so a cancelled load reports nothing to the listener.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public void loadQuestionsHistory(int requestId) {
        final RestCall<ConstList<QuestionHistory>> call = getNetworkModule().getApiProvider().getQuizApi().getQuizQuestionsHistory(mQuizId);
        call.enqueue(getRestCallRegister(), new RestCallback<ConstList<QuestionHistory>>() {
            @Override
            public void onSuccess(RestCall<ConstList<QuestionHistory>> call, Response<ConstList<QuestionHistory>> response) {
                // The body is wrapped with the same lifetime used for saved states and tagged
                // QUIZ, so its later validity is judged against the data change register.
                mQuestionHistory = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(), getDataChangeRegister(), DataChangeRegister.DataType.QUIZ);
                getListener().onQuestionHistoryLoadingFinish();
            }

            @Override
            public void onError(RestCall<ConstList<QuestionHistory>> call, ErrorData errorData) {
                // The listener learns that the load ended before it receives the error and the
                // request id used for a retry.
                getListener().onQuestionHistoryLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<ConstList<QuestionHistory>> call) {
                // NOP
            }
        });
    }

    @Override
    public void loadQuizDetails(int requestId) {
        // A user whose current role is GHOST reads the quiz through the quiz API, scoped to the
        // ghost subordinates team id; every other role uses the task API with only the quiz id.
        final RestCall<QuizDetails> call = (isUserAGhost()) ?
                getNetworkModule().getApiProvider().getQuizApi().getGhostQuizDetails(mQuizId, getUserDataStorage().getGhostSubordinatesTeam().getId()) :
                getNetworkModule().getApiProvider().getTaskApi().getQuizDetails(mQuizId);
        call.enqueue(getRestCallRegister(), new RestCallback<QuizDetails>() {
            @Override
            public void onSuccess(RestCall<QuizDetails> call, Response<QuizDetails> response) {
                mQuizDetails = ChangeIdRelData.create(response.body(), getDurationInMsForModelState(), getDataChangeRegister(), DataChangeRegister.DataType.QUIZ);
                getListener().onQuizDetailsLoadingFinish();
            }

            @Override
            public void onError(RestCall<QuizDetails> call, ErrorData errorData) {
                getListener().onQuizDetailsLoadingFinish();
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<QuizDetails> call) {
                // NOP
            }
        });
    }

    @Override
    public boolean hasQuizDetails() {
        // ChangeIdRelData decides validity using the data change register, not this class.
        return ChangeIdRelData.isValid(mQuizDetails, getDataChangeRegister());
    }

    @Override
    public QuizDetails getQuizDetails() {
        // Unwraps the cached value without a validity check, so callers use hasQuizDetails first
        // when they need current data.
        return ChangeIdRelData.get(mQuizDetails);
    }

    @Override
    public boolean hasQuestionsHistory() {
        return ChangeIdRelData.isValid(mQuestionHistory, getDataChangeRegister());
    }

    @Override
    public ConstList<QuestionHistory> getQuestionsHistory() {
        return ChangeIdRelData.get(mQuestionHistory);
    }

    @Override
    public void registerVerticalOffset(ScrollPosition verticalOffset) {
        mScrollPosition = verticalOffset;
    }

    @Override
    public ScrollPosition getRegisteredVerticalOffset() {
        return mScrollPosition;
    }

    @Override
    public boolean isUserAGhost() {
        // The role is read from the user data storage on every call, so it reflects the current
        // role rather than the role at load time.
        return getUserDataStorage().getCurrentRole() == UserRole.GHOST;
    }

    private UserDataStorage getUserDataStorage() {
        return (UserDataStorage)getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
