/*
 * Defines the roles of the prizes screen. The presenter asks the model to load prize items and, as
 * the model's listener, receives the finish and error callbacks. It then hands the view one
 * complete ViewState per render.
 */
package sp.app.android.screen.prizes_all;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.prizes_all.model.State;
import sp.app.android.screen.prizes_all.model.ViewState;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.ShopItem;

public interface PrizesAllContract {
    interface Model extends BaseModel<State> {
        interface OnModelListener extends OnRestApiErrorListener {
            /**
             * isFinishOk is false after a failed request; the error details arrive separately
             * through the inherited error listener.
             */
            void onPrizesDataLoadingFinish(boolean isFinishOk);
        }

        boolean hasPrizesData();

        void loadPrizesData(int requestCode);

        ConstList<ShopItem> getPrizesData();
    }

    interface View extends BaseView, RestApiErrorView {
        void onViewStateRenderRequested(ViewState viewState);
    }

    interface Presenter extends BasePresenter<View, State, Model>,
            Model.OnModelListener {}
}
