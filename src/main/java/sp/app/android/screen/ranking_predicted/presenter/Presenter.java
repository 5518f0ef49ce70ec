/*
 * Drives the predicted-ranking screen from the ScreenParams it was started with. On start it takes
 * the division list and picks the first page from the stored selection and the user id. It then
 * asks the view to rebuild its pages. The view's pager adapter calls back for count, names and
 * per-page data. Page selections go to the model so a later start can restore them.
 */
package sp.app.android.screen.ranking_predicted.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.ranking_division.model.DivisionData;
import sp.app.android.screen.ranking_predicted.RankingPredictedContract;
import sp.app.android.screen.ranking_predicted.model.ScreenParams;
import sp.app.android.screen.ranking_predicted.model.State;
import sp.app.android.util.DivisionUtils;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingPredictedDivision;

public class Presenter extends RestApiErrorPresenter<RankingPredictedContract.View,
        State,
        RankingPredictedContract.Model> implements RankingPredictedContract.Presenter {
    public static final String KEY_SCREEN_PARAMS = "KEY_SCREEN_PARAMS";

    /**
     * Null before onStart; getDivisionsCount guards this, while the name and data getters assume
     * onStart has run.
     */
    private ConstList<RankingPredictedDivision> mDivisions;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull RankingPredictedContract.View view) {
        this.mDivisions = getScreenParams().ranking;
        // The registered index is null on a first visit, in which case DivisionUtils chooses the
        // page from the list and user id alone.
        int selectedDivision = DivisionUtils.findInitialPredictedDivision(mDivisions,
                getModel().getRegisteredSelectedDivisionIdx(),
                getScreenParams().userId);
        view.onRankingsReloadRequested(selectedDivision);
    }

    @Override
    public void registerSelectedDivisionIdx(int selectedDivisionIdx) {
        getModel().registerSelectedDivisionIdx(selectedDivisionIdx);
    }

    @Override
    public int getDivisionsCount() {
        return mDivisions != null ? mDivisions.size() : 0;
    }

    @Override
    public String getDivisionName(int pageIdx) {
        return mDivisions.get(pageIdx).getDivisionName();
    }

    @Override
    public DivisionData getDivisionData(int pageIdx) {
        // Pairs the division at pageIdx with the user id so each division fragment gets both.
        return new DivisionData(getScreenParams().userId, mDivisions.get(pageIdx));
    }

    private ScreenParams getScreenParams() {
        return (ScreenParams) getRequestedParam(KEY_SCREEN_PARAMS);
    }
}
