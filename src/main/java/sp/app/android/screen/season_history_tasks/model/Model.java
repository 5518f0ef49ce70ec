/*
 * Keeps the season history screen's selected tab index and exposes it through the contract,
 * packing it into a State for saving and reading it back on restore. The index stays null until
 * registerSelectedFilterIdx or restoreWithState sets it, and the presenter treats null as no tab
 * chosen yet.
 */
package sp.app.android.screen.season_history_tasks.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.season_history_tasks.SeasonHistoryTasksContract;
import sp.app.android.util.ServiceProvider;

public class Model extends BaseNetworkModuleModel<SeasonHistoryTasksContract.Model.OnModelListener>
        implements SeasonHistoryTasksContract.Model {

    /**
     * A boxed Integer so that the unset case (null) can be told apart from tab 0, both here and in
     * State.
     */
    private Integer mSelectedFilterIdx;

    public Model(SeasonHistoryTasksContract.Model.OnModelListener listener, ServiceProvider services) {
        super(listener, services);
    }

    @Nullable @Override public State getCurrentState() {
        return new State(mSelectedFilterIdx);
    }

    @Override public void restoreWithState(@NonNull State state) {
        mSelectedFilterIdx = state.selectedFilterIdx;
    }

    @Override public void onDestroy() { }

    @Override public void ping() { super.ping(); }

    @Override public void registerSelectedFilterIdx(int position) { mSelectedFilterIdx = position; }

    @Override public Integer getRegisterSelectedFilterIdx() { return mSelectedFilterIdx; }

}
