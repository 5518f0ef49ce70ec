/*
 * Contract tying the REST log screen together. The view renders rows, a scroll position and a mode
 * flag, and opens one log's details. The model caches logs and a scroll position and can clear
 * them. The presenter, which is also the model's listener for REST errors, forwards scrolling,
 * refreshes, clears and turns a row index into a log.
 */
package sp.app.android.screen.rest_log;

import java.util.List;

import sp.app.android.manager.rest_logger.RestLog;
import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.rest_log.model.State;
import sp.app.android.screen.rest_log.view.Item;
import sp.app.android.util.ScrollPosition;

public interface RestLogContract {

	interface View extends BaseView, RestApiErrorView {

		void onViewStateRenderRequested(
				List<Item> items,
				ScrollPosition scrollPosition,
				boolean listMode);

		void onRestLogDetailsRequested(RestLog restLog);

	}

	interface Model extends BaseModel<State> {

		interface OnModelListener extends OnRestApiErrorListener {

		}

		List<RestLog> getRestLogs(boolean forced);

		void registerScroll(ScrollPosition scrollPosition);

		ScrollPosition getRegisteredScroll();

		void clear();

	}

	interface Presenter extends BasePresenter<
			View,
			State,
			Model>,
			Model.OnModelListener {

		void registerScroll(ScrollPosition scrollPosition);

		@Override
		void refresh();

		void clear();

		void selectItem(int itemIndex);

	}

}
