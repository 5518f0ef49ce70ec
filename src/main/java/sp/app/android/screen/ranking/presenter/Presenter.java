/*
 * Drives the ranking screen. onStart reads ScreenParams, sets the model's season, then either
 * renders cached data or renders a loading state and starts the loads. Model callbacks turn each
 * result into a ViewState for the view. In current-season mode it also loads the season end time
 * and runs a main-thread countdown that shows a notice only within five days of the end. Error
 * retries arrive with the request id of the failed load and restart just that load.
 */
package sp.app.android.screen.ranking.presenter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.ranking.RankingContract;
import sp.app.android.screen.ranking.RankingContract.Model;
import sp.app.android.screen.ranking.RankingContract.View;
import sp.app.android.screen.ranking.model.ScreenParams;
import sp.app.android.screen.ranking.model.SeasonEndTime;
import sp.app.android.screen.ranking.model.State;
import sp.app.android.screen.ranking.model.ViewState;
import sp.app.android.screen.ranking_division.model.DivisionData;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.DateTimeUtils;
import sp.app.android.util.DivisionUtils;
import sp.app.android.util.Preconditions;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingMainItem;
import sp.rest.android.model.SecondsToSeasonEnd;
import sp.rest.android.model.TimePoint;

public class Presenter extends RestApiErrorPresenter<View, State, Model> implements RankingContract.Presenter {

    /**
     * RankingRunner passes ScreenParams under this key, and onStart requires it to be present.
     */
    public static final String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

    /**
     * Request ids are given to the model and come back in error callbacks, where they choose which
     * load to retry.
     */
    private static final int REQUEST_LOAD_DATA = 0;

    private static final int REQUEST_LOAD_SEASON_END_TIME = 1;

    /**
     * Five days is 432000000 ms; if the season ends further away than that, the notice stays
     * hidden.
     */
    private static long SEASON_ENDS_WARNING_TIME_IN_MILLIS = TimeUnit.DAYS.toMillis(5);

    /**
     * The countdown refreshes every 10000 ms.
     */
    private static long SEASON_ENDS_UPDATE_TIME_IN_MILLIS = TimeUnit.SECONDS.toMillis(10);

    /**
     * Bound to the main looper, so the runnable touches the view on the UI thread.
     */
    private Handler mSeasonEndHandler = new Handler(Looper.getMainLooper());

    /**
     * Each run recomputes the remaining time from the wall clock and reschedules itself only while
     * the view exists and the season has not ended, so the countdown stops by itself.
     */
    private Runnable mSeasonEndRunnable = () -> {
        View view = getManagedView();
        if (view != null) {
            SecondsToSeasonEnd seasonEndTime = getModel().getSeasonEndTime();
            // The runnable is posted only after the season end time has been restored or delivered
            // by the model.
            TimePoint seasonEndTimePoint = seasonEndTime.getSecondsToSeasonEnd();
            long timeNow = System.currentTimeMillis();
            // A missing or already passed end point hides the notice and ends the countdown, with
            // no rescheduling.
            if (seasonEndTimePoint == null || seasonEndTimePoint.getDate() <= timeNow) {
                view.onSeasonEndInfoHideRequested();
            } else {
                long timeInMillis = seasonEndTimePoint.getDate();
                if (timeInMillis < timeNow) {
                    view.onSeasonEndInfoHideRequested();
                } else {
                    long remainingTime = timeInMillis - timeNow;
                    // For example, an end 6 days away exceeds 432000000 ms, so the notice is
                    // hidden; an end 3 days away is shown.
                    if (remainingTime > SEASON_ENDS_WARNING_TIME_IN_MILLIS) {
                        view.onSeasonEndInfoHideRequested();
                    } else {
                        SeasonEndTime model = DateTimeUtils.secondsToEndTime(remainingTime);
                        view.onSeasonEndInfoShowRequested(model);
                    }
                    // The runnable reschedules even while the notice is hidden, so the notice
                    // appears once the five-day window is entered.
                    scheduleSeasonEndTimeUpdate(SEASON_ENDS_UPDATE_TIME_IN_MILLIS);
                }
            }
        }
    };

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull View view) {
        // ScreenParams must be present; the default branch rejects any mode that is not handled.
        ScreenParams screenParams = Preconditions.getNonNull(getRequestedScreenParams());
        Model model = getModel();
        switch (screenParams.mode) {
            case CURRENT:
                startForCurrentSeason(view, model, screenParams);
                break;
            case HISTORY:
                startForHistoricalSeason(view, model, screenParams);
                break;
            default:
                throw new IllegalArgumentException("not supported");
        }
    }

    private void startForCurrentSeason(View view, Model model, ScreenParams screenParams) {
        SpLog.v(TAG, "startForCurrentSeason()");
        // A null season id makes the model fetch the current season's main ranking.
        model.setContext(null);
        // Data restored from a fresh State is rendered at once and treated as valid, without a new
        // request.
        if (model.hasData()) {
            view.onViewStateRenderRequested(createViewStateForDataForCurrentSeason(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoadingForCurrentSeason());
            model.loadData(REQUEST_LOAD_DATA);
        }
        if (model.hasSeasonEndTime()) {
            // A delay of 0 posts the countdown for immediate execution.
            scheduleSeasonEndTimeUpdate(0l);
        } else {
            model.loadSeasonEndTime(REQUEST_LOAD_SEASON_END_TIME);
        }
    }

    /**
     * History mode has no season end countdown.
     */
    private void startForHistoricalSeason(View view, Model model, ScreenParams screenParams) {
        SpLog.v(TAG, "startForHistoricalSeason()");
        // In history mode, both the season and its id must be non-null.
        model.setContext(Preconditions.getNonNull(screenParams.season.getId()));
        if (model.hasData()) {
            view.onViewStateRenderRequested(createViewStateForDataForHistorySeason(true));
        } else {
            view.onViewStateRenderRequested(createViewStateForDataLoadingForHistorySeason());
            model.loadData(REQUEST_LOAD_DATA);
        }
    }

    @Override
    public void onDataLoadingFinish(boolean success) {
        SpLog.v(TAG, "onDataLoadingFinish(): success[%b]", success);
        // The mode is read again from the requested params to pick the matching builder for
        // success or failure.
        executeOnView(view -> {
            switch (getRequestedScreenParams().mode) {
                case CURRENT:
                    view.onViewStateRenderRequested(createViewStateForDataForCurrentSeason(success));
                    break;
                case HISTORY:
                    view.onViewStateRenderRequested(createViewStateForDataForHistorySeason(success));
                    break;
            }
        });
    }

    @Override
    public void onSeasonEndTimeAvailable() {
        // Restarts the countdown; scheduleSeasonEndTimeUpdate first removes any pending run, so
        // repeated loads never leave two countdowns running.
        scheduleSeasonEndTimeUpdate(0l);
    }

    @Override
    public void registerSelectedDivisionIdx(int divisionIdx) {
        // The index is only stored in the model; the next ViewState built uses it as the preferred
        // initial division.
        getModel().registerSelectedDivisionIdx(divisionIdx);
    }

    @Override
    public void requestSeasonEndsDetailedInfo() {
        executeOnView(View::onSeasonEndDetailedInfoShowRequested);
    }

    @Override
    public void networkErrorConfirmed(int requestId) {
        // Confirming an error only logs it, and the screen keeps its last rendered state.
        SpLog.d(TAG, "networkErrorConfirmed(): requestId[%d]", requestId);
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        SpLog.d(TAG, "networkErrorRetryRequested(): requestId[%d]", requestId);
        // A data retry renders the loading state before reloading, a season end retry reloads
        // without a visible change, and any other id is ignored.
        switch (requestId) {
            case REQUEST_LOAD_DATA:
                switch (getRequestedScreenParams().mode) {
                    case CURRENT:
                        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoadingForCurrentSeason()));
                        break;
                    case HISTORY:
                        executeOnView(view -> view.onViewStateRenderRequested(createViewStateForDataLoadingForHistorySeason()));
                        break;
                }
                getModel().loadData(REQUEST_LOAD_DATA);
                break;
            case REQUEST_LOAD_SEASON_END_TIME:
                getModel().loadSeasonEndTime(REQUEST_LOAD_SEASON_END_TIME);
                break;
        }
    }

    /**
     * After a failed load the model data is null, so divisions is empty, and both the filter and
     * the empty state stay off. For example, a successful load with 0 items turns the empty state
     * on and the filter off; a successful load with 3 items does the opposite.
     */
    private ViewState createViewStateForDataForCurrentSeason(boolean isDataValid) {
        Model model = getModel();
        boolean hasData = model.hasData();
        ConstList<DivisionData> divisions = hasData ? mapRankings(model.getData()) : ConstList.empty();
        return new ViewState.Builder()
                .divisions(divisions)
                .isDataLoading(false)
                .isFilterEnabled(isDataValid && divisions.size() != 0)
                .selectedDivisionIdx(DivisionUtils.findInitialDivision(
                        divisions,
                        model.getRegisteredSelectedDivisionIdx(),
                        model.getUserId()
                ))
                .showEmptyState(!isDataValid || divisions.size() != 0 ? false : true)
                .title(null)
                .build();
    }

    private ViewState createViewStateForDataLoadingForCurrentSeason() {
        return new ViewState.Builder()
                .divisions(null)
                .isDataLoading(true)
                .isFilterEnabled(false)
                .selectedDivisionIdx(null)
                .showEmptyState(false)
                .title(null)
                .build();
    }

    /**
     * Maps the data the same way as the current-season builder, but keeps the filter disabled and
     * uses the season name as the title.
     */
    private ViewState createViewStateForDataForHistorySeason(boolean isDataValid) {
        Model model = getModel();
        boolean hasData = model.hasData();
        ConstList<DivisionData> divisions = hasData ? mapRankings(model.getData()) : ConstList.empty();
        return new ViewState.Builder()
                .divisions(divisions)
                .isDataLoading(false)
                .isFilterEnabled(false)
                .selectedDivisionIdx(DivisionUtils.findInitialDivision(
                        divisions,
                        model.getRegisteredSelectedDivisionIdx(),
                        model.getUserId()
                ))
                .showEmptyState(isDataValid && divisions.size() == 0 ? true : false)
                .title(getRequestedScreenParams().season.getName())
                .build();
    }

    private ViewState createViewStateForDataLoadingForHistorySeason() {
        return new ViewState.Builder()
                .divisions(null)
                .isDataLoading(true)
                .isFilterEnabled(false)
                .selectedDivisionIdx(null)
                .showEmptyState(false)
                .title(getRequestedScreenParams().season.getName())
                .build();
    }

    /**
     * Removing the pending run first keeps at most one run queued; a delay of 0 uses post and any
     * other value uses postDelayed.
     */
    private void scheduleSeasonEndTimeUpdate(long delay) {
        cancelSeasonEndTimeUpdate();
        if (delay == 0) {
            mSeasonEndHandler.post(mSeasonEndRunnable);
        } else {
            mSeasonEndHandler.postDelayed(mSeasonEndRunnable, delay);
        }
    }

    /**
     * Each ranking item is wrapped together with the current user id, which is read once for the
     * whole list.
     */
    private ConstList<DivisionData> mapRankings(ConstList<RankingMainItem> rankings) {
        final String userId = getModel().getUserId();
        return ConstList.getFrom(
                CollectionUtils.map(rankings, source -> new DivisionData(userId, source))
        );
    }

    private void cancelSeasonEndTimeUpdate() {
        mSeasonEndHandler.removeCallbacks(mSeasonEndRunnable);
    }

    private ScreenParams getRequestedScreenParams() {
        return (ScreenParams) getRequestedParam(KEY_SCREEN_PARAMS);
    }

}
