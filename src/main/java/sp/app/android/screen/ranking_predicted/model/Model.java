/*
 * Holds the predicted-ranking screen's only state, the index of the last selected division page,
 * and moves it in and out of State objects for saving and restoring. The presenter writes it on
 * each page change and reads it at start to pick the first page shown.
 */
package sp.app.android.screen.ranking_predicted.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.ranking_predicted.RankingPredictedContract;
import sp.app.android.util.ServiceProvider;

public class Model
        extends BaseNetworkModuleModel<RankingPredictedContract.Model.OnModelListener>
        implements RankingPredictedContract.Model {
    /**
     * Null until a page is registered or a State carrying an index is restored; readers must
     * handle the null.
     */
    private Integer mSelectedDivisionIdx;

    public Model(RankingPredictedContract.Model.OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        // Returns a new State even when the index is still null, so a first visit saves a null
        // selection.
        return new State(mSelectedDivisionIdx);
    }

    @Override
    public void restoreWithState(@NonNull State s) {
        // Overwrites any index registered earlier with the saved one, null included.
        mSelectedDivisionIdx = s.selectedDivisionIdx;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public Integer getRegisteredSelectedDivisionIdx() {
        return mSelectedDivisionIdx;
    }

    @Override
    public void registerSelectedDivisionIdx(int selectedDivisionIdx) {
        this.mSelectedDivisionIdx = selectedDivisionIdx;
    }
}
