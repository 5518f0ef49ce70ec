/*
 * Drives the comparison screen. On start it hands the requested user id to the model, then renders
 * either held statistics or a loading state followed by a new load. When a load finishes, the view
 * gets a ViewState whose rows come from mapStatsData, which turns StatsData into header, avatar
 * and progress rows. A network retry shows loading again and reloads. Scroll offsets reported by
 * the view are stored in the model, so every data state carries the latest one.
 */
package sp.app.android.screen.player_statistics_compare.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.player_statistics_compare.PlayerStatisticsCompareContract;
import sp.app.android.screen.player_statistics_compare.model.State;
import sp.app.android.screen.player_statistics_compare.model.ViewState;
import sp.app.android.screen.player_statistics_compare.view.Item;
import sp.app.android.util.Preconditions;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Progress;
import sp.rest.android.model.StatsData;
import sp.rest.android.model.StatsDataKPIs;

public class Presenter extends RestApiErrorPresenter<PlayerStatisticsCompareContract.View, State, PlayerStatisticsCompareContract.Model> implements PlayerStatisticsCompareContract.Presenter {
    /**
     * Requested parameter holding the other player's id; onStart passes it through
     * Preconditions.getNonNull.
     */
    public static final String KEY_REQUESTED_USER_ID = "KEY_REQUESTED_USER_ID";

    /**
     * Progress values are percentages on a 0 to 100 scale.
     */
    private static final float PROGRESS_RANGE = 100F;
    /**
     * Passed to the model and echoed back on error, so networkErrorRetryRequested can tell which
     * request to repeat.
     */
    private static final int REQUEST_ID_LOAD_STATISTICS = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull PlayerStatisticsCompareContract.View view) {
        final PlayerStatisticsCompareContract.Model model = getModel();

        //noinspection ConstantConditions
        model.setOtherPlayerId(Preconditions.getNonNull(getRequestedUserId()));
        // Data already held, for example restored from State, is rendered at once without a new
        // request.
        if (model.hasStatisticsData()) {
            view.onViewStateRenderRequested(createViewStateForData(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoading());
            model.loadStatisticsData(REQUEST_ID_LOAD_STATISTICS);
        }
    }

    @Override
    public void onStatisticsDataLoadingFinish(final boolean isSuccessful) {
        // Goes through executeOnView rather than a passed view, because this is the model's
        // callback after the request ends.
        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForData(isSuccessful)));
    }

    @Override
    public void registerVerticalOffset(ScrollPosition verticalOffset) {
        getModel().registerVerticalOffset(verticalOffset);
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        super.networkErrorRetryRequested(requestId);
        // Only the statistics request is retried here; any other id gets just the base handling.
        switch (requestId) {
            case REQUEST_ID_LOAD_STATISTICS:
                executeOnView(view -> {
                    view.onViewStateRenderRequested(createViewStateForDataLoading());
                    getModel().loadStatisticsData(REQUEST_ID_LOAD_STATISTICS);
                });
                break;
        }
    }

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isLoading(true)
                .build();
    }

    private ViewState createViewStateForData(boolean isDataValid) {
        final PlayerStatisticsCompareContract.Model model = getModel();
        return new ViewState.Builder()
                .isLoading(false)
                .scrollPosition(model.getRegisteredVerticalOffset())
                .items(mapStatsData(model.getStatisticsData(), isDataValid))
                .build();
    }

    private ConstList<Item> mapStatsData(@Nullable StatsData statsData, boolean isDataValid) {
        ConstList<Item> items;
        // With no data, a successful load (empty body) shows one placeholder row. A failed load
        // shows an empty list, since the error is reported separately.
        if (statsData == null) {
            final ArrayList<Item> auxItems = new ArrayList<>();
            if (isDataValid) {
                auxItems.add(Item.placeholder());
            }
            items = ConstList.getFrom(auxItems);
        } else {
            final ConstList<StatsDataKPIs> statsDataKPIs = statsData.getKpIs();
            // A null or empty KPI list also gives a single placeholder row.
            if (statsDataKPIs == null || statsDataKPIs.size() == 0) {
                final ArrayList<Item> placeholderItem = new ArrayList<>();
                placeholderItem.add(Item.placeholder());
                items = ConstList.getFrom(placeholderItem);
            } else {
                final StatsDataKPIs firstStatsDataKPI = statsDataKPIs.get(0);
                final Progress firstProgress = firstStatsDataKPI.getFirst();
                final ArrayList<Item> auxItems = new ArrayList<>();
                // The first KPI picks the layout. With no first-user progress, each row shows only
                // the second progress as gained over available, under a header of 0. Otherwise the
                // rows are a header with the KPI count, both avatars, and one comparison row per
                // KPI.
                if (firstProgress == null) {
                    auxItems.add(new Item(new Item.Header(0)));
                    for (StatsDataKPIs statsKPIItem : statsDataKPIs) {
                        auxItems.add(new Item(new Item.ProgressSingle(statsKPIItem.getName(), mapProgress(statsKPIItem.getSecond()))));
                    }
                } else {
                    auxItems.add(new Item(new Item.Header(statsDataKPIs.size())));
                    auxItems.add(new Item(new Item.Users(statsData.getFirst().getAvatarUrl(), statsData.getSecond().getAvatarUrl())));
                    for (StatsDataKPIs statsKPIItem : statsDataKPIs) {
                        final int firstUserExp = statsKPIItem.getFirst().getGained();
                        final int secondUserExp = statsKPIItem.getSecond().getGained();
                        auxItems.add(new Item(new Item.ProgressCompare(
                                statsKPIItem.getName(),
                                firstUserExp,
                                secondUserExp,
                                mapProgress(firstUserExp, secondUserExp))));
                    }
                }
                items = ConstList.getFrom(auxItems);
            }
        }
        return items;
    }

    private float mapProgress(int firstValue, int secondValue) {
        // First value's share of the total as a percentage: 30 and 10 give 100 * 30 / 40 = 75.0.
        // The float constant makes the division floating point, and 0 and 0 give NaN.
        return PROGRESS_RANGE * firstValue / (firstValue + secondValue);
    }

    private float mapProgress(Progress progress) {
        // The cast avoids integer division. For example, 5 gained of 20 available gives 25.0. An
        // available of 0 gives 0.
        return progress.getAvailable() == 0 ? 0f : (float) progress.getGained() / progress.getAvailable() * PROGRESS_RANGE;
    }

    @Nullable
    private String getRequestedUserId() {
        // Annotated Nullable, which is why onStart wraps the result in Preconditions.getNonNull.
        return (String) getRequestedParam(KEY_REQUESTED_USER_ID);
    }
}
