/*
 * Drives the profile statistics screen. On start or refresh it either renders the statistics the
 * model already holds, or shows a loading state and asks the model to load them under request id
 * 0. The model reports the outcome through onStatisticsDataLoadingFinish, which renders the data
 * state. A network-error retry for that id repeats the loading step. Each data view state maps
 * every KPI of the model's StatsData to a title and a percentage, and carries the scroll offset
 * the model has remembered.
 */
package sp.app.android.screen.profile_statistics.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_statistics.ProfileStatisticsContract;
import sp.app.android.screen.profile_statistics.model.ProgressState;
import sp.app.android.screen.profile_statistics.model.State;
import sp.app.android.screen.profile_statistics.model.ViewState;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.opt.Optional;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Progress;
import sp.rest.android.model.StatsData;
import sp.rest.android.model.StatsDataKPIs;

public class Presenter extends RestApiErrorPresenter<ProfileStatisticsContract.View, State, ProfileStatisticsContract.Model> implements ProfileStatisticsContract.Presenter {

    private static final int REQUEST_ID_LOAD_STATISTICS = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull ProfileStatisticsContract.View view) {

        ProfileStatisticsContract.Model model = getModel();

        // Data already held, for example when the view is attached again, is shown at once as a
        // successful load, so an empty list still yields the placeholder.
        if (model.hasStatisticsData()) {
            view.onViewStateRenderRequested(createViewStateForData(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadStatisticsData(REQUEST_ID_LOAD_STATISTICS);
        }
    }

    @Override
    protected void onRefresh(@NonNull ProfileStatisticsContract.View view) {
        ProfileStatisticsContract.Model model = getModel();

        // A refresh reloads only when nothing is held; statistics that are already loaded are kept
        // as they are.
        if (!model.hasStatisticsData()) {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadStatisticsData(REQUEST_ID_LOAD_STATISTICS);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Only the statistics request id is handled; retries for any other id are ignored.
        switch (requestId) {
            case REQUEST_ID_LOAD_STATISTICS: {
                executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadStatisticsData(REQUEST_ID_LOAD_STATISTICS);
                break;
            }
        }
    }

    @Override
    public void onStatisticsDataLoadingFinish(boolean isSuccess) {
        // When isSuccess is false the placeholder is suppressed, so an empty or missing list
        // renders no items at all.
        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData(isSuccess)));
    }

    @Override
    public void registerVerticalOffset(@NonNull ScrollPosition position) {
        // The offset is stored in the model and read back in createViewStateForData, so the
        // fragment scrolls to it on the next render.
        getModel().registerVerticalOffset(position);
    }

    @NonNull
    private ViewState createViewStateForData(boolean isSuccess) {
        ProfileStatisticsContract.Model model = getModel();

        // Stays null when the model has no data; isNullOrEmpty then treats it as empty.
        ConstList<ProgressState> statistics = null;
        StatsData statsData = model.getStatisticsData();

        if (statsData != null) {
            statistics = ConstList.getFrom(mapStatsData(statsData));
        }

        return new ViewState.Builder()
                .isDataLoading(false)
                .isShowingPlaceholder(isSuccess && CollectionUtils.isNullOrEmpty(statistics))
                .statistics(statistics)
                .offset(model.getRegisteredVerticalOffset())
                .build();
    }

    @NonNull
    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isDataLoading(true)
                .build();
    }

    private List<ProgressState> mapStatsData(@NonNull StatsData data) {
        // A new empty list is the default for the KPI list, so the mapping still returns a list
        // and an empty result leads to the placeholder.
        List<StatsDataKPIs> stats = Optional.getValueOrDefault(data.getKpIs(), ArrayList::new);
        return CollectionUtils.map(stats, this::map);
    }

    @NonNull
    private ProgressState map(@NonNull StatsDataKPIs source) {
        Progress progress = source.getFirst();
        float available = progress.getAvailable().floatValue();
        // Gives gained as a percent of available, using only the KPI's first Progress: gained 30
        // of available 120 gives 25. Zero available yields 0 rather than the float Infinity or NaN
        // a division would produce.
        float progressValue = available == 0f ? 0f : progress.getGained().floatValue() / available * 100;
        return new ProgressState(source.getName(), progressValue);
    }
}
