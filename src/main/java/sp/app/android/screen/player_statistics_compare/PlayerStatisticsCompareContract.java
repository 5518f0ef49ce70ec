/*
 * Declares the view, presenter and model roles of the player statistics comparison screen and how
 * they call each other. The presenter is also the model's listener, so load results flow from
 * model to presenter to view as a ViewState. The scroll offset flows from view to presenter to
 * model, and comes back in the next ViewState.
 */
package sp.app.android.screen.player_statistics_compare;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.player_statistics_compare.model.State;
import sp.app.android.screen.player_statistics_compare.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.StatsData;

public interface PlayerStatisticsCompareContract {
	interface View extends BaseView, RestApiErrorView {
		void onViewStateRenderRequested(ViewState viewState);
	}

	interface Presenter extends BasePresenter<View, State, Model>,
										Model.OnModelListener {
		void registerVerticalOffset(ScrollPosition scrollPosition);
	}

	interface Model extends BaseModel<State> {
		interface OnModelListener extends OnRestApiErrorListener {
			void onStatisticsDataLoadingFinish(boolean isSuccessful);
		}

		void setOtherPlayerId(String otherPlayerId);

		boolean hasStatisticsData();

		/**
		 * requestId comes back in onError, so a retry can be matched to this load.
		 */
		void loadStatisticsData(int requestId);

		StatsData getStatisticsData();

		void registerVerticalOffset(ScrollPosition verticalOffset);
		ScrollPosition getRegisteredVerticalOffset();
	}
}
