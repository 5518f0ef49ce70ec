/*
 * Declares the three roles of the ghost player statistics screen. The presenter asks the model for
 * statistics, the model reports back through its listener, and the view only receives finished
 * ViewState objects to render. The presenter also forwards scroll offsets to the model, which
 * keeps them in its saved State.
 */
package sp.app.android.screen.ghost_player_statistics;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.ghost_player_statistics.model.State;
import sp.app.android.screen.ghost_player_statistics.model.ViewState;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.StatsData;

public interface GhostPlayerStatisticsContract
{
	interface Presenter extends BasePresenter<View, State, Model>,
								Model.OnModelListener
	{
		void registerVerticalOffset(ScrollPosition offset);
	}

	interface Model extends BaseModel<State>
	{
		void setOtherPlayerId(String playerId);
		boolean hasStatisticsData();
		void loadStatisticsData(int requestId);
		StatsData getStatisticsData();
		void registerVerticalOffset(ScrollPosition offset);
		ScrollPosition getRegisteredVerticalOffset();

		interface OnModelListener extends OnRestApiErrorListener
		{
			/**
			 * Called with false when a load fails; the error itself is delivered separately
			 * through the inherited error listener.
			 */
			void onStatisticsDataLoadingFinish(boolean success);
		}
	}

	interface View extends BaseView, RestApiErrorView
	{
		void onViewStateRenderRequested(ViewState state);
	}
}
