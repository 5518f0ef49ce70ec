/*
 * Holds an immutable-field snapshot of the mission confirmation model for restoring after
 * recreation. Model.getCurrentState fills it through the Builder, and restoreWithState copies
 * every field back.
 */
package sp.app.android.screen.mission_confirmation.model;

import java.util.List;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.Location;

/**
 * <p>
 * State for View-Model restoration
 * <p>
 **/
public class State extends BaseStateImpl {
    public final String lastGeocodedLocation;
    public final String noteText;
    public final boolean wasLocationAdded;
    /**
     * The final modifier fixes only the reference; this is the model's own list, not a copy, so
     * later edits to it show here.
     */
    public final List<String> chosenPhotos;
    public final Location location;
    public final String executionId;
    public final String missionId;
    public final ScrollPosition scrollPosition;

    /**
     * Private, so instances come only from Builder.build.
     */
    private State(Builder builder) {
        this.lastGeocodedLocation = builder.lastGeocodedLocation;
        this.noteText = builder.noteText;
        this.wasLocationAdded = builder.wasLocationAdded;
        this.chosenPhotos = builder.chosenPhotos;
        this.location = builder.location;
        this.executionId = builder.executionId;
        this.missionId = builder.missionId;
        this.scrollPosition = builder.scrollPosition;
    }

    /**
     * Any field left unset stays null, or false for wasLocationAdded. Setters may be called in any
     * order and return the builder for chaining.
     */
    public static final class Builder {
        private String lastGeocodedLocation;
        private String noteText;
        private boolean wasLocationAdded;
        private List<String> chosenPhotos;
        private Location location;
        private String executionId;
        private String missionId;
        private ScrollPosition scrollPosition;

        public Builder withLastGeocodedLocation(String lastGeocodedLocation) {
            this.lastGeocodedLocation = lastGeocodedLocation;
            return this;
        }

        public Builder withNoteText(String noteText) {
            this.noteText = noteText;
            return this;
        }

        public State build() {
            return new State(this);
        }

        public Builder withWasLocationAdded(boolean wasLocationAdded) {
            this.wasLocationAdded = wasLocationAdded;
            return this;
        }

        public Builder withChosenPhotos(List<String> chosenPhotos) {
            this.chosenPhotos = chosenPhotos;
            return this;
        }

        public Builder withLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder withExecutionId(String executionId) {
            this.executionId = executionId;
            return this;
        }

        public Builder withMissionId(String missionId) {
            this.missionId = missionId;
            return this;
        }

        public Builder withScrollPosition(ScrollPosition scrollPosition) {
            this.scrollPosition = scrollPosition;
            return this;
        }
    }
}
