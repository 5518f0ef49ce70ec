/*
 * Declares the contract for the player profile screen. The view renders view states and switches
 * pages, and the presenter answers paging and follow requests from it. The model keeps the user
 * id, active page and header and reports back through OnModelListener. The presenter is itself
 * that listener, so header loads and follow toggles flow from model to presenter to view.
 */
package sp.app.android.screen.player_profile;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.player_profile.model.Page;
import sp.app.android.screen.player_profile.model.ViewState;
import sp.rest.android.model.ProfileHeader;
import sp.rest.android.model.UserRole;

public interface PlayerProfileContract {

    interface View extends BaseView, RestApiErrorView {

        void onPageShowRequested(int pageIdx);

        void onViewStateRenderRequested(ViewState viewState);

    }

    interface Presenter extends BasePresenter<View, sp.app.android.screen.player_profile.model.State, Model>,
            Model.OnModelListener {

        int getPagesCount();

        Page getPage(int pageIdx);

        boolean isGhost();

        void setActivePage(int pageIdx);

        String getUserId();

        void toggleFollow();

    }

    interface Model extends BaseModel<sp.app.android.screen.player_profile.model.State> {

        interface OnModelListener extends OnRestApiErrorListener {

            void onHeaderDataLoadingFinish();

            void onFollowStateChanged();

        }

        /**
         * Must be called before loadHeaderData or toggleFollow, since both requests use this id.
         */
        void setUserId(String userId);

        UserRole getCurrentUserRole();

        void registerActivePage(int pageIdx);

        int getRegisteredActivePageIdx();

        boolean hasHeaderData();

        boolean isHeaderDataLoading();

        /**
         * The request id comes back in the listener's error callback, so the presenter can tell
         * which call failed and retry it.
         */
        void loadHeaderData(final int requestId);

        ProfileHeader getHeaderData();

        boolean isFollowStateChanging();

        void toggleFollow(final int requestId);

    }

}
