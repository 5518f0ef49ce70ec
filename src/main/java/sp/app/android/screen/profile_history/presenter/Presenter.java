/*
 * Drives the season history screen. On start it either renders the cached seasons or starts a load
 * and renders a loading state; when the model reports that loading has finished, the screen is
 * rendered again from whatever the model now holds. Each render is a fresh ViewState that carries
 * the stored scroll offset and each season's selection, so a recreated view gets both back. Scroll
 * and selection changes go straight to the model without a re-render. Requests for season details
 * become view navigation calls that include the current user id.
 */
package sp.app.android.screen.profile_history.presenter;

import android.support.annotation.NonNull;

import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_history.ProfileHistoryContract;
import sp.app.android.screen.profile_history.ProfileHistoryContract.Model;
import sp.app.android.screen.profile_history.ProfileHistoryContract.View;
import sp.app.android.screen.profile_history.model.SeasonState;
import sp.app.android.screen.profile_history.model.State;
import sp.app.android.screen.profile_history.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Season;

public class Presenter extends RestApiErrorPresenter<View, State, Model>
        implements ProfileHistoryContract.Presenter
{
    private static final String TAG = "profile_history.presenter";

    /**
     * The only request id this screen issues. It goes to the model so that errors and retries are
     * routed back to the season load.
     */
    private static final int REQUEST_ID_LOAD_SEASONS = 0;

    public Presenter(PresenterReqParams requestedParams)
    {
        super(requestedParams);
    }


    @Override
    protected void onStart(@NonNull View view)
    {
        Model model = getModel();
        ViewState state;
        // Valid cached data is rendered without any request; otherwise the load is started and
        // then the loading state is rendered.
        if (model.hasSeasonsData())
            state = createStateForData(true);
        else
        {
            model.loadSeasonsData(REQUEST_ID_LOAD_SEASONS);
            state = createStateForDataLoading();
        }

        view.onViewStateRenderRequested(state);
    }

    @Override
    protected void onRefresh(@NonNull View view)
    {
        Model model = getModel();
        // Refresh reloads only when the seasons are missing or invalid. When the data is valid,
        // nothing is re-rendered.
        if (!model.hasSeasonsData())
        {
            model.loadSeasonsData(REQUEST_ID_LOAD_SEASONS);
            view.onViewStateRenderRequested(createStateForDataLoading());
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId)
    {
        // Any other request id falls through and does nothing.
        switch (requestId)
        {
            case REQUEST_ID_LOAD_SEASONS:
                // The loading state is rendered before the reload is started, the same order
                // onStart uses.
                executeOnView(view -> view.onViewStateRenderRequested(createStateForDataLoading()));
                getModel().loadSeasonsData(REQUEST_ID_LOAD_SEASONS);
                break;
        }
    }

    @Override
    public void onSeasonsDataLoadingFinish(boolean success)
    {
        SpLog.v(TAG, "onSeasonsDataLoadingFinish(): success[%b]", success);
        // success only decides the placeholder; the rows always come from whatever the model holds
        // at this point.
        executeOnView(view -> view.onViewStateRenderRequested(createStateForData(success)));
    }

    @Override
    public void registerVerticalOffset(ScrollPosition scrollPosition)
    {
        getModel().registerVerticalOffset(scrollPosition);
    }

    @Override
    public void registerSeasonSelection(String seasonId, boolean isSelected)
    {
        getModel().registerSeasonSelection(seasonId, isSelected);
    }

    @Override
    public void requestSeasonStatistics(Season season)
    {
        executeOnView(view -> view.onSeasonStatisticsRequested(getModel().getCurrentUserId(), season));
    }

    @Override
    public void requestSeasonTasks(Season season)
    {
        executeOnView(view -> view.onSeasonTasksRequested(getModel().getCurrentUserId(), season));
    }

    @Override
    public void requestSeasonRanking(Season season)
    {
        executeOnView(view -> view.onSeasonRankingRequested(getModel().getCurrentUserId(), season));
    }

    private ViewState createStateForDataLoading()
    {
        return new ViewState.Builder()
                .isDataLoading(true)
                .build();
    }

    private ViewState createStateForData(boolean isDataValid)
    {
        Model model = getModel();
        ViewState.Builder vsBuilder = new ViewState.Builder()
                .isDataLoading(false)
                .verticalScrollOffset(model.getRegisteredVerticalOffset());
        // Rows appear only when the data is valid and non-empty. Otherwise the placeholder appears
        // only after a successful load. For example, a successful load with zero seasons gives
        // showPlaceholder true and empty rows, while a failed load gives neither rows nor a
        // placeholder and leaves the screen to error handling.
        return model.hasSeasonsData() && !CollectionUtils.isNullOrEmpty(model.getSeasonsData()) ?
                vsBuilder.seasonsState(ConstList.getFrom(mapSeasons(model.getSeasonsData(), model)))
                        .build() :
                vsBuilder.showPlaceholder(isDataValid).build();
    }

    // The last season in the list gets a fixed shadow.
    private List<SeasonState> mapSeasons(List<Season> seasons, Model model)
    {
        // The shadow check compares by reference, so only the last element matches even if an
        // earlier season is equal to it. An empty list gives null, so no row gets the shadow. With
        // three seasons, only index 2 has hasFixedShadow set to true.
        int totalSeasons = seasons.size();
        Season lastSeason = totalSeasons > 0 ? seasons.get(totalSeasons - 1) : null;
        return CollectionUtils.map(seasons, source -> new SeasonState(
                model.isSeasonSelected(source.getId()),
                lastSeason == source,
                source));

    }
}
