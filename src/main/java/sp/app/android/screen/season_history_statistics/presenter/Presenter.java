/*
 * Drives the season statistics screen. On start it hands the user and season ids from the screen
 * params to the model. It then either renders the data the model already holds or shows a loading
 * state and asks the model to load. Load completion and network-error retries both end in a
 * rebuilt ViewState. Every ViewState carries the season title from the screen params, and any
 * built from data also carries the mapped KPI list and the scroll offset the model stored, so
 * re-renders keep the list where the user left it.
 */
package sp.app.android.screen.season_history_statistics.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.season_history_statistics.SeasonHistoryStatisticsContract;
import sp.app.android.screen.season_history_statistics.model.ProgressState;
import sp.app.android.screen.season_history_statistics.model.ScreenParams;
import sp.app.android.screen.season_history_statistics.model.State;
import sp.app.android.screen.season_history_statistics.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.opt.Optional;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Progress;
import sp.rest.android.model.StatsData;
import sp.rest.android.model.StatsDataKPIs;

public class Presenter
        extends RestApiErrorPresenter<
        SeasonHistoryStatisticsContract.View,
        State,
        SeasonHistoryStatisticsContract.Model
        > implements SeasonHistoryStatisticsContract.Presenter {

    /**
     * The requested params must hold a ScreenParams under this key; any other type fails the cast
     * in getRequestedScreenParams, and a missing entry fails on the field reads in onStart.
     */
    public static final String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

    /**
     * Passed to the model with each load and matched in networkErrorRetryRequested; it is the only
     * request id this presenter issues or retries.
     */
    private static final int REQUEST_ID_LOAD_STATISTICS = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull SeasonHistoryStatisticsContract.View view) {
        // pass atributes
        SeasonHistoryStatisticsContract.Model model = getModel();
        ScreenParams screenParams = getRequestedScreenParams();
        // Runs on every start, before the data check and the load below.
        model.setContext(screenParams.userId, screenParams.seasonId);

        // load statistics
        if (model.hasStatisticsData()) {
            // Data is already present, so nothing is reloaded; it is treated as valid, so an empty
            // KPI list shows the placeholder.
            view.onViewStateRenderRequested(createViewStateForData(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadStatisticsData(REQUEST_ID_LOAD_STATISTICS);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Retry requests with any other id are ignored.
        switch (requestId) {
            case REQUEST_ID_LOAD_STATISTICS:
                // The loading state is rendered before the request is reissued, so the loader is
                // visible while it runs.
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadStatisticsData(REQUEST_ID_LOAD_STATISTICS);
                break;
        }
    }

    @Override
    public void onStatisticsDataLoadingFinish(boolean success) {
        // On failure isDataValid is false, so no placeholder is shown even if the list is empty;
        // whatever data the model holds is still mapped and shown.
        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData(success)));
    }

    @Override
    public void registerVerticalOffset(ScrollPosition offset) {
        // Stored in the model so createViewStateForData can hand it back on the next render.
        getModel().registerVerticalOffset(offset);
    }

    private ScreenParams getRequestedScreenParams() {
        return (ScreenParams) getRequestedParam(KEY_SCREEN_PARAMS);
    }

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isLoading(true)
                .title(getRequestedScreenParams().seasonTitle)
                .build();
    }

    /**
     * The placeholder needs both valid data and zero KPIs: success with 0 KPIs shows it, while
     * failure with 0 KPIs shows an empty list instead.
     */
    private ViewState createViewStateForData(boolean isDataValid) {
        SeasonHistoryStatisticsContract.Model model = getModel();
        ConstList<ProgressState> statistics = mapStatsData(model.getStatisticsData());
        return new ViewState.Builder()
                .isLoading(false)
                .showPlaceholder(isDataValid && statistics.size() == 0)
                .title(getRequestedScreenParams().seasonTitle)
                .scrollPosition(model.getRegisteredVerticalOffset())
                .statistics(statistics)
                .build();
    }

    /**
     * A null StatsData or a null KPI list both yield an empty list, so the view never receives
     * null statistics.
     */
    private ConstList<ProgressState> mapStatsData(StatsData data) {
        return data == null ?
                ConstList.empty() :
                ConstList.getFrom(CollectionUtils.map(Optional
                        .getValueOrDefault(data.getKpIs(), ArrayList::new), this::map));
    }

    private ProgressState map(StatsDataKPIs source) {
        // Only the first Progress of each KPI is used.
        Progress progress = source.getFirst();
        // Gained over available as a percentage, e.g. 30 of 120 gives 25.0. An available of 0
        // gives 0.
        float available = progress.getAvailable().floatValue();
        float value = available == 0f ? 0f : (progress.getGained().floatValue() / available)  * 100;
        return new ProgressState(value , source.getName());
    }
}
