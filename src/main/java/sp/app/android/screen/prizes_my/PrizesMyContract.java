/*
 * Defines the contract of the my-prizes screen. The view only receives ready-made ViewState
 * objects to render. The presenter drives the view and also listens to the model. The model loads
 * the prizes, reports each outcome back through OnModelListener, and keeps the last vertical
 * scroll position so it can be saved with the State.
 */
package sp.app.android.screen.prizes_my;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.prizes_my.model.State;
import sp.app.android.screen.prizes_my.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.MyPrizes;

public interface PrizesMyContract {

    public interface View extends BaseView, RestApiErrorView {

        void onViewStateRenderRequested(ViewState viewState);
    }

    public interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        void registerVerticalScrollOffset(ScrollPosition scrollPosition);
    }

    public interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {

            /**
             * The shown model calls this with false on failure and then reports the error
             * separately through the inherited error callback.
             */
            void onMyPrizesDataLoadingFinish(boolean success);
        }

        boolean hasMyPrizesData();

        void loadMyPrizesData(int requestId);

        MyPrizes getMyPrizesItems();

        void registerVerticalOffset(ScrollPosition scrollPosition);

        ScrollPosition getRegisteredVerticalOffset();
    }
}
