/*
 * Holds the profile-edit screen's data and runs its network calls. Loading is a chain:
 * requestProfileHeader fetches the header, its success starts getEditProfile, that success starts
 * getCountries, and the countries' success tells the listener loading is done. An error at any
 * step stops the chain and goes to the listener's onError. Field edits go through the shared
 * Profile builder into mUserProfile. getCurrentState and restoreWithState save and restore these
 * fields across recreation.
 */
package sp.app.android.screen.profile_edit.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_edit.ProfileEditContract;
import sp.app.android.util.FileUtils;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.relative_data.DataChangeRegister;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Countries;
import sp.rest.android.model.Profile;
import sp.rest.android.model.ProfileHeader;
import sp.rest.android.model.Sex;
import sp.rest.android.model.UserRole;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class Model extends BaseNetworkModuleModel<ProfileEditContract.Model.OnModelListener> implements ProfileEditContract.Model {
    private final String TAG = "profile_edit.model";
    private static final int REQUEST_ID_USER_PROFILE = 1;
    private static final int REQUEST_ID_COUNTRIES = 2;
    /**
     * Field initializers run after the super constructor returns, so the user id is read once from
     * the user data storage when the model is built. It stays fixed for this instance even if the
     * stored profile changes later.
     */
    private final String PHOTO_NAME = "user_avatar" + getUserId();
    private Profile mUserProfile;
    private ProfileHeader mProfileHeader;
    private List<Countries> mCountries;
    private String mErrorMessage, mChosenImagePath;
    /**
     * Spinner indices kept apart from the profile values, so a selection made before the data
     * arrives can be restored; null means nothing was chosen.
     */
    private Integer mSelectedCountryPosition, mSelectedSexPosition;
    /**
     * Starts from the loaded or restored profile and collects the values passed to the setters
     * below. Each setter replaces mUserProfile with a profile built from it, so the fields that
     * were not edited keep their loaded values.
     */
    private Profile.Builder builder = new Profile.Builder();

    public Model(ProfileEditContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Nullable
    @Override
    public sp.app.android.screen.profile_edit.model.State getCurrentState() {
        // The Profile builder is not saved; restoreWithState rebuilds it from userProfile.
        return new sp.app.android.screen.profile_edit.model.State.Builder()
                .userProfile(mUserProfile)
                .profileHeader(mProfileHeader)
                .countries(mCountries)
                .error(mErrorMessage)
                .chosenImagePath(mChosenImagePath)
                .selectedSexPosition(mSelectedSexPosition)
                .selectedCountryPosition(mSelectedCountryPosition)
                .build();
    }

    @Override
    public void restoreWithState(@NonNull sp.app.android.screen.profile_edit.model.State state) {
        // A state older than the allowed duration is ignored entirely, and every field keeps its
        // current value, usually null on a fresh model.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            mUserProfile = state.userProfile;
            // If no profile was saved, the builder stays as it was, so later setters still start
            // from it.
            if (mUserProfile != null) {
                builder = new Profile.Builder(mUserProfile);
            }
            mProfileHeader = state.profileHeader;
            mCountries = state.countries;
            mErrorMessage = state.errorMessage;
            mChosenImagePath = state.chosenImagePath;
            mSelectedCountryPosition = state.selectedCountryPosition;
            mSelectedSexPosition = state.selectedSexPosition;
        }
    }

    @Override
    public void onDestroy() {
        // Every call in this model is enqueued on this register, so pending callbacks are
        // cancelled here and will not reach the listener after destroy.
        getRestCallRegister().cancelActive();
    }

    @Override
    public void saveSelectedSexPosition(Integer selectedItemPosition) {
        mSelectedSexPosition = selectedItemPosition;
    }

    @Override
    public void saveSelectedCountryPosition(Integer position) {
        mSelectedCountryPosition = position;
    }

    @Override
    public Integer getSelectedCountryPosition() {
        return mSelectedCountryPosition;
    }

    @Override
    public Integer getSelectedSexPosition() {
        return mSelectedSexPosition;
    }

    @Override
    public void saveSex(Sex sex) {
        // Goes through the shared builder like the other setters, so the new sex is merged into
        // the profile being edited.
        mUserProfile = builder
                .sex(sex)
                .build();
    }

    @Override
    public Profile getProfileData() {
        return mUserProfile;
    }

    @Override
    public ProfileHeader getProfileHeaderData() { return mProfileHeader; }

    @Override
    public List<Countries> getCountriesData() {
        return mCountries;
    }

    @Override
    public void requestProfileHeader(final int requestId) {
        // First link of the loading chain; requestId is used only if this header call fails.
        RestCall<ProfileHeader> call = getApiProvider().getProfileApi().getProfileHeader(getUserId());
        call.enqueue(getRestCallRegister(), new RestCallback<ProfileHeader>() {
            @Override
            public void onSuccess(RestCall<ProfileHeader> call, Response<ProfileHeader> response) {
                mProfileHeader = response.body();
                // Continues the chain instead of notifying the listener. A failure of the profile
                // call is therefore reported with id 1, not with the caller's requestId.
                getEditProfile(REQUEST_ID_USER_PROFILE);
            }

            @Override
            public void onError(RestCall<ProfileHeader> call, ErrorData errorData) {
                getListener().onError(requestId, errorData);
            }

            // A cancelled call ends the chain silently; the listener gets neither finish nor
            // error.
            @Override
            public void onCanceled(RestCall<ProfileHeader> call) {
            }
        });
    }

    @Override
    public void getEditProfile(final int requestId) {
        RestCall<Profile> call = getApiProvider().getProfileApi().getProfile(getUserId());
        call.enqueue(getRestCallRegister(), new RestCallback<Profile>() {
            @Override
            public void onSuccess(RestCall<Profile> call, Response<Profile> response) {
                mUserProfile = response.body();
                // Resets the builder to the server copy, so edits made before this response
                // arrives are dropped.
                builder = new Profile.Builder(mUserProfile);
                // Third step of the chain; its failure is reported with id 2.
                getCountries(REQUEST_ID_COUNTRIES);
            }

            @Override
            public void onError(RestCall<Profile> call, ErrorData errorData) {
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Profile> call) {
            }
        });
    }

    @Override
    public void getCountries(final int requestId) {
        RestCall<List<Countries>> call = getApiProvider().getProfileApi().getCountries();
        call.enqueue(getRestCallRegister(), new RestCallback<List<Countries>>() {
            @Override
            public void onSuccess(RestCall<List<Countries>> call, Response<List<Countries>> response) {
                mCountries = response.body();
                // Signals that the header, profile and countries have all arrived. Each is stored
                // from response.body() unchecked, so any of them may be null.
                getListener().onProfileEditDataLoadingFinish();
            }

            @Override
            public void onError(RestCall<List<Countries>> call, ErrorData errorData) {
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<List<Countries>> call) {
            }
        });
    }

    private String getUserId() {
        // Reads the current profile from storage on each call; a null current profile would throw
        // here, including from the PHOTO_NAME initializer.
        return getUserDataStorage().getCurrentProfile().getProfileId();
    }

    @Override
    public BasicProfile getBasicUserProfile() {
        return getUserDataStorage().getCurrentProfile();
    }

    @Override
    public void sendEditedProfile(Profile editedProfile, final int requestId) {
        // The PROFILE change is raised before the request is sent, so it is raised whether the
        // upload succeeds, fails or is cancelled.
        getDataChangeRegister().raiseChange(DataChangeRegister.DataType.PROFILE);

        // Sends the profile passed in, which need not be mUserProfile; the response body is not
        // stored.
        RestCall<Profile> call = getApiProvider().getProfileApi().sendEditedProfile(editedProfile);
        call.enqueue(getRestCallRegister(), new RestCallback<Profile>() {
            @Override
            public void onSuccess(RestCall<Profile> call, Response<Profile> response) {
                getListener().onProfileEditDataUploadFinish(true);
            }

            @Override
            public void onError(RestCall<Profile> call, ErrorData errorData) {
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Profile> call) {
                Log.d(TAG, "onCancel");
            }
        });
    }

    @Override
    public void sendUserAvatar(final String path, final int requestId) {
        getDataChangeRegister().raiseChange(DataChangeRegister.DataType.PROFILE);
        // Builds the multipart part from the file at path, named with the per-user PHOTO_NAME.
        final MultipartBody.Part avatar = FileUtils.getMultipartBodyPartFromImageFile(path, PHOTO_NAME);
        RestCall<BasicProfile> call = getNetworkModule().getApiProvider().getProfileApi().updateAvatar(avatar);
        call.enqueue(getRestCallRegister(), new RestCallback<BasicProfile>() {
            @Override
            public void onSuccess(RestCall<BasicProfile> call, Response<BasicProfile> response) {
                BasicProfile mBasicProfile = response.body();
                // Local storage is updated only when the server returns a body with an avatar URL,
                // but the listener below is told the upload succeeded in any case.
                if (mBasicProfile != null && mBasicProfile.getAvatarUrl() != null) {
                    updateBasicProfile(mBasicProfile.getAvatarUrl());
                }
                getListener().onProfileEditDataUploadFinish(true);
            }

            @Override
            public void onError(RestCall<BasicProfile> call, ErrorData errorData) {
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<BasicProfile> call) {
            }
        });
    }

    private UserDataStorage getUserDataStorage() {
        // Looks the storage up by its resource id on every call, and casts the result, so the
        // provider must register a UserDataStorage under that id.
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }

    @Override
    public boolean isGhostRole() {
        UserDataStorage userDataStorage = (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
        // Calls equals on the stored role, so a null current role throws here.
        return userDataStorage.getCurrentRole().equals(UserRole.GHOST);
    }

    /**
     * Replaces the stored basic profile with a new one that has the new avatar URL. Only the
     * avatar, the avatar background, the name and the id are set on it, so any other BasicProfile
     * field is not carried over.
     */
    private void updateBasicProfile(String avatarUrl) {
        BasicProfile currentProfile = getUserDataStorage().getCurrentProfile();
        BasicProfile.Builder builder = new BasicProfile.Builder<>();
        builder.avatarUrl(avatarUrl);
        builder.avatarBackgroundUrl(currentProfile.getAvatarBackgroundUrl());
        builder.name(currentProfile.getName());
        builder.profileId(currentProfile.getProfileId());
        getUserDataStorage().setCurrentProfile(builder.build());
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public void setPhone(String phone) {
        mUserProfile = builder
                .phone(phone)
                .build();
    }

    @Override
    public boolean hasProfileData() {
        // True once a profile has been loaded, restored or built by one of the setters.
        return mUserProfile != null;
    }

    @Override
    public void setArea(String area) {
        mUserProfile = builder
                .region(area)
                .build();
    }

    @Override
    public void setDesc(String desc) {
        mUserProfile = builder
                .description(desc)
                .build();
    }

    @Override
    public void setPosition(String position) {
        mUserProfile = builder
                .position(position)
                .build();
    }

    @Override
    public void setHiringDate(String date) {
        mUserProfile = builder
                .hiringDate(date)
                .build();
    }

    @Override
    public void setChosenImagePath(String path) {
        mChosenImagePath = path;
    }

    @Override
    public String getChosenImagePath() {
        // Holds only the local path chosen for upload; sendUserAvatar takes its path as an
        // argument and does not read this.
        return mChosenImagePath;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }
}
