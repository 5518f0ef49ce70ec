/*
 * Saved snapshot of the model: the ranking list and the vertical scroll offset.
 * Model.restoreWithState reads its age through the base class's getMillisSinceCreation. Restore
 * keeps both values only while the snapshot is younger than the model's allowed duration.
 */
package sp.app.android.screen.ranking_group.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingGroupItem;

public class State extends BaseStateImpl {

    public final ScrollPosition verticalOffset;

    /**
     * Null when the snapshot was taken before any data arrived.
     */
    public final ConstList<RankingGroupItem> data;

    private State( Builder builder ) {
        super();
        verticalOffset = builder.verticalOffset;
        data = builder.data;
    }

    public static final class Builder {
        private ScrollPosition verticalOffset;
        private ConstList<RankingGroupItem> data;

        public Builder() {
        }

        public Builder verticalOffset( ScrollPosition val ) {
            verticalOffset = val;
            return this;
        }

        public Builder data( ConstList<RankingGroupItem> val ) {
            data = val;
            return this;
        }

        public State build() {
            return new State( this );
        }
    }
}
