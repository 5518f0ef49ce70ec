/*
 * Value object that carries the model's saved fields, the active page index and the tracked
 * header. It is built through its Builder, and restoreWithState reads the fields back as they are.
 */
package sp.app.android.screen.profile.model;

import android.support.annotation.Nullable;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.model.ProfileHeader;

public class State extends BaseStateImpl {

    public final int activePageIdx;
    /**
     * Null when no header had been loaded when the state was taken.
     */
    @Nullable
    public final ChangeIdRelData<ProfileHeader> profileHeader;


    private State(Builder builder) {
        activePageIdx = builder.activePageIdx;
        profileHeader = builder.profileHeader;
    }

    public static final class Builder {
        /**
         * Stays 0, the STATISTICS ordinal, if it is never set.
         */
        private int activePageIdx;
        @Nullable
        private ChangeIdRelData<ProfileHeader> profileHeader;

        public Builder() {
        }

        public Builder activePageIdx(int activePageIdx) {
            this.activePageIdx = activePageIdx;
            return this;
        }

        public Builder profileHeader(@Nullable ChangeIdRelData<ProfileHeader> profileHeader) {
            this.profileHeader = profileHeader;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
