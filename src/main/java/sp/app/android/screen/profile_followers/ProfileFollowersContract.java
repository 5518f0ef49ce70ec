/*
 * Defines the followers screen's MVP contract: the view renders whole ViewStates or single user
 * items, the presenter also acts as the model's listener, and the model loads followers, toggles a
 * user's state, and stores the scroll offset.
 */
package sp.app.android.screen.profile_followers;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_followers.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.SociallyConnectedUserItemView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Follower;

public interface ProfileFollowersContract {

    interface View
            extends
            BaseView,
            RestApiErrorView {
        void onViewStateRenderRequested(ViewState viewState);

        /**
         * Updates one user item without rendering the whole list again.
         */
        void onUserStateUpdateRequested(SociallyConnectedUserItemView.State state);
    }

    interface Presenter
            extends
            BasePresenter<View, sp.app.android.screen.profile_followers.model.State, Model>,
            Model.OnModelListener {
        void registerVerticalScrollOffset(ScrollPosition scrollPosition);

        void toggleState(SociallyConnectedUserItemView.State state);
    }

    interface Model
            extends
            BaseModel<sp.app.android.screen.profile_followers.model.State> {
        interface OnModelListener
                extends
                OnRestApiErrorListener {
            void onUsersDataLoadingFinish(boolean success);

            void onUserStateChanged(Follower user);
        }

        void loadUsersData(int requestId);

        boolean hasUsersData();

        ConstList<Follower> getUsersData();

        /**
         * Like loadUsersData, toggleState carries a request id; isStateChanging tells whether a
         * toggle for that user id is still pending.
         */
        void toggleState(int requestId, String userId);

        boolean isStateChanging(String id);

        void registerVerticalOffset(ScrollPosition scrollPosition);

        ScrollPosition getRegisteredVerticalOffset();
    }
}
