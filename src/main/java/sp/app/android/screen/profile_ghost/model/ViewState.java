/*
 * Immutable set of values the ghost-profile view renders in one pass: the loading and team-change
 * flags, whether there are many teams, the selected team, the scroll position to restore, and the
 * profiles to list. It is built through its Builder and handed to the view's
 * onViewStateRenderRequested.
 */
package sp.app.android.screen.profile_ghost.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.SubordinateProfile;
import sp.rest.android.model.SubordinatesTeam;

public class ViewState {
    public final boolean isDataLoading;
    public final boolean isTeamChanging;
    public final boolean hasManyTeams;
    public final SubordinatesTeam selectedTeam;
    /**
     * Null when the builder was not given a position.
     */
    public final ScrollPosition scrollPosition;
    /**
     * The profiles list is kept as given, with no copy, and may be null.
     */
    public final ConstList<SubordinateProfile> profiles;

    private ViewState(Builder builder) {
        isDataLoading = builder.isDataLoading;
        isTeamChanging = builder.isTeamChanging;
        hasManyTeams = builder.hasManyTeams;
        scrollPosition = builder.scrollPosition;
        selectedTeam = builder.selectedTeam;
        profiles = builder.profiles;
    }

    /**
     * Flags not set default to false and references default to null, so a builder that is only
     * partly filled still produces a usable state.
     */
    public static final class Builder {
        private boolean isDataLoading;
        private boolean isTeamChanging;
        private boolean hasManyTeams;
        private ScrollPosition scrollPosition;
        private SubordinatesTeam selectedTeam;
        private ConstList<SubordinateProfile> profiles;

        public Builder isDataLoading(boolean val) {
            isDataLoading = val;
            return this;
        }

        public Builder isTeamChanging(boolean val) {
            isTeamChanging = val;
            return this;
        }

        public Builder hasManyTeams(boolean val) {
            hasManyTeams = val;
            return this;
        }

        public Builder scrollPosition(ScrollPosition val) {
            scrollPosition = val;
            return this;
        }

        public Builder selectedTeam(SubordinatesTeam val) {
            selectedTeam = val;
            return this;
        }

        public Builder profiles(ConstList<SubordinateProfile> val) {
            profiles = val;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
