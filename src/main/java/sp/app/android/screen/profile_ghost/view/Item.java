/*
 * Models one row of the ghost profile list. The type code picks the row's view, team is set only
 * for team selection rows and profile only for profile rows, and the other types carry neither.
 */
package sp.app.android.screen.profile_ghost.view;

import sp.rest.android.model.SubordinateProfile;
import sp.rest.android.model.SubordinatesTeam;

class Item {

    /**
     * These values are returned directly as RecyclerView view types, so each must stay distinct
     * and be handled in the adapter's onCreateViewHolder.
     */
    static final int TYPE_SEPARATOR = 0;
    static final int TYPE_PROFILES_SECTION = 1;
    static final int TYPE_PROFILE = 2;
    static final int TYPE_TEAM_SELECTION = 3;
    static final int TYPE_TEAM_CHANGING_PROGRESS = 4;

    final int type;
    final SubordinatesTeam team;
    final SubordinateProfile profile;

    public static Item getTeamSelection(SubordinatesTeam currentTeam) {
        return new Item(TYPE_TEAM_SELECTION, currentTeam, null);
    }

    public static Item getSubordinateProfile(SubordinateProfile profile) {
        return new Item(TYPE_PROFILE, null, profile);
    }

    public static Item getProfilesSection() {
        return new Item(TYPE_PROFILES_SECTION, null, null);
    }

    public static Item getSeparator() {
        return new Item(TYPE_SEPARATOR, null, null);
    }

    public static Item getTeamChangingProgress() {
        return new Item(TYPE_TEAM_CHANGING_PROGRESS, null, null);
    }

    private Item(int type, SubordinatesTeam team, SubordinateProfile profile) {
        this.type = type;
        this.team = team;
        this.profile = profile;
    }
}
