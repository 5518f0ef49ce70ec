/*
 * Declares the contract between the ranking division screen's view, presenter and model: the
 * presenter reads user and scroll data from the model and hands the view a ready-built item list
 * to render.
 */
package sp.app.android.screen.ranking_division;

import android.support.annotation.Nullable;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.ranking_division.model.Item;
import sp.app.android.screen.ranking_division.model.State;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;

public interface RankingDivisionContract {

	interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
		void registerVerticalOffset(ScrollPosition verticalOffset);
	}

	interface Model extends BaseModel<State> {
		interface OnModelListener extends OnRestApiErrorListener {}

		void registerVerticalOffset(ScrollPosition verticalOffset);
		ScrollPosition getRegisteredVerticalOffset();
		String getCurrentUserId();
		boolean isUserAGhost();
	}

	interface View extends BaseView, RestApiErrorView {
		/**
		 * scrollOffset is null when the model holds no saved offset and no user row matches the
		 * current user id.
		 */
		void onStateRenderRequested(ConstList<Item> items, @Nullable ScrollPosition scrollOffset);
	}
}
