/*
 * Immutable snapshot of the ghost-profile model: scroll offset, cached profiles, cached teams and
 * the team-selection flag. Model.getCurrentState builds it, and restoreWithState reads it back
 * only if its age, taken from the base state, is within the model-state duration.
 */
package sp.app.android.screen.profile_ghost.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.SubordinateProfile;
import sp.rest.android.model.SubordinatesTeam;

public class State extends BaseStateImpl {
    /**
     * The builder stores each reference as given, so the snapshot shares its objects with the
     * model that built it.
     */
    public final ScrollPosition verticalOffset;
    public final ChangeIdRelData<ConstList<SubordinateProfile>> profiles;
    public final ChangeIdRelData<ConstList<SubordinatesTeam>> teams;
    public final boolean isTeamSelectionActive;

    private State(Builder builder) {
        verticalOffset = builder.verticalOffset;
        profiles = builder.profiles;
        teams = builder.teams;
        isTeamSelectionActive = builder.isTeamSelectionActive;
    }

    /**
     * Fields not set default to null, and the selection flag defaults to false, so a partly filled
     * builder still builds a state.
     */
    public static final class Builder {
        private ScrollPosition verticalOffset;
        private ChangeIdRelData<ConstList<SubordinateProfile>> profiles;
        private ChangeIdRelData<ConstList<SubordinatesTeam>> teams;
        private boolean isTeamSelectionActive;

        public Builder verticalOffset(ScrollPosition val) {
            verticalOffset = val;
            return this;
        }

        public Builder profiles(ChangeIdRelData<ConstList<SubordinateProfile>> val) {
            profiles = val;
            return this;
        }

        public Builder teams(ChangeIdRelData<ConstList<SubordinatesTeam>> val) {
            teams = val;
            return this;
        }

        public Builder isTeamSelectionActive(boolean val) {
            isTeamSelectionActive = val;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
