package sp.app.android.screen.mission_confirmation;

import java.util.List;

import sp.app.android.manager.GpsModule;
import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.mission_confirmation.model.State;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.Artifact;
import sp.rest.android.model.GeocoderResponse;
import sp.rest.android.model.Location;
import sp.rest.android.model.MissionDetailsVerificationMethods;

/**
 * <p>
 * A contract between model , view and presenter
 * <p>
 **/
public interface MissionConfirmationContract {

    /**
     * Holds the screen's editable data and makes the network calls. Results come back
     * asynchronously through OnModelListener rather than as return values. The exception is
     * validateData, which also returns its verdict.
     */
    interface Model extends BaseModel<State> {
        /**
         * Callbacks from the model to the presenter. Failures from geocoding and from saving go to
         * onError with the request ID that was passed to the call that started them.
         */
        interface OnModelListener extends OnRestApiErrorListener {
            /**
             * Called when method {@link Model#geocodeLocation(int, Location)} was successfully executed
             *
             * @param response - payload from server
             */
            void onGeocodeResultReceived(GeocoderResponse response);

            /**
             * Fires after the server accepts a new or updated execution. It also fires straight
             * away when an update finds nothing changed, in which case no request is sent.
             */
            void onMissionConfirmedSuccess();

            /**
             * Can fire several times during one validateData call, once for each required
             * verification type that is not met, before that call returns false. It fires once per
             * unmet method, so two required methods of the same type can produce two calls.
             */
            void onValidationError(MissionDetailsVerificationMethods.TypeEnum type);
        }

        /**
         * Get the address based on current location
         *
         * @param requestId - request ID
         * @param location  - {@link Location} object that represents current location
         */
        void geocodeLocation(int requestId, Location location);

        /**
         * Get last geocoded location
         *
         * @return last geocoded location
         */
        String getLastGeocodedLocation();

        /**
         * Set note text
         *
         * @param noteText - the text that will be given to note
         */
        void setNoteText(String noteText);

        /**
         * Get text attached to mission
         *
         * @return text attached to mission
         */
        String getNoteText();

        /**
         * Check if location was added to mission
         *
         * @return true if was added, false otherwise
         */
        boolean wasLocationAdded();

        /**
         * Set whether location was added
         *
         * @param wasLocationAdded - location added
         */
        void setWasLocationAdded(boolean wasLocationAdded);

        /**
         * Get GPS module for location
         *
         * @return instance of {@link GpsModule}
         */
        GpsModule getGpsModule();

        /**
         * Method for adding chosen photos paths
         *
         * @param photos - list of photo paths
         */
        void addChosenPhotos(List<String> photos);

        /**
         * Get list of chosen photos paths by user
         *
         * @return list of photos paths
         */
        List<String> getChosenPhotos();

        /**
         * Method for removing photo from chosen photo by user
         *
         * @param position - position of photo path in chosen photos list
         */
        void removeChosenPhoto(int position);

        /**
         * Method to set last geocoded location
         *
         * @param geocoded formatted address as address
         */
        void setLastGeocodedLocation(String geocoded);


        /**
         * Method for data validation
         *
         * @param verificationMethods for current missions
         * @return true if all validated, otherwise false
         */
        boolean validateData(List<MissionDetailsVerificationMethods> verificationMethods);

        /**
         * Method that returns all newly added pictures
         *
         * @param initialArtifacts as current state of user artifacts
         * @return all new added pictures
         */
        List<String> getAddedPicturesList(List<Artifact> initialArtifacts);

        /**
         * Method that updates existing execution
         *
         * @param requestId        id for request
         * @param initialArtifacts as current state of user artifacts
         */
        void updateExecution(int requestId, List<Artifact> initialArtifacts);

        /**
         * Method that creates new execution on server
         *
         * @param requestId id for request
         */
        void addNewExecution(int requestId);

        /**
         * Method for setting current execution id
         *
         * @param executionId as current mission executionId
         */
        void setExecutionId(String executionId);

        /**
         * Method that adds all previously existing pictures that were deleted by user
         *
         * @param path to deleted artifacts
         */
        void addDeletedExistingPicturePath(String path);

        /**
         * Method that sets current mission id
         *
         * @param missionId set current mission id
         */
        void setMissionId(String missionId);

        /**
         * Method for storing current scroll offset of the screen
         *
         * @param scrollPosition - current screen offset
         */
        void registerVerticalOffset(ScrollPosition scrollPosition);

        /**
         * Method that returns current screen vertical offset
         *
         * @return current screen vertical offset
         */
        ScrollPosition getVerticalScrollOffset();

        /**
         * Method for clearing location
         */
        void clearLocation();
    }

    /**
     * Extends OnModelListener so the model reports straight to the presenter. Unlike the model
     * methods, these take no request ID, and confirmMission, updateExecution and addNewExecution
     * return nothing. Outcomes reach the view only through the View callbacks.
     */
    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {

        /**
         * Get the address based on current location
         *
         * @param location - represents current location
         */
        void geocodeLocation(Location location);

        /**
         * Get last geocoded location
         *
         * @return last geocoded location
         */
        String getLastGeocodedLocation();

        /**
         * Set note text
         *
         * @param noteText - the text that will be given to note
         */
        void setNoteText(String noteText);

        /**
         * Get text attached to mission
         *
         * @return text attached to mission
         */
        String getNoteText();

        /**
         * Check if location was added to mission
         *
         * @return true if was added, false otherwise
         */
        boolean wasLocationAdded();

        /**
         * Set whether location was added
         *
         * @param wasLocationAdded - location added
         */
        void setWasLocationAdded(boolean wasLocationAdded);

        /**
         * Get GPS module for location
         *
         * @return instance of {@link GpsModule}
         */
        GpsModule getGpsModule();

        /**
         * Method for adding chosen photos paths
         *
         * @param photos - list of photo paths
         */
        void addChosenPhotos(List<String> photos);

        /**
         * Get list of chosen photos paths by user
         *
         * @return list of photos paths
         */
        List<String> getChosenPhotos();

        /**
         * Method for removing photo from chosen photo by user
         *
         * @param position - position of photo path in chosen photos list
         */
        void removeChosenPhoto(int position);

        /**
         * Method for confirming mission
         */
        void confirmMission();

        /**
         * Method which returns user added pictures count
         *
         * @return pictures count
         */
        int getAllPhotosCount();

        /**
         * Method for retrieving verificationMethods for current mission
         *
         * @return list of {@link MissionDetailsVerificationMethods}
         */
        List<MissionDetailsVerificationMethods> getVerificationMethods();

        /**
         * Method that returns all newly added pictures
         */
        List<String> getAddedPicturesList();

        /**
         * Method that updates existing execution
         */
        void updateExecution();

        /**
         * Method that creates new execution on server
         */
        void addNewExecution();

        /**
         * Method for returning artifacts
         *
         * @return artifacts to user
         */
        List<Artifact> getArtifacts();

        /**
         * Method for storing current scroll offset of the screen
         *
         * @param scrollPosition - current screen offset
         */
        void registerVerticalOffset(ScrollPosition scrollPosition);

        /**
         * Method that returns current screen vertical offset
         *
         * @return current screen vertical offset
         */
        ScrollPosition getVerticalScrollOffset();

        /**
         * Method for clearing location
         */
        void clearLocation();
    }


    /**
     * Adds the REST error display methods of RestApiErrorView to the base view contract.
     * onValidationError can arrive once per unmet required type, and onGeocodeResultReceived can
     * carry a null response. Each onValidationError call reports a single type.
     */
    interface View extends BaseView, RestApiErrorView {
        /**
         * Method that renders the view for a new execution
         */
        void onRenderNew();

        /**
         * Method that renders the view for editing an existing execution
         */
        void onRenderEdit();

        /**
         * Invoked when the address was retrieved
         *
         * @param geocoderResponse - the object that contains address
         */
        void onGeocodeResultReceived(GeocoderResponse geocoderResponse);

        /**
         * Method that is invoked when confirmation is finished
         */
        void onFinishConfirmation();

        /**
         * Method that shows progress indicator
         *
         * @param show true if shown, false if hidden
         */
        void showLoader(boolean show);

        /**
         * Method that is invoked when validation error is occurred
         *
         * @param type - type of validation
         */
        void onValidationError(MissionDetailsVerificationMethods.TypeEnum type);

        /**
         * Method that clears text error
         */
        void clearTextError();

        /**
         * Method that restores previous state
         */
        void onRestorePreviousState();
    }
}
