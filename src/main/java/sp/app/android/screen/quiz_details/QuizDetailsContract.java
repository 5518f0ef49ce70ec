/*
 * Defines the three roles of the quiz details screen: a model that loads quiz details and question
 * history and keeps the scroll position, a view that only receives whole ViewState snapshots to
 * render, and a presenter between them. The presenter also implements the model's listener, so
 * finished or failed loads report straight back to it, and it then pushes a new ViewState to the
 * view.
 */
package sp.app.android.screen.quiz_details;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.quiz_details.model.State;
import sp.app.android.screen.quiz_details.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.QuestionHistory;
import sp.rest.android.model.QuizDetails;

public interface QuizDetailsContract {

    interface Model extends BaseModel<State> {

        /**
         * Each load reports its end through one of these callbacks; a failure also reaches the
         * inherited onError with the request id that was given to the load call.
         */
        interface OnModelListener extends OnRestApiErrorListener {

            void onQuizDetailsLoadingFinish();

            void onQuestionHistoryLoadingFinish();
        }

        void setQuizId(String id);

        /**
         * The requestId is handed back in onError, so the caller can tell which load failed and
         * repeat it.
         */
        void loadQuizDetails(int requestId);

        void loadQuestionsHistory(int requestId);

        boolean hasQuizDetails();

        QuizDetails getQuizDetails();

        boolean hasQuestionsHistory();

        ConstList<QuestionHistory> getQuestionsHistory();

        void registerVerticalOffset(ScrollPosition verticalOffset);

        ScrollPosition getRegisteredVerticalOffset();

        boolean isUserAGhost();
    }

    interface View extends BaseView, RestApiErrorView {

        void onViewStateRenderRequested(ViewState viewState);
    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        QuizDetails getQuizDetails();

        void registerVerticalOffset(ScrollPosition verticalOffset);
    }
}
