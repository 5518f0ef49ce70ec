/*
 * Drives the profile-edit screen between its view and model. On start it renders one of three
 * things: the ghost-role view, a full ViewState from data the model already holds, or a loading
 * ViewState followed by a profile header request. View edits pass straight into the model. Profile
 * and avatar uploads share an outstanding-request counter and a failure flag, so that success and
 * error callbacks together produce one loader hide and at most one result per batch. Validation
 * errors are stored in the model and rendered; all other errors go to the base class.
 */
package sp.app.android.screen.profile_edit.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_edit.ProfileEditContract;
import sp.app.android.screen.profile_edit.model.State;
import sp.app.android.screen.profile_edit.model.ViewState;
import sp.rest.android.model.Countries;
import sp.rest.android.model.Profile;
import sp.rest.android.model.Sex;
import sp.rest.android.restcall.ErrorData;

public class Presenter
    extends RestApiErrorPresenter<ProfileEditContract.View, State, ProfileEditContract.Model>
    implements ProfileEditContract.Presenter {

  private static final int REQUEST_ID_PROFILE_HEADER = 0;
  private static final int REQUEST_ID_UPDATE_PROFILE = 3;
  private static final int REQUEST_ID_UPDATE_AVATAR = 4;

  /**
   * Canonical name of the runtime class, so a subclass logs under its own name.
   */
  protected final String TAG = getClass().getCanonicalName();
  /**
   * Uploads sent but not yet answered: raised by the two request methods and lowered by the
   * upload-finish callback and by upload errors in onError.
   */
  private int requestCounter = 0;
  /** Set when any upload of the current overlapping batch has reported failure. */
  private boolean uploadFailed = false;

  public Presenter(@NonNull PresenterReqParams requestedParams) {
    super(requestedParams);
  }

  /**
   * The checks run in order, so a ghost role wins even when profile data is present, and the
   * header is requested only when neither case applies.
   */
  @Override protected void onStart(@NonNull ProfileEditContract.View view) {
    final ProfileEditContract.Model model = getModel();
    if (model.isGhostRole()) {
      view.ghostUserRole(getModel().getBasicUserProfile());
    } else if (model.hasProfileData()) {
      view.onViewStateRenderRequested(createViewStateForData());
    } else {
      // The loading ViewState is rendered before the header request goes out; it carries only the
      // loading flag, and every other field keeps its builder default.
      view.onViewStateRenderRequested(createViewStateForDataLoading());
      model.requestProfileHeader(REQUEST_ID_PROFILE_HEADER);
    }
  }

  /**
   * Snapshots everything the model holds, including selected spinner positions, the chosen image
   * path and any stored error message, so a re-render brings back the user's choices.
   */
  private ViewState createViewStateForData() {
    final ProfileEditContract.Model modelState = getModel();
    return new ViewState.Builder().withIsDataLoading(false)
        .withUserBasicProfile(modelState.getBasicUserProfile())
        .withUserProfile(modelState.getProfileData())
        .withCountries(getCountries())
        .withErrorMessage(modelState.getErrorMessage())
        .withProfileHeader(modelState.getProfileHeaderData())
        .withSelectedCountryPosition(modelState.getSelectedCountryPosition())
        .withSelectedSexPosition(modelState.getSelectedSexPosition())
        .withChosenImagePath(modelState.getChosenImagePath())
        .build();
  }

  private ViewState createViewStateForDataLoading() {
    return new ViewState.Builder().withIsDataLoading(true).build();
  }

  /**
   * Renders the full data first and then hides the download loader, which is separate from the
   * upload loader driven by showLoader.
   */
  @Override public void onProfileEditDataLoadingFinish() {
    executeOnView(view -> {
      view.onViewStateRenderRequested(createViewStateForData());
      view.showDownloadLoader(false);
    });
  }

  @Override public void onProfileEditDataUploadFinish(boolean isSuccess) {
    // Profile and avatar uploads can overlap. With two sent, the first answer leaves 1 and reports
    // nothing. The second reaches 0 and reports that answer's result, or, when an earlier answer
    // failed, only hides the loader so the screen stays open.
    requestCounter--;

    if (requestCounter == 0) {
      if (uploadFailed) {
        uploadFailed = false;
        executeOnView(view -> view.showLoader(false));
      } else {
        executeOnView(view -> view.onProfileDataUploadFinish(isSuccess));
      }
    }
    if (requestCounter == -1) {
      Log.v(TAG, "request counter -1, more response then request ");
    }
  }

  @Override public void requestSendEditedProfile(final Profile editedProfile) {
    executeOnView(view -> view.showLoader(true));
    // The counter goes up before the model call, so the answer's decrement has a matching
    // increment; sending profile then avatar leaves it at 2.
    requestCounter++;
    getModel().sendEditedProfile(editedProfile, REQUEST_ID_UPDATE_PROFILE);
  }

  @Override public void requestAvatarUpload(String imagePath) {
    executeOnView(view -> view.showLoader(true));
    requestCounter++;
    getModel().sendUserAvatar(imagePath, REQUEST_ID_UPDATE_AVATAR);
  }

  @Override public void savePhone(String phone) {
    getModel().setPhone(phone);
  }

  @Override public void saveArea(String area) {
    getModel().setArea(area);
  }

  @Override public void saveDesc(String desc) {
    getModel().setDesc(desc);
  }

  @Override public void savePosition(String position) {
    getModel().setPosition(position);
  }

  @Override public void saveHiringDate(String date) {
    getModel().setHiringDate(date);
  }

  @Override public void saveChosenImagePath(String imagePath) {
    getModel().setChosenImagePath(imagePath);
  }

  private List<Countries> getCountries() {
    return getModel().getCountriesData();
  }

  @Override public void saveSelectedSexPosition(int selectedItemPosition) {
    getModel().saveSelectedSexPosition(selectedItemPosition);
  }

  @Override public void saveSelectedCountryPosition(int position) {
    getModel().saveSelectedCountryPosition(position);
  }

  @Override public void saveSex(Sex sex) {
    getModel().saveSex(sex);
  }

  @Override public void networkErrorRetryRequested(int requestId) {
    // Only id 0, which equals REQUEST_ID_PROFILE_HEADER, is retried: the download loader is shown
    // again and the header re-requested, while any other id does nothing.
    switch (requestId) {
      case 0:
        executeOnView(view -> view.showDownloadLoader(true));
        getModel().requestProfileHeader(REQUEST_ID_PROFILE_HEADER);
        break;
    }
  }

  @Override public void onError(int requestId, @NonNull ErrorData errorData) {

    // Upload errors count as answers too, so the loader hides only once no upload is left
    // outstanding. A failed load (header, profile or countries) is no upload's answer.
    if (requestId == REQUEST_ID_UPDATE_PROFILE || requestId == REQUEST_ID_UPDATE_AVATAR) {
      // Example: with 2 outstanding, an avatar error leaves 1 and sets the flag, so the loader
      // stays; the later profile success reaches 0, sees the flag and only hides the loader.
      requestCounter--;
      uploadFailed = true;

      if (requestCounter == 0) {
        // When the error is the last answer, the flag is cleared at once so the next batch starts
        // without it.
        uploadFailed = false;
        executeOnView(view -> view.showLoader(false));
      }
      if (requestCounter == -1) {
        Log.v(TAG, "request counter -1, more response then request ");
      }
    }

    // The validation check runs for every request id and comes after the counter update, so an
    // upload's validation error still counts as its answer.
    if (errorData.getCode() == ErrorData.Code.VALIDATION) {
      getModel().setErrorMessage(errorData.getValidationData().getMessage());
      invalidDataEntered(getModel().getErrorMessage());
    } else {
      super.onError(requestId, errorData);
    }
  }

  /**
   * The message is read back from the model, so a later createViewStateForData renders the same
   * text.
   */
  private void invalidDataEntered(String message) {
    executeOnView(view -> view.onValidationErrorStateRenderRequested(message));
  }
}
