/*
 * Declares the view, model and presenter contract for the ranking filters screen. The model
 * exposes paired has and get queries and a loading flag for each of three datasets: key
 * performances, the ranking for the selected key, and the predicted ranking. It starts and cancels
 * each load and reports completion through OnModelListener. The presenter is that listener,
 * receives user actions and scroll offsets, and asks the view to render a ViewState or show a
 * filtered or predicted ranking.
 */
package sp.app.android.screen.ranking_filters;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.ranking_filters.model.ViewState;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.FilteredRanking;
import sp.rest.android.model.KeyPerformanceIndicator;
import sp.rest.android.model.RankingPredictedDivision;

public interface RankingFiltersContract
{
    interface View
            extends BaseView, RestApiErrorView
    {
        void onStateRenderRequested(ViewState viewState);
        void onFilteredRankingShowRequested(FilteredRanking filteredRanking);
        void onPredictedRankingShowRequested(String divisionName, ConstList<RankingPredictedDivision> ranking);
    }

    interface Model
            extends BaseModel<sp.app.android.screen.ranking_filters.model.State>
    {
        boolean isLoadingPredictedRanking();
        boolean isLoadingKeyPerformances();
        boolean isLoadingRankingForSelectedKey();
        String getUserId();
        String getSelectedKeyId();
        boolean hasSelectedKeyId();
        int getRegisteredVerticalScrollOffset();
        boolean hasRankingForSelectedKey();
        FilteredRanking getRankingForSelectedKey();
        boolean hasKeyPerformances();
        ConstList<KeyPerformanceIndicator> getKeyPerformances();
        boolean hasPredictedRanking();
        ConstList<RankingPredictedDivision> getPredictedRanking();
        boolean isPredictedRankingEnabled();
        void setPredictedRankingState(boolean isEnabled);
        void setSelectedKeyId(String selectedKeyId);
        /**
         * Each load takes the current vertical offset, so the scroll position travels with the
         * request that changes the content.
         */
        void loadKeyPerformances(int verticalOffset);
        void loadPredictedRanking(int verticalOffset);
        void loadRankingForSelectedKey(int verticalOffset);
        void cancelLoadingKeyPerformances();
        void cancelLoadingPredictedRanking();
        void cancelLoadingRankingForSelectedKey();
        void registerVerticalScrollOffset(int verticalOffset);

        /**
         * Each of the three load methods has a matching finish callback. Errors arrive through the
         * inherited REST error listener.
         */
        interface OnModelListener
                extends OnRestApiErrorListener
        {
            void onKeyPerformancesLoadingFinish();
            void onPredictedRankingLoadingFinish();
            void onRankingLoadingFinish();
        }
    }

    interface Presenter
            extends BasePresenter<View, sp.app.android.screen.ranking_filters.model.State, Model>,
            Model.OnModelListener
    {
        void setPredictedRankingState(boolean isOn);
        /**
         * Acts on a single key id selected from the key performances list.
         */
        void toggleKey(String keyId);
        void requestRanking();
        void registerVerticalScrollOffset(int verticalOffset);
    }
}
