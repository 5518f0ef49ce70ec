/*
 * Runs the mission confirmation screen, which either edits an existing execution or creates a new
 * one, depending on whether artifacts were passed in the request params. On a first start with an
 * empty model, onStart seeds the model from those artifacts (note, location, picture paths) or
 * from the mission id. If the model already holds data, onStart asks the view to restore instead.
 * confirmMission validates the data, shows the loader and starts the update or create request, and
 * the success and error callbacks hide the loader again. Most other methods forward straight to
 * the model or the view.
 */
package sp.app.android.screen.mission_confirmation.presenter;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import sp.app.android.manager.GpsModule;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.mission_confirmation.MissionConfirmationContract;
import sp.app.android.screen.mission_confirmation.model.State;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.Artifact;
import sp.rest.android.model.GeocoderResponse;
import sp.rest.android.model.Location;
import sp.rest.android.model.MissionDetailsVerificationMethods;
import sp.rest.android.restcall.ErrorData;

public class Presenter extends RestApiErrorPresenter<MissionConfirmationContract.View, State, MissionConfirmationContract.Model>
        implements MissionConfirmationContract.Presenter {
    /**
     * Request ids passed to the model calls, so errors reported through onError can be told apart.
     */
    private static final int REQUEST_ID_GEOCODE_LOCATION = 0;
    private static final int REQUEST_ID_UPDATE_EXECUTION = 1;
    private static final int REQUEST_ID_ADD_NEW_EXECUTION = 2;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override protected void onStart(@NonNull MissionConfirmationContract.View view) {
        // The model is empty only on a fresh start; any note, location or photo means earlier
        // state survived, so the view re-renders it instead of the model being reseeded.
        if (getModel().getNoteText() == null
                && getModel().getLastGeocodedLocation() == null
                && getModel().getChosenPhotos().isEmpty()) {
            // Edit mode: the empty string is added first so it holds index 0 ahead of any
            // pictures, and getAllPhotosCount skips it. Example: artifacts TEXT "hi", PICTURE
            // "a.jpg" give photos ["", "a.jpg"], note "hi", count 1.
            if (getArtifacts() != null) {
                getModel().addChosenPhotos(Arrays.asList(""));
                getModel().setExecutionId((String) getRequestedParam(KEY_EXECUTION_ID));
                for (Artifact a : getArtifacts()) {
                    // Types other than these three are ignored, and a repeated TEXT or LOCATION
                    // artifact overwrites the earlier one, so the last wins.
                    switch (a.getType()) {
                        case TEXT:
                            getModel().setNoteText(a.getValue());
                            break;
                        case LOCATION:
                            getModel().setLastGeocodedLocation(a.getValue());
                            break;
                        case PICTURE:
                            getModel().addChosenPhotos(Arrays.asList(a.getValue()));
                            break;
                    }
                }
                view.onRenderEdit();
            } else {
                view.onRenderNew();
                // New mode stores only the mission id, with the same empty first photo entry as
                // edit mode.
                getModel().setMissionId((String) getRequestedParam(KEY_MISSION_ID));
                getModel().addChosenPhotos(Arrays.asList(""));
            }
        } else {
            view.onRestorePreviousState();
        }
    }

    @Override public void networkErrorRetryRequested(int requestId) {
        switch (requestId) {
            default:
                break;
        }
    }

    @Override public List<MissionDetailsVerificationMethods> getVerificationMethods() {
        return (List<MissionDetailsVerificationMethods>) getRequestedParam(KEY_VERIFICATION_METHODS);
    }

    /**
     * Whether this is null is the switch between edit and new mode in onStart, confirmMission and
     * removeChosenPhoto.
     */
    @Override public List<Artifact> getArtifacts() {
        return (List<Artifact>) getRequestedParam(KEY_ARTIFACTS);
    }

    @Override public void updateExecution() {
        // Passes the original artifacts with the request id, so the model gets both the edited
        // data and what existed before.
        getModel().updateExecution(REQUEST_ID_UPDATE_EXECUTION, getArtifacts());
    }

    @Override public void addNewExecution() {
        getModel().addNewExecution(REQUEST_ID_ADD_NEW_EXECUTION);
    }

    @Override public List<String> getAddedPicturesList() {
        return getModel().getAddedPicturesList(getArtifacts());
    }

    /**
     * When validateData returns false, no request starts and the loader is not shown; otherwise
     * onMissionConfirmedSuccess or onError must hide it.
     */
    @Override public void confirmMission() {
        if (getModel().validateData(getVerificationMethods())) {
            executeOnView(view -> view.showLoader(true));
            if (getArtifacts() != null)
                updateExecution();
            else
                addNewExecution();
        }
    }

    @Override public void registerVerticalOffset(ScrollPosition scrollPosition) {
        getModel().registerVerticalOffset(scrollPosition);
    }

    @Override
    public ScrollPosition getVerticalScrollOffset() {
        return getModel().getVerticalScrollOffset();
    }

    @Override public void clearLocation() {
        getModel().clearLocation();
    }

    @Override public void geocodeLocation(Location model) {
        getModel().geocodeLocation(REQUEST_ID_GEOCODE_LOCATION, model);
    }

    @Override public String getLastGeocodedLocation() {
        return getModel().getLastGeocodedLocation();
    }

    @Override public void setNoteText(String text) {
        // Any earlier text error is cleared on every edit, before the new text is stored.
        executeOnView(MissionConfirmationContract.View::clearTextError);
        getModel().setNoteText(text);
    }

    @Override public void onGeocodeResultReceived(GeocoderResponse response) {
        executeOnView(view -> view.onGeocodeResultReceived(response));
    }

    @Override public void onMissionConfirmedSuccess() {
        executeOnView(view -> view.showLoader(false));
        executeOnView(MissionConfirmationContract.View::onFinishConfirmation);
    }

    @Override public void onValidationError(MissionDetailsVerificationMethods.TypeEnum type) {
        executeOnView(view -> view.onValidationError(type));
    }

    /**
     * The base class handles the error first, then the loader shown by confirmMission is hidden.
     */
    @Override public void onError(int requestId, ErrorData error) {
        super.onError(requestId, error);
        executeOnView(view -> view.showLoader(false));
    }


    @Override public String getNoteText() {
        return getModel().getNoteText();
    }

    @Override public boolean wasLocationAdded() {
        return getModel().wasLocationAdded();
    }

    @Override public void setWasLocationAdded(boolean wasLocationAdded) {
        getModel().setWasLocationAdded(wasLocationAdded);
    }

    @Override public GpsModule getGpsModule() {
        return getModel().getGpsModule();
    }

    @Override public void addChosenPhotos(List<String> paths) {
        getModel().addChosenPhotos(paths);
    }

    @Override public List<String> getChosenPhotos() {
        return getModel().getChosenPhotos();
    }

    @Override public int getAllPhotosCount() {
        List<String> photos = getModel().getChosenPhotos();
        // Index 0 is the empty entry added in onStart, so it is excluded; ["", "a", "b"] gives 2.
        // A null or empty list gives 0, and a non-empty list has at least one entry, so subList(1,
        // size) stays in range.
        return CollectionUtils.isNullOrEmpty(photos) ? 0 : photos.subList(1, photos.size()).size();
    }

    /**
     * In edit mode, a removed path equal to an artifact value is recorded as a deleted existing
     * picture before it leaves the list. Paths picked in this session match no artifact and are
     * only removed. A null path never matches, and only the first match is recorded.
     */
    @Override public void removeChosenPhoto(int position) {
        if (getArtifacts() != null) {
            String path = getModel().getChosenPhotos().get(position);
            // existing pictures come as artifacts, so match them by their values
            for (Artifact artifact : getArtifacts()) {
                if (path != null && path.equals(artifact.getValue())) {
                    getModel().addDeletedExistingPicturePath(path);
                    break;
                }
            }
        }
        getModel().removeChosenPhoto(position);
    }

    /**
     * Keys under which the caller supplies the request params that this presenter reads.
     */
    public static final String KEY_MISSION_ID = "key_mission_id";
    public static final String KEY_EXECUTION_ID = "key_execution_id";
    public static final String KEY_VERIFICATION_METHODS = "key_verification_methods";
    public static final String KEY_ARTIFACTS = "key_artifacts";
}
