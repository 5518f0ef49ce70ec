/*
 * Declares the MVP roles of the social search screen. The view only has to be told which page to
 * show, and the model stores the active page as saved state. The presenter maps tab indices to
 * pages and also acts as the model's listener for REST errors.
 */
package sp.app.android.screen.social_search;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.social_search.model.Page;
import sp.app.android.screen.social_search.model.State;

public interface SocialSearchContract {

    interface View extends BaseView, RestApiErrorView {
        void onPageShowRequested( Page page );
    }

    interface Model extends BaseModel< State > {
        Page getRegisteredActivePage();
        void registerActivePage( Page page );

        interface OnModelListener extends OnRestApiErrorListener {}

    }

    interface Presenter extends
            BasePresenter< View, State, Model >,
            Model.OnModelListener {
        /**
         * idx is a tab position in the pager.
         */
        Page getPage( int idx );
        int getPagesCount();
        void setActivePage( int idx );
    }

}
