/*
 * Declares the licenses screen's MVP interfaces. The view renders an array of license texts
 * together with a scroll position to restore. The model holds that array and the last scroll
 * offset, and the presenter forwards offsets and receives REST errors through OnModelListener.
 */
package sp.app.android.screen.licenses;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.licenses.model.State;
import sp.app.android.util.ScrollPosition;

public interface LicensesContract {

    interface View extends BaseView, RestApiErrorView {
        void onLicensesRenderRequested(String[] licensesList, ScrollPosition scrollPosition);
    }

    interface Model extends BaseModel<State> {

        /**
         * Stores the latest offset so that getRegisteredScrollPosition can return it later.
         */
        void registerVerticalOffset(ScrollPosition scrollPosition);

        ScrollPosition getRegisteredScrollPosition();

        String[] getLicenses();

        interface OnModelListener extends OnRestApiErrorListener {

        }
    }


    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        void registerVerticalOffset(ScrollPosition scrollPosition);

    }

}
