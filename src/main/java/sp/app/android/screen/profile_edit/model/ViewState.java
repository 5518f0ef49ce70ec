/*
 * An immutable bundle of everything the profile-edit view renders. It is built only through its
 * Builder. It carries the model's state fields plus the signed-in user's basic profile and a
 * loading flag.
 */
package sp.app.android.screen.profile_edit.model;

import java.util.List;

import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Countries;
import sp.rest.android.model.Profile;
import sp.rest.android.model.ProfileHeader;

public final class ViewState {
    public final Profile userProfile;
    public final ProfileHeader profileHeader;
    public final List<Countries> countries;
    /**
     * Separate from userProfile: this is the short profile from user data storage, the same kind
     * that avatar uploads update.
     */
    public final BasicProfile userBasicProfile;
    public final String errorMessage, chosenImagePath;
    public final Integer selectedSexPosition, selectedCountryPosition;
    /**
     * A primitive, so it defaults to false when the builder never sets it; the other fields
     * default to null.
     */
    public final boolean isDataLoading;

    /**
     * Private, so the Builder is the only way to make a ViewState; the fields are assigned by
     * reference from the builder's values.
     */
    private ViewState(Builder builder) {
        selectedSexPosition = builder.selectedSexPosition;
        selectedCountryPosition = builder.selectedCountryPosition;
        userProfile = builder.userProfile;
        profileHeader = builder.profileHeader;
        userBasicProfile = builder.userBasicProfile;
        countries = builder.countries;
        errorMessage = builder.errorMessage;
        isDataLoading = builder.isDataLoading;
        chosenImagePath = builder.chosenImagePath;
    }

    public static final class Builder {
        private Profile userProfile;
        private ProfileHeader profileHeader;
        private List<Countries> countries;
        private BasicProfile userBasicProfile;
        private String errorMessage, chosenImagePath;
        private boolean isDataLoading;
        private Integer selectedSexPosition, selectedCountryPosition;

        /**
         * An empty builder yields a ViewState with every field null and isDataLoading false.
         */
        public Builder() {
        }

        public Builder withSelectedSexPosition(Integer val) {
            selectedSexPosition = val;
            return this;
        }

        public Builder withSelectedCountryPosition(Integer val) {
            selectedCountryPosition = val;
            return this;
        }

        public Builder withUserProfile(Profile val) {
            userProfile = val;
            return this;
        }

        public Builder withProfileHeader(ProfileHeader val) {
            profileHeader = val;
            return this;
        }

        public Builder withUserBasicProfile(BasicProfile val) {
            userBasicProfile = val;
            return this;
        }

        public Builder withCountries(List<Countries> val) {
            countries = val;
            return this;
        }

        public Builder withErrorMessage(String val) {
            errorMessage = val;
            return this;
        }

        public Builder withIsDataLoading(boolean val) {
            isDataLoading = val;
            return this;
        }

        /**
         * Each call makes a new ViewState from the builder's current values, so later setter calls
         * do not change a ViewState that is already built.
         */
        public ViewState build() {
            return new ViewState(this);
        }

        public Builder withChosenImagePath(String path) {
            chosenImagePath = path;
            return this;
        }
    }
}
