/*
 * Defines how the quiz summary presenter, model and view talk to each other. The presenter listens
 * to the model: after loadQuizResult it receives onQuizResultLoadingFinish and reads
 * getQuizResult, then has the view render a ViewState or open missions or a retry.
 */
package sp.app.android.screen.quiz_summary;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.quiz_summary.model.ViewState;
import sp.rest.android.model.QuizResult;

public interface QuizSummaryContract {

    interface Presenter extends BasePresenter<View, sp.app.android.screen.quiz_summary.model.State, Model>, Model.OnModelListener {
        void requestMissions();
        void requestQuizRetry();
    }

    interface Model extends BaseModel<sp.app.android.screen.quiz_summary.model.State> {
        boolean hasQuizResult();
        /**
         * Takes the id as an int, while setQuizId and onQuizRetryRequested use a String.
         */
        void loadQuizResult(int quizId);
        QuizResult getQuizResult();
        void setQuizId(String quizId);
        interface OnModelListener extends OnRestApiErrorListener {
            void onQuizResultLoadingFinish();
        }
    }

    interface View extends BaseView, RestApiErrorView {
        void onStateRenderRequested(ViewState viewState);
        void onMissionsShowRequested();
        void onQuizRetryRequested(String quizId);
    }

}
