/*
 * Declares the view, presenter and model roles of the profile edit screen. The presenter also
 * implements the model's listener, receiving upload and loading completions plus REST error
 * callbacks from the model. User edits reach the presenter's save methods, which match model
 * setters such as setDesc, saveSex and the country and sex position setters. The view receives
 * whole ViewState renders, validation error messages and two separate loader toggles.
 */
package sp.app.android.screen.profile_edit;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_edit.model.State;
import sp.app.android.screen.profile_edit.model.ViewState;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Countries;
import sp.rest.android.model.Profile;
import sp.rest.android.model.ProfileHeader;
import sp.rest.android.model.Sex;

public interface ProfileEditContract {

    interface View extends BaseView, RestApiErrorView {

        /**
         * Receives the basic profile when the user is in the ghost role that the model's
         * isGhostRole reports.
         */
        void ghostUserRole(BasicProfile profile);

        void onProfileDataUploadFinish(final boolean success);

        void onViewStateRenderRequested(final ViewState viewState);

        /**
         * Carries only a message string, separate from full view state renders.
         */
        void onValidationErrorStateRenderRequested(final String errorMsg);

        void showLoader(boolean show);

        /**
         * A second loader flag, independent of showLoader.
         */
        void showDownloadLoader(boolean show);

    }

    /**
     * Because it extends the model's listener, one presenter object handles both view actions and
     * model results.
     */
    interface Presenter
            extends
            BasePresenter<
                    ProfileEditContract.View,
                    State,
                    ProfileEditContract.Model>,
            Model.OnModelListener {

        /**
         * saveChosenImagePath only stores the path, while requestAvatarUpload starts an upload.
         */
        void saveChosenImagePath(final String avatarPath);

        void requestAvatarUpload(final String avatarPath);

        void requestSendEditedProfile(final Profile profile);

        /**
         * Positions are plain int here but boxed Integer in the model, where the boxed type allows
         * an unset value.
         */
        void saveSelectedCountryPosition(int position);

        void saveSelectedSexPosition(int position);

        void saveSex(final Sex sex);

        void saveDesc(final String description);

        void savePhone(final String phone);

        void saveArea(final String area);

        void savePosition(final String position);

        void saveHiringDate(final String hiringDate);

    }

    interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {

            /**
             * Uploads report a success flag; the loading callback carries none, and the result is
             * read back through the model getters.
             */
            void onProfileEditDataUploadFinish(final boolean success);

            void onProfileEditDataLoadingFinish();

        }

        /**
         * Each request method takes a requestId that tags its request.
         */
        void getEditProfile(final int requestId);

        void requestProfileHeader(final int requestId);

        void getCountries(final int requestId);

        void setChosenImagePath(final String avatarPath);

        /**
         * The avatar path is passed in explicitly here, separately from the path stored by
         * setChosenImagePath.
         */
        void sendUserAvatar(final String avatarPath, final int requestId);

        void sendEditedProfile(final Profile profile, final int requestId);

        boolean isGhostRole();

        String getChosenImagePath();

        void saveSex(final Sex sex);

        String getErrorMessage();

        void setErrorMessage(final String errorMessage);

        void saveSelectedCountryPosition(final Integer position);

        void saveSelectedSexPosition(final Integer position);

        void setDesc(final String description);

        void setPhone(final String phone);

        void setArea(final String area);

        void setPosition(final String position);

        void setHiringDate(final String hiringDate);

        BasicProfile getBasicUserProfile();

        Integer getSelectedCountryPosition();

        Integer getSelectedSexPosition();

        /**
         * Tells whether profile data is already held, before getProfileData is read.
         */
        boolean hasProfileData();

        Profile getProfileData();

        ProfileHeader getProfileHeaderData();

        List<Countries> getCountriesData();


    }

}
