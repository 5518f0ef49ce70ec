/*
 * Immutable snapshot of the model's page index and header, built through a builder and aged via
 * getMillisSinceCreation when restored. The model refuses a restore once it is older than its
 * duration limit.
 */
package sp.app.android.screen.player_profile.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.model.ProfileHeader;

public class State extends BaseStateImpl {

    public final int activePageIdx;
    public final ProfileHeader profileHeader;

    private State(Builder builder) {
        this.activePageIdx = builder.activePageIdx;
        this.profileHeader = builder.profileHeader;
    }

    public static final class Builder {

        /**
         * An unset builder gives page 0 and a null header.
         */
        private int activePageIdx;
        private ProfileHeader profileHeader;

        public Builder activePageIdx(int activePageIdx) {
            this.activePageIdx = activePageIdx;
            return this;
        }

        public Builder profileHeader(ProfileHeader profileHeader) {
            this.profileHeader = profileHeader;
            return this;
        }

        public State build() {
            return new State(this);
        }

    }

}
