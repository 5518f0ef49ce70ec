/*
 * Immutable snapshot of the statistics model's wrapped data and scroll offset. The builder and its
 * methods are package-private, so only classes in this package, such as the model, can create one.
 */
package sp.app.android.screen.profile_statistics.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.model.StatsData;

public class State extends BaseStateImpl {

    /**
     * The wrapper is kept rather than the bare data, so its validity can still be checked against
     * the change register after a restore.
     */
    final ChangeIdRelData<StatsData> statsData;
    final ScrollPosition verticalOffset;


    private State(Builder builder) {
        this.statsData = builder.statsData;
        this.verticalOffset = builder.verticalOffset;
    }


    public static final class Builder {
        private ChangeIdRelData<StatsData> statsData;
        private ScrollPosition verticalOffset;

        Builder statsData(ChangeIdRelData<StatsData> data) {
            this.statsData = data;
            return this;
        }

        Builder verticalOffset(ScrollPosition verticalOffset) {
            this.verticalOffset = verticalOffset;
            return this;
        }

        State build() {
            return new State(this);
        }
    }
}
