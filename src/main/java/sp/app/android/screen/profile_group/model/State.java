/*
 * Snapshot of the group profile model, made through Builder, that holds the fetched group details
 * and the scroll position. The model checks its age through getMillisSinceCreation from
 * BaseStateImpl before restoring from it.
 */
package sp.app.android.screen.profile_group.model;

import android.support.annotation.Nullable;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.GroupDetails;

public class State extends BaseStateImpl {

    @Nullable
    public final GroupDetails groupDetails;
    @Nullable
    public final ScrollPosition scrollPosition;

    private State(Builder builder) {
        this.groupDetails = builder.groupDetails;
        this.scrollPosition = builder.scrollPosition;
    }

    /**
     * Either setter may be skipped; any field left unset stays null in the built State.
     */
    public static final class Builder {
        private GroupDetails groupDetails;
        private ScrollPosition scrollPosition;

        public Builder() {
        }

        public Builder groupDetails(GroupDetails val) {
            groupDetails = val;
            return this;
        }

        public Builder scrollPosition(ScrollPosition val) {
            scrollPosition = val;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
