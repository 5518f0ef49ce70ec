/*
 * Immutable snapshot of the model's cached profile and scroll offset. It is built through Builder
 * and read back by restoreWithState through package-private fields. Builder fields that are never
 * set stay null.
 */
package sp.app.android.screen.profile_about.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.model.Profile;

public class State extends BaseStateImpl {

    /* package */ final ChangeIdRelData<Profile> profileData;

    /* package */ final ScrollPosition verticalOffset;

    private State(Builder builder) {
        profileData = builder.profileData;
        verticalOffset = builder.verticalOffset;
    }

    public static final class Builder {
        private ChangeIdRelData<Profile> profileData;
        private ScrollPosition verticalOffset;

        public Builder profileData(ChangeIdRelData<Profile> profileData) {
            this.profileData = profileData;
            return this;
        }

        public Builder verticalOffset(ScrollPosition verticalOffset) {
            this.verticalOffset = verticalOffset;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
