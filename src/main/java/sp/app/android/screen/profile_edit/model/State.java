/*
 * An immutable snapshot of the edit model's fields. Model.getCurrentState builds it and
 * Model.restoreWithState reads it back. Restore checks the age of the snapshot through
 * getMillisSinceCreation from BaseStateImpl and ignores a snapshot that is too old.
 */
package sp.app.android.screen.profile_edit.model;

import java.util.List;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.model.Countries;
import sp.rest.android.model.Profile;
import sp.rest.android.model.ProfileHeader;

public class State extends BaseStateImpl {
    /**
     * Public final fields hold the same references given to the builder; the profile, header and
     * country list are not copied.
     */
    public final Profile userProfile;
    public final ProfileHeader profileHeader;
    public final List<Countries> countries;
    public final String errorMessage, chosenImagePath;
    public final Integer selectedCountryPosition, selectedSexPosition;

    public State(Builder builder) {
        // The BaseStateImpl constructor runs first, so the snapshot's age is measured from this
        // construction.
        super();
        userProfile = builder.userProfile;
        profileHeader = builder.profileHeader;
        countries = builder.countries;
        errorMessage = builder.errorMessage;
        chosenImagePath = builder.chosenImagePath;
        selectedSexPosition = builder.selectedSexPosition;
        selectedCountryPosition = builder.selectedCountryPosition;
    }

    /**
     * Any setter that is not called leaves its field null in the built State, and restore then
     * copies that null into the model.
     */
    public static final class Builder {
        private Profile userProfile;
        private ProfileHeader profileHeader;
        private List<Countries> countries;
        private String errorMessage, chosenImagePath;
        private Integer selectedSexPosition, selectedCountryPosition;

        public Builder userProfile(Profile userProfile) {
            this.userProfile = userProfile;
            return this;
        }

        public Builder profileHeader(ProfileHeader mProfileHeader) {
            this.profileHeader = mProfileHeader;
            return this;
        }

        public Builder countries(List<Countries> mCountries) {
            this.countries = mCountries;
            return this;
        }

        public Builder error(String error) {
            this.errorMessage = error;
            return this;
        }

        public Builder chosenImagePath(String path) {
            this.chosenImagePath = path;
            return this;
        }

        public State build() {
            // Each call makes a new State from the builder's current values, so one builder can
            // produce several snapshots.
            return new State(this);
        }

        public Builder selectedSexPosition(Integer mSelectedSexPosition) {
            this.selectedSexPosition = mSelectedSexPosition;
            return this;
        }

        public Builder selectedCountryPosition(Integer mSelectedCountryPosition) {
            this.selectedCountryPosition = mSelectedCountryPosition;
            return this;
        }
    }
}
