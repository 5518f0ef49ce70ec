/*
 * Declares the predicted-ranking screen's presenter, model and view. The view asks the presenter
 * for the division count, names and per-page data to build its pages. The presenter passes the
 * page the user picks to the model, which keeps that index through state save and restore. The
 * presenter also listens for model events, including REST errors.
 */
package sp.app.android.screen.ranking_predicted;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.ranking_division.model.DivisionData;
import sp.app.android.screen.ranking_predicted.model.State;

public interface RankingPredictedContract {
    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        void registerSelectedDivisionIdx(int selectedDivisionIdx);

        int getDivisionsCount();
        String getDivisionName(int pageIdx);
        DivisionData getDivisionData(int pageIdx);
    }

    interface Model extends BaseModel<State> {
        interface OnModelListener extends OnRestApiErrorListener {
        }

        /**
         * Boxed so it can be null when no page has been registered or restored yet.
         */
        Integer getRegisteredSelectedDivisionIdx();

        void registerSelectedDivisionIdx(int selectedDivisionIdx);
    }

    interface View extends BaseView, RestApiErrorView {
        void onRankingsReloadRequested(int selectedDivision);
    }
}
