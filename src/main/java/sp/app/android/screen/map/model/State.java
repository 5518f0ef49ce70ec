/*
 * Snapshot of the map screen model that Model.getCurrentState builds and Model.restoreWithState
 * reads back, holding scroll offset, experience range, the change-tracked map state and profile
 * header, the notifications with the last-read index, and the tiles visibility flag. All fields
 * are final and set once from the Builder through the private constructor, so a State does not
 * change after build.
 */
package sp.app.android.screen.map.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.MapState;
import sp.rest.android.model.NotificationOnMap;
import sp.rest.android.model.ProfileHeaderOnMap;

public class State extends BaseStateImpl {

    public final ScrollPosition verticalScrollOffset;
    public final ExperienceRange experienceRange;
    public final ChangeIdRelData<MapState> mapState;
    public final ConstList<NotificationOnMap> notifications;
    /**
     * Model uses -1 for nothing read; a Builder that never sets this leaves 0, which would read as
     * the first notification being confirmed, and Model.getCurrentState sets it explicitly.
     */
    public final int lastReadNotificationIdx;
    public final ChangeIdRelData<ProfileHeaderOnMap> profileHeaderOnMap;
    public final boolean areTilesVisible;

    private State(Builder builder) {
        verticalScrollOffset = builder.verticalScrollOffset;
        experienceRange = builder.experienceRange;
        mapState = builder.mapState;
        profileHeaderOnMap = builder.profileHeaderOnMap;
        notifications = builder.notifications;
        lastReadNotificationIdx = builder.lastReadNotificationIdx;
        areTilesVisible = builder.areTilesVisible;
    }

    /**
     * Unset fields stay null, 0 or false and build checks nothing; restoreWithState copies them as
     * they are, and appending null notifications there throws NullPointerException from
     * ArrayList.addAll.
     */
    public static final class Builder {

        private ScrollPosition verticalScrollOffset;
        private ExperienceRange experienceRange;
        private ChangeIdRelData<MapState> mapState;
        private ConstList<NotificationOnMap> notifications;
        private int lastReadNotificationIdx;
        private ChangeIdRelData<ProfileHeaderOnMap> profileHeaderOnMap;
        private boolean areTilesVisible;

        public Builder() { }

        public Builder verticalScrollOffset(ScrollPosition val) {
            verticalScrollOffset = val;
            return this;
        }
        public Builder experienceRange(ExperienceRange val) {
            experienceRange = val;
            return this;
        }
        public Builder mapState(ChangeIdRelData<MapState> val) {
            mapState = val;
            return this;
        }
        public Builder profileHeaderOnMap(ChangeIdRelData<ProfileHeaderOnMap> val) {
            profileHeaderOnMap = val;
            return this;
        }
        public Builder notifications(ConstList<NotificationOnMap> val) {
            notifications = val;
            return this;
        }
        public Builder lastReadNotificationIdx(int val) {
            lastReadNotificationIdx = val;
            return this;
        }
        public Builder areTilesVisible(boolean val) {
            areTilesVisible = val;
            return this;
        }

        public State build() {
            return new State(this);
        }

    }

}
