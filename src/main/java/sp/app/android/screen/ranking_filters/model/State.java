/*
 * Immutable snapshot of the ranking filters model's persisted fields. Model.getCurrentState builds
 * it, and restoreWithState reads it back field by field. Its age comes from the inherited
 * getMillisSinceCreation, which Model compares with its own time limit before it applies any
 * field. Loading flags are never part of it, so a restored screen never looks mid-load.
 */
package sp.app.android.screen.ranking_filters.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.FilteredRanking;
import sp.rest.android.model.KeyPerformanceIndicator;
import sp.rest.android.model.RankingPredictedDivision;

public class State extends BaseStateImpl {
    public final boolean isPredictedRankingEnabled;
    public final int verticalScrollOffset;
    public final ConstList<KeyPerformanceIndicator> keyPerformanceIndicators;
    public final String selectedKeyId;
    /**
     * Null when no ranking was cached for selectedKeyId; restoring brings back that same null, so
     * the model still reports no ranking.
     */
    public final FilteredRanking filteredRanking;
    public final ConstList<RankingPredictedDivision> predictedRanking;

    private State(Builder builder) {
        isPredictedRankingEnabled = builder.isPredictedRankingEnabled;
        verticalScrollOffset = builder.verticalScrollOffset;
        keyPerformanceIndicators = builder.keyPerformanceIndicators;
        selectedKeyId = builder.selectedKeyId;
        filteredRanking = builder.filteredRanking;
        predictedRanking = builder.predictedRanking;
    }

    /**
     * Builder fields that are never set keep Java defaults of false, 0 and null, so a builder
     * built with nothing set describes an empty model with the predicted ranking switched off.
     */
    public static final class Builder {
        private boolean isPredictedRankingEnabled;
        private int verticalScrollOffset;
        private ConstList<KeyPerformanceIndicator> keyPerformanceIndicators;
        private String selectedKeyId;
        private FilteredRanking filteredRanking;
        private ConstList<RankingPredictedDivision> predictedRanking;

        public Builder() {
        }

        public Builder isPredictedRankingEnabled(boolean val) {
            isPredictedRankingEnabled = val;
            return this;
        }

        public Builder verticalScrollOffset(int val) {
            verticalScrollOffset = val;
            return this;
        }

        public Builder keyPerformanceIndicators(ConstList<KeyPerformanceIndicator> val) {
            keyPerformanceIndicators = val;
            return this;
        }

        public Builder selectedKeyId(String val) {
            selectedKeyId = val;
            return this;
        }

        public Builder filteredRanking(FilteredRanking val) {
            filteredRanking = val;
            return this;
        }

        public Builder predictedRanking(ConstList<RankingPredictedDivision> val) {
            predictedRanking = val;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
