/*
 * Immutable bundle of everything the view draws in one render pass: the loading and
 * execution-ready flags, the mission details, the scroll offset and whether the user is a ghost.
 * The constructor is private, so instances come only from the Builder. Unset booleans default to
 * false and unset references to null, so a bare new Builder().build() describes a screen that is
 * not loading, not ready and has no details.
 */
package sp.app.android.screen.missions_details.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.MissionDetails;

public class ViewState {

    public final boolean isDataLoading;
    public final boolean isExecutionReady;
    public final MissionDetails missionDetails;
    public final ScrollPosition verticalScrollOffset;

    // ghost view state
    public final boolean isUserAGhost;


    private ViewState(Builder builder) {
        isDataLoading = builder.isDataLoading;
        missionDetails = builder.missionDetails;
        verticalScrollOffset = builder.verticalScrollOffset;
        isExecutionReady = builder.isExecutionReady;
        // ghost view state
        isUserAGhost = builder.isUserAGhost;
    }

    public static final class Builder {
        private boolean isDataLoading;
        private boolean isExecutionReady;
        private MissionDetails missionDetails;
        private ScrollPosition verticalScrollOffset;
        // ghost view state
        private boolean isUserAGhost;

        public Builder() {
        }

        public Builder withIsDataLoading(boolean val) {
            isDataLoading = val;
            return this;
        }

        public Builder withMissionDetails(MissionDetails val) {
            missionDetails = val;
            return this;
        }

        public Builder withVerticalScrollOffset(ScrollPosition val) {
            verticalScrollOffset = val;
            return this;
        }

        public Builder withIsExecutionReady(boolean isExecutionReady) {
            this.isExecutionReady = isExecutionReady;
            return this;
        }

        // ghost view state

        public Builder withIsUserAGhost(boolean isUserAGhost) {
            this.isUserAGhost = isUserAGhost;
            return this;
        }

        /**
         * Copies the builder's values as they stand now; later setter calls do not change
         * ViewStates already built.
         */
        public ViewState build() {
            return new ViewState(this);
        }
    }
}
