/*
 * Declares the MVP contract for the followed-profiles screen. The view only renders a ViewState
 * and REST errors. The presenter extends Model.OnModelListener, so the model reports load results
 * and REST errors directly to it, and the presenter passes scroll positions on to the model. The
 * model loads the followed list, reports whether it holds usable data, and stores the scroll
 * offset.
 */
package sp.app.android.screen.profile_followed;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_followed.model.State;
import sp.app.android.screen.profile_followed.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Followed;

public interface ProfileFollowedContract {

    interface View extends BaseView,
            RestApiErrorView {

        void onViewStateRenderRequested(ViewState state);
    }

    interface Presenter extends BasePresenter<View, State, Model>,
            Model.OnModelListener {

        void registerVerticalScrollOffset(ScrollPosition scrollPosition);
    }

    interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {

            /**
             * The flag tells success from failure; on failure, onError follows with the request
             * id.
             */
            void onUsersDataLoadingFinish(boolean isSuccess);
        }

        boolean hasUsersData();
        ConstList<Followed> getUsersData();
        /**
         * Results arrive asynchronously through OnModelListener rather than as a return value.
         */
        void loadUsersData(int requestId);
        void registerVerticalOffset(ScrollPosition offset);
        ScrollPosition getRegisteredVerticalOffset();
    }
}
