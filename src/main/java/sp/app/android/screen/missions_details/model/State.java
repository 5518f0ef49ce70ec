/*
 * Immutable snapshot of the mission details model's details, scroll position and progress-button
 * position. The constructor is private, so only the Builder creates it. The model hands the
 * snapshot out from getCurrentState and restores from it only while getMillisSinceCreation stays
 * within its time limit.
 */
package sp.app.android.screen.missions_details.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.MissionDetails;

public class State extends BaseStateImpl {

    public final ScrollPosition scrollPosition;
    public final MissionDetails missionDetails;
    public final Integer executionButtonWithProgressPosition;

    private State(Builder builder) {
        scrollPosition = builder.scrollPosition;
        missionDetails = builder.missionDetails;
        executionButtonWithProgressPosition = builder.executionButtonWithProgressPosition;
    }


    /**
     * Any value not set on the Builder stays null in the built State.
     */
    public static final class Builder {

        private ScrollPosition scrollPosition;
        private MissionDetails missionDetails;

        private Integer executionButtonWithProgressPosition;

        public Builder withScrollPosition(ScrollPosition val) {
            scrollPosition = val;
            return this;
        }

        public Builder withMissionDetails(MissionDetails val) {
            missionDetails = val;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new State, so one builder can
         * produce several snapshots.
         */
        public State build() {
            return new State(this);
        }

        public Builder withExecutionButtonWithProgressPosition(Integer executionButtonWithProgressPosition) {
            this.executionButtonWithProgressPosition = executionButtonWithProgressPosition;
            return this;
        }
    }
}
