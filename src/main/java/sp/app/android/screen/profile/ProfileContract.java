/*
 * Defines the three roles of the profile screen. The presenter drives the view through its request
 * callbacks and listens to the model. The model keeps the active page index and the loaded header
 * data, and reports the end of a header load through its listener's onHeaderDataLoadingFinish,
 * which the presenter implements.
 */
package sp.app.android.screen.profile;

import android.support.annotation.NonNull;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.main.model.PageId;
import sp.app.android.screen.profile.model.HeaderState;
import sp.app.android.screen.profile.model.Page;
import sp.app.android.screen.profile.model.State;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.ProfileHeader;
import sp.rest.android.model.UserRole;

public interface ProfileContract {

    interface View extends BaseView, RestApiErrorView {

        /**
         * Used both for the loading placeholder and for the filled header; the state's loading
         * flag tells them apart.
         */
        void onHeaderStateRenderRequested(@NonNull HeaderState state);

        void onPageShowRequested(int pageIdx);

        /**
         * Requested after the current role changes, so the main screen restarts on the given page.
         */
        void onMainScreenRestartRequested(@NonNull PageId pageId);

        void onEditProfileShowRequested();

        void onAboutShowRequested();

        void onLoginShowRequested();
    }


    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        /**
         * @return total count of available pages.
         */
        int getPagesCount();

        /**
         * The index is a position in the presenter's page order; it is not range-checked here.
         */
        Page getPage(int index);

        void setActivePage(int pageIdx);

        void switchToGhost();

        void showEditProfile();

        void showLogin();

        void showAbout();

        String getCurrentUserId();
    }


    interface Model extends BaseModel<State> {

        void registerActivePage(int pageIdx);

        int getRegisteredActivePageIdx();

        boolean hasHeaderData();

        /**
         * requestId is passed back in onError so a retry can be matched to the same load.
         */
        void loadHeaderData(int requestId);

        ProfileHeader getHeaderData();

        BasicProfile getUserProfile();

        ConstList<UserRole> getUserRoles();

        /**
         * Sets the single role passed in as the current role.
         */
        void setUserRoles(UserRole userRole);

        interface OnModelListener extends OnRestApiErrorListener {
            // final event
            void onHeaderDataLoadingFinish();
        }
    }
}
