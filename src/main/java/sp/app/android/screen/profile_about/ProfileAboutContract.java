/*
 * Defines the three roles of a profile "about" screen. The view only renders whole ViewState
 * snapshots. The presenter receives model callbacks and scroll offsets. The model holds the user
 * id, fetches the profile and keeps the scroll offset. The model reports a finished load,
 * successful or not, through OnModelListener, which the presenter itself implements.
 */
package sp.app.android.screen.profile_about;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_about.model.State;
import sp.app.android.screen.profile_about.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.Profile;

public interface ProfileAboutContract {

    interface View extends BaseView, RestApiErrorView {

        void onViewStateRenderRequested(ViewState viewState);

    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        void registerVerticalOffset(ScrollPosition registerVerticalOffset);

    }

    interface Model extends BaseModel<State> {

        @SuppressWarnings("EmptyMethod")
        interface OnModelListener extends OnRestApiErrorListener {

            void onProfileDataLoadingFinish();

        }

        void setUserId(String userId);

        boolean hasProfileData();

        /**
         * requestId is handed back with any error, so a retry can be matched to this load.
         */
        void loadProfileData(int requestId);

        Profile getProfileData();

        void registerVerticalOffset(ScrollPosition registerVerticalOffset);

        ScrollPosition getRegisteredVerticalOffset();

        String getLoggedInUserId();
    }

}
