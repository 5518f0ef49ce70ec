/*
 * Immutable snapshot of the ranking model's data, season end time and selected division. It is
 * assembled with its builder and restored by the model only while it is still fresh.
 */
package sp.app.android.screen.ranking.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingMainItem;
import sp.rest.android.model.SecondsToSeasonEnd;

public class State extends BaseStateImpl {

    /**
     * Null when the data was never loaded or the last load failed.
     */
    public final ConstList<RankingMainItem> data;

    /**
     * Null until the presenter has registered a selected division.
     */
    public final Integer selectedDivisionIdx;

    public final SecondsToSeasonEnd seasonEndTime;

    private State(final Builder builder) {
        data = builder.data;
        selectedDivisionIdx = builder.selectedDivisionIdx;
        seasonEndTime = builder.seasonEndTime;
    }

    /**
     * Fields left unset stay null, so building without setting anything gives an empty state that
     * restores nothing.
     */
    public static final class Builder {

        private ConstList<RankingMainItem> data;

        private SecondsToSeasonEnd seasonEndTime;

        private Integer selectedDivisionIdx;

        public Builder data(ConstList<RankingMainItem> data) {
            this.data = data;
            return this;
        }

        public Builder seasonEndTime(SecondsToSeasonEnd seasonEndTime) {
            this.seasonEndTime = seasonEndTime;
            return this;
        }

        public Builder selectedDivisionIdx(Integer selectedDivisionIdx) {
            this.selectedDivisionIdx = selectedDivisionIdx;
            return this;
        }

        public State build() {
            return new State(this);
        }

    }

}
