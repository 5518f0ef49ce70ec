/*
 * Drives the ghost player statistics screen. On start it passes the requested user id to the
 * model, then either renders stored data or shows loading and starts a load. Load results and
 * retries arrive through the model listener and the error presenter, and each one leads to a full
 * ViewState rebuilt from the model's current data. KPI entries are turned into named percentage
 * rows for the view.
 */
package sp.app.android.screen.ghost_player_statistics.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.ghost_player_statistics.GhostPlayerStatisticsContract;
import sp.app.android.screen.ghost_player_statistics.model.ProgressState;
import sp.app.android.screen.ghost_player_statistics.model.State;
import sp.app.android.screen.ghost_player_statistics.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.Preconditions;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.opt.Optional;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Progress;
import sp.rest.android.model.StatsData;
import sp.rest.android.model.StatsDataKPIs;

public class Presenter extends RestApiErrorPresenter<GhostPlayerStatisticsContract.View, State, GhostPlayerStatisticsContract.Model> implements GhostPlayerStatisticsContract.Presenter
{
	/**
	 * Key of the requested parameter that holds the other player's id; onStart requires it to be
	 * non-null.
	 */
	public static final String KEY_REQUESTED_USER_ID = "KEY_REQUESTED_USER_ID";

	private static final String TAG = "ghost_player_statistics.presenter";

	//requests
	private static final int REQUEST_ID_LOAD_STATISTICS = 0;

	public Presenter(PresenterReqParams requestedParams)
	{
		super(requestedParams);
	}

	@Override
	protected void onStart(@NonNull GhostPlayerStatisticsContract.View view)
	{
		GhostPlayerStatisticsContract.Model model = getModel();
		model.setOtherPlayerId(Preconditions.getNonNull(getRequestedParam(KEY_REQUESTED_USER_ID)));
		// Stored data that is still valid, for example after a restore or an earlier load, is
		// rendered directly without a new request.
		if (model.hasStatisticsData())
		{
			SpLog.v(TAG, "onStart(): restoring");
			view.onViewStateRenderRequested(createStateForData(true));
		}
		else
		{
			SpLog.v(TAG, "onStart(): initial");
			view.onViewStateRenderRequested(createStateForDataLoading());
			model.loadStatisticsData(REQUEST_ID_LOAD_STATISTICS);
		}
	}

	@Override
	public void networkErrorRetryRequested(int requestId)
	{
		SpLog.v(TAG, "networkErrorRetryRequested(): requestId[%d]", requestId);
		// Only the statistics request is known here; any other id is ignored.
		switch (requestId)
		{
			case REQUEST_ID_LOAD_STATISTICS:
				executeOnView(view -> view.onViewStateRenderRequested(createStateForDataLoading()));
				getModel().loadStatisticsData(REQUEST_ID_LOAD_STATISTICS);
				break;
		}
	}

	@Override
	public void onStatisticsDataLoadingFinish(boolean success)
	{
		SpLog.v(TAG, "onStatisticsDataLoadingFinish()");
		// On failure the model may still hold an older copy of the data, which is then rendered
		// without a placeholder.
		executeOnView(view -> view.onViewStateRenderRequested(createStateForData(success)));
	}

	@Override
	public void registerVerticalOffset(ScrollPosition offset)
	{
		getModel().registerVerticalOffset(offset);
	}

	private ViewState createStateForDataLoading()
	{
		return new ViewState.Builder()
			.isLoading(true)
			.build();
	}

	private ViewState createStateForData(boolean isDataValid)
	{
		GhostPlayerStatisticsContract.Model model = getModel();
		ConstList<ProgressState> progressStates = mapStatsData(model.getStatisticsData());
		return new ViewState.Builder()
			.isLoading(false)
			.showPlaceholder(isDataValid && progressStates.size() == 0)
			.scrollPosition(model.getRegisteredVerticalOffset())
			.items(progressStates)
			.build();
	}

	private ConstList<ProgressState> mapStatsData(StatsData data)
	{
		// Null data gives an empty list, and null KPIs are replaced with an empty ArrayList, so
		// the size check above never sees null.
		return data == null ? ConstList.empty() : ConstList.getFrom(CollectionUtils.map(Optional.getValueOrDefault(data.getKpIs(), ArrayList::new), this::map));
	}

	private ProgressState map(StatsDataKPIs source)
	{
		// Only the first Progress of each KPI is used, and the row title is the KPI name.
		Progress p = source.getFirst();
		// Float division: gained 3 and available 4 give 75.0. Available 0 gives 0.
		float available = p.getAvailable().floatValue();
		float value = available == 0.f ? 0.f : p.getGained().floatValue() / available * 100.f;
		return new ProgressState(source.getName(), value);
	}
}
