/*
 * Drives the season history tasks screen. On start it sets the title from the launch ScreenParams
 * and picks the tab to show. It serves the activity's pager adapter from a fixed four-entry
 * FilterParams array built from those params. The selected tab index is kept in the model so it
 * survives restore. When no index is stored, the tab whose status equals the requested initial
 * status is chosen.
 */
package sp.app.android.screen.season_history_tasks.presenter;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.season_history_tasks.SeasonHistoryTasksContract;
import sp.app.android.screen.season_history_tasks.model.FilterParams;
import sp.app.android.screen.season_history_tasks.model.ScreenParams;
import sp.app.android.screen.season_history_tasks.model.State;
import sp.app.android.util.ArrayUtils;
import sp.app.android.util.Lazy;
import sp.rest.android.model.Task;
import sp.rest.android.utils.ObjUtils;

public class Presenter
        extends RestApiErrorPresenter<SeasonHistoryTasksContract.View,
                                      State,
                                      SeasonHistoryTasksContract.Model>
        implements SeasonHistoryTasksContract.Presenter {

    /**
     * Key for looking up ScreenParams among the requested params; a value of another type under
     * this key would fail the cast in getRequestedScreenParams.
     */
    public final static String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

    public Presenter(PresenterReqParams requestedParams) { super(requestedParams); }

    @Override protected void onStart(@NonNull SeasonHistoryTasksContract.View view) {
        view.onTitleChangeRequested(getRequestedScreenParams().seasonTitle);
        Integer filterIdx = getModel().getRegisterSelectedFilterIdx();
        // Null means neither a page selection nor a restored State has set an index yet.
        if ( filterIdx == null ) {
            // Example: launched with a null initialStatus, this gives HISTORICAL, which is entry 0
            // in createFilterParams. Launched with REJECTED, the match is entry 3.
            final Task.Status initialStatus = ObjUtils.valueOrDefault(getRequestedScreenParams().initialStatus,
                                                    () -> Task.Status.HISTORICAL);
            filterIdx = ArrayUtils.indexOfFirst(mFilters.get(),
                                                element -> initialStatus.equals(element.filter));
        }
        view.onFilteredTasksRequested(filterIdx);
    }

    @Override public void registerSelectedFilterIdx(int position) {
        getModel().registerSelectedFilterIdx(position);
    }

    @Override public int getFiltersCount() { return mFilters.get().length; }

    @Override public FilterParams getTasksFilter(int position) { return mFilters.get()[position]; }

    private ScreenParams getRequestedScreenParams() {
        return (ScreenParams) getRequestedParam(KEY_SCREEN_PARAMS); }

    /**
     * The order of these adds fixes the tab order and the meaning of every stored index, so
     * reordering them changes which tab a saved index reopens.
     */
    private FilterParams[] createFilterParams() {
        final ScreenParams screenParams = getRequestedScreenParams();
        final String userId     = screenParams.userId;
        final String seasonId   = screenParams.seasonId;
        final ArrayList<FilterParams> params = new ArrayList<>();
        params.add(new FilterParams(userId, seasonId, Task.Status.HISTORICAL));
        params.add(new FilterParams(userId, seasonId, Task.Status.SUBMITTED));
        params.add(new FilterParams(userId, seasonId, Task.Status.APPROVED));
        params.add(new FilterParams(userId, seasonId, Task.Status.REJECTED));
        return params.toArray(new FilterParams[params.size()]);
    }

    /**
     * Read through get() by onStart, getFiltersCount and getTasksFilter, so all three index the
     * same array.
     */
    private Lazy<FilterParams[]> mFilters = Lazy.create(this::createFilterParams);

}
