/*
 * Declares the view, presenter and model roles of the link viewer screen. Only the view adds its
 * own call, which loads a page from a link. The model's listener, which the presenter implements,
 * carries only REST API error callbacks.
 */
package sp.app.android.screen.link_viewer;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.link_viewer.model.State;

public interface LinkViewerContract {

	interface View extends BaseView, RestApiErrorView {
		void onLoadPageRequested(String link);
	}

	interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
	}

	interface Model extends BaseModel<State> {

		interface OnModelListener extends OnRestApiErrorListener {
		}
	}
}
