/*
 * Defines the prizes screen's contract. The Model owns the user's cash and the active page. The
 * Presenter asks the Model to load cash and hears through OnModelListener when loading ends. The
 * View renders cash, hides parts for ghost users and switches pages. The Presenter also gives the
 * View the page count and looks pages up by index.
 */
package sp.app.android.screen.prizes;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.prizes.model.Page;
import sp.app.android.screen.prizes.model.State;
import sp.rest.android.model.ProfileCash;

public interface PrizesContract {

    public interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {

            /**
             * Called when a cash load ends, after success or after error, so the presenter can
             * render whatever cash the model holds.
             */
            void onUserCashLoadingFinish();
        }


        ProfileCash getProfileCash();

        void loadProfileCash(int requestId);

        boolean hasProfileCash();

        boolean isUserAGhost();

        void registerActivePage(Page activePage);

        Page getRegisteredActivePage();
    }


    public interface Presenter extends BasePresenter<View, State, Model>,
            Model.OnModelListener {

        void refreshUserCash();

        void setActivePage(int pageIdx);

        int getPagesCount();

        Page getPage(int pageIdx);
    }


    public interface View extends BaseView, RestApiErrorView {

        void onProfileCashRenderRequested(ProfileCash profileCash);

        void confViewsForRole(boolean isUserAGhost);

        void onPageShowRequested(Page activePage);
    }
}
