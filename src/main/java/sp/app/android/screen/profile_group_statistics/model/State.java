/*
 * Holds the model's StatsData for saving and restoring screen state. Instances are made through
 * Builder, whose statsDate setter returns the builder for chaining, and the data may be null.
 */
package sp.app.android.screen.profile_group_statistics.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.model.StatsData;

public class State extends BaseStateImpl {

    private StatsData statsData;

    public State(Builder builder) {
        statsData = builder.statsData;
    }

    public StatsData getStatsData() {
        return statsData;
    }

    public static final class Builder {

        private StatsData statsData;

        public Builder() {
        }

        public Builder statsDate (StatsData data) {
            statsData = data;

            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
