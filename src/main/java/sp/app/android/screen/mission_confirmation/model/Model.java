/*
 * Holds the draft of a mission confirmation (note text, geocoded address and location, chosen
 * photo paths) and turns it into network calls. The presenter fills it through the setters, asks
 * for a reverse geocode of a GPS fix, and checks the draft with validateData before submitting. It
 * then submits either with addNewExecution, posting against mMissionId, or with updateExecution,
 * posting against mExecutionId. Results go back only through the OnModelListener callbacks:
 * geocode result, success, validation error, or error carrying the caller's requestId. Each
 * chosen-photo path is counted, validated and uploaded starting from the second list entry; the
 * first entry is always skipped.
 */
package sp.app.android.screen.mission_confirmation.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;

import sp.app.android.manager.GpsModule;
import sp.app.android.manager.GpsModuleImpl;
import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.mission_confirmation.MissionConfirmationContract;
import sp.app.android.util.CollectionUtils;
import sp.app.android.util.FileUtils;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.StringUtils;
import sp.rest.android.model.Artifact;
import sp.rest.android.model.GeocoderResponse;
import sp.rest.android.model.Location;
import sp.rest.android.model.MissionDetailsVerificationMethods;
import sp.rest.android.model.NewExecutionRequest;
import sp.rest.android.model.UpdateExecutionRequest;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

/**
 * <p>
 * Implementation of {@link MissionConfirmationContract.Model}
 * This model uses {@link MissionConfirmationContract.Model.OnModelListener} for notifying presenters about model information
 * </p>
 **/
public class Model extends BaseNetworkModuleModel<MissionConfirmationContract.Model.OnModelListener> implements MissionConfirmationContract.Model {

    /**
     * Prefix for the names of the uploaded image parts, numbered from 1 (artifacts1, artifacts2,
     * ...).
     */
    private static final String NAME_ARTIFACTS = "artifacts";
    /**
     * Form field name for the JSON part; both addNewExecution and updateExecution send their JSON
     * under this name.
     */
    private static final String NEW_EXECUTION_REQUEST_BODY = "NewExecutionRequestBody";
    private static final String UPDATE_EXECUTION_REQUEST_BODY = "UpdateExecutionRequestBody";
    /**
     * Formatted address string; a null or empty value here fails a required LOCATION check, and
     * updateExecution compares it to the old location artifact.
     */
    private String mLastGeocodedLocation;
    private String mMissionId;
    private String mNoteText;
    private boolean mWasLocationAdded;
    /**
     * Created lazily on first add or get, so it can be null until then or after restoring a state
     * that held null.
     */
    private List<String> mChosenPhotos;
    private List<String> mDeletedExistingArtifacts;
    /**
     * Coordinates, accuracy and name that are sent to the server; set only by a geocode result, a
     * restore, or cleared by clearLocation.
     */
    private Location mLocation;
    /**
     * Never assigned in this class, so getGpsModule always builds a new GpsModuleImpl.
     */
    private GpsModule mGpsModule;
    private String mExecutionId;
    private ScrollPosition mScrollPosition;

    /**
     * Constructor with the presenter subscription and the service provider
     *
     * @param listener        - implementation of listener
     * @param serviceProvider - instance of {@link ServiceProvider}
     */
    public Model(MissionConfirmationContract.Model.OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    /**
     * Snapshot of eight fields for restoration; mDeletedExistingArtifacts and mGpsModule are not
     * included, so they do not survive a restore. The chosen-photo list is handed over by
     * reference.
     */
    @Override
    @Nullable
    public State getCurrentState() {
        return new State.Builder()
                .withLastGeocodedLocation(mLastGeocodedLocation)
                .withNoteText(mNoteText)
                .withWasLocationAdded(mWasLocationAdded)
                .withChosenPhotos(mChosenPhotos)
                .withLocation(mLocation)
                .withExecutionId(mExecutionId)
                .withMissionId(mMissionId)
                .withScrollPosition(mScrollPosition)
                .build();
    }

    /**
     * Overwrites every stored field, including with nulls, so restoring a state built before any
     * edits resets the draft.
     */
    @Override
    public void restoreWithState(@NonNull State state) {
        mLastGeocodedLocation = state.lastGeocodedLocation;
        mNoteText = state.noteText;
        mWasLocationAdded = state.wasLocationAdded;
        mChosenPhotos = state.chosenPhotos;
        mLocation = state.location;
        mExecutionId = state.executionId;
        mMissionId = state.missionId;
        mScrollPosition = state.scrollPosition;
    }

    /**
     * Cancels the rest calls still held by the register when the screen is torn down.
     */
    @Override
    public void onDestroy() {
        getRestCallRegister().cancelActive();
    }

    @Override
    public void ping() {
        super.ping();
    }

    /**
     * Sends the fix's latitude and longitude as strings to the reverse-geocode API. Results arrive
     * asynchronously through the callback below; failures are reported with the given requestId.
     */
    @Override
    public void geocodeLocation(int requestId, Location location) {
        RestCall<GeocoderResponse> geocodedAddress = getNetworkModule()
                .getApiProvider()
                .getGeocodeApi()
                .reverseGeocode(
                        String.valueOf(location.getLat()),
                        String.valueOf(location.getLon()));

        geocodedAddress.enqueue(new RestCallback<GeocoderResponse>() {
            @Override
            public void onSuccess(RestCall<GeocoderResponse> call, Response<GeocoderResponse> response) {
                GeocoderResponse body = response.body();
                // With a body and an address, both the address and a named copy of the location
                // are stored. With a body but no address, the raw fix is kept and the address is
                // left as it was. With no body, nothing is stored.
                if (body != null){
                    String address = body.getFormattedAddress();
                    if(address!=null){
                        mLastGeocodedLocation = address;
                        mLocation = new Location.Builder()
                                .withName(mLastGeocodedLocation)
                                .withAccuracy(location.getAccuracy())
                                .withLat(location.getLat())
                                .withLon(location.getLon())
                                .build();
                    } else {
                        mLocation = location;
                    }
                }
                // The listener is told in every success case, even when the body is null.
                getListener().onGeocodeResultReceived(response.body());
            }

            @Override
            public void onError(RestCall call, ErrorData errorData) {
                getListener().onError(requestId, errorData);
            }

            // A cancelled call sends no callback, so the listener hears neither success nor error.
            @Override
            public void onCanceled(RestCall<GeocoderResponse> call) { }
        });
    }

    @Override
    public String getLastGeocodedLocation() {
        return mLastGeocodedLocation;
    }

    @Override
    public void setNoteText(String noteText) {
        mNoteText = noteText;
    }

    @Override
    public String getNoteText() {
        return mNoteText;
    }

    @Override
    public boolean wasLocationAdded() {
        return mWasLocationAdded;
    }

    @Override
    public void setWasLocationAdded(boolean wasLocationAdded) {
        mWasLocationAdded = wasLocationAdded;
    }

    @Override
    public GpsModule getGpsModule() {
        return mGpsModule == null ?
                new GpsModuleImpl() :
                    mGpsModule;
    }

    /**
     * Adds each path once; a path already in the list, or repeated within photos, is skipped, so
     * the list order is first-seen order.
     */
    @Override
    public void addChosenPhotos(List<String> photos) {
        initChosenPhotosListIfNeeded();

        for (String path : photos) {
            if(!mChosenPhotos.contains(path)){
                mChosenPhotos.add(path);
            }
        }
    }

    private void initChosenPhotosListIfNeeded() {
        if(mChosenPhotos == null) {
            mChosenPhotos = new ArrayList<>();
        }
    }

    @Override
    public List<String> getChosenPhotos() {
        initChosenPhotosListIfNeeded();
        return mChosenPhotos;
    }

    /**
     * The position indexes the same list that getChosenPhotos returns, including its first entry.
     */
    @Override
    public void removeChosenPhoto(int position) {
        mChosenPhotos.remove(position);
    }

    @Override
    public void setLastGeocodedLocation(String geocoded) {
        mLastGeocodedLocation = geocoded;
    }

    /**
     * Checks every required method and does not stop at the first failure, so several
     * onValidationError calls can fire in one run. For example, with LOCATION and TEXT required,
     * an address set and an empty note, this fires only TEXT and returns false.
     */
    @Override
    public boolean validateData(List<MissionDetailsVerificationMethods> verificationMethods) {
        boolean result = true;
        // Methods that are not required are never checked.
        List<MissionDetailsVerificationMethods> requiredVerificationMethods = CollectionUtils
                .filter(verificationMethods, MissionDetailsVerificationMethods::isRequired);
        for (MissionDetailsVerificationMethods verificationMethod:
             requiredVerificationMethods) {
            MissionDetailsVerificationMethods.TypeEnum type = verificationMethod.getType();
            switch(type){
                case LOCATION:
                    if(StringUtils.isEmpty(mLastGeocodedLocation)){
                        result = false;
                        getListener().onValidationError(type);
                    }
                    break;
                case TEXT:
                    if(StringUtils.isEmpty(mNoteText)){
                        result = false;
                        getListener().onValidationError(type);
                    }
                    break;
                // Needs a non-null chosen list with at least one entry; the check passes only with
                // two or more entries, because the first is excluded.
                case PICTURE:
                    if(!CollectionUtils.hasItems(
                            mChosenPhotos.subList(1, mChosenPhotos.size()))){
                        result = false;
                        getListener().onValidationError(type);
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * A null initial list counts as no existing artifacts.
     */
    @Override
    public List<String> getAddedPicturesList(List<Artifact> initialArtifacts) {
        initialArtifacts = initialArtifacts == null ?
                new ArrayList<>() :
                    initialArtifacts;
        List<Artifact> initialPhotosArtifacts = CollectionUtils.filter(
                initialArtifacts,
                element -> element.getType() == Artifact.TypeEnum.PICTURE);

        List<String> addedPictureArtifacts = new ArrayList<>();
        // Removing the old PICTURE values leaves only new paths. Example: chosen [x, a, b] and old
        // pictures [b, c] give [a].
        addedPictureArtifacts.addAll(mChosenPhotos.subList(1, mChosenPhotos.size()));

        addedPictureArtifacts.removeAll(
                CollectionUtils.map(initialPhotosArtifacts,
                        (element) -> element.getValue()));

        return addedPictureArtifacts;
    }

    /**
     * Works out what changed against the initial artifacts: added photos, deleted photos, note
     * text and location. It then uploads only the differences to mExecutionId, or reports success
     * without any network call when nothing changed.
     */
    @Override
    public void updateExecution(int requestId, List<Artifact> initialArtifacts) {
        Artifact initialLocationArtifact = initialArtifacts != null ? CollectionUtils
                .first(initialArtifacts, (element) -> element.getType() == Artifact.TypeEnum.LOCATION) :
                    null;
        List<Artifact> initialPhotosArtifacts = CollectionUtils.filter(
                initialArtifacts,
                element -> element.getType() == Artifact.TypeEnum.PICTURE);
        // Requires at least one TEXT artifact among the initial ones; only the first is compared
        // with the note.
        Artifact initialTextArtifact = CollectionUtils.filter(
                initialArtifacts,
                element -> element.getType() == Artifact.TypeEnum.TEXT)
                    .get(0);

        List<Artifact> deletedPictureArtifacts = new ArrayList<>();
        List<String> addedPictureArtifacts = new ArrayList<>();
        // Unchanged when both are absent, or when the old location artifact's value equals the
        // current address. Clearing a location that existed counts as a change.
        final boolean isLocationSameAsBefore =
                (mLastGeocodedLocation == null && initialLocationArtifact == null) ||
                (initialLocationArtifact != null && initialLocationArtifact.getValue().equals(mLastGeocodedLocation));

        addedPictureArtifacts.addAll(mChosenPhotos.subList(1, mChosenPhotos.size()));
        deletedPictureArtifacts.addAll(initialPhotosArtifacts);

        addedPictureArtifacts.removeAll(
                CollectionUtils.map(initialPhotosArtifacts,
                        (element) -> element.getValue()));

        // An old picture counts as deleted when no chosen path matches its value, ignoring case.
        // Example: old [b, c] and chosen [x, a, b] leave [c] deleted.
        for (String chosenPhoto :
                mChosenPhotos.subList(1, mChosenPhotos.size())) {
            deletedPictureArtifacts = CollectionUtils.filter(deletedPictureArtifacts,
                    (element) -> {
                        return !element.getValue().equalsIgnoreCase(chosenPhoto);
                    });
        }

        // Nothing added, nothing deleted, same text and same location, so success is reported
        // immediately.
        if(addedPictureArtifacts.size() == 0 &&
                deletedPictureArtifacts.size() == 0 &&
                    initialTextArtifact.getValue().equals(mNoteText) &&
                        isLocationSameAsBefore) {
            getListener().onMissionConfirmedSuccess();
        } else {
            // Location is sent as null when it is unchanged, and the deleted list is null when
            // empty. Deletions are sent by artifact id, not by path.
            MultipartBody.Part newExecutionBody = MultipartBody.Part.createFormData(
                    NEW_EXECUTION_REQUEST_BODY, new UpdateExecutionRequest.Builder()
                            .text(mNoteText)
                            .location(
                                    isLocationSameAsBefore ?
                                        null :
                                        new Location.Builder()
                                                .withName(mLocation != null ? mLocation.getName() : null)
                                                .withLat(mLocation != null ? mLocation.getLat() : null)
                                                .withLon(mLocation != null ? mLocation.getLon() : null)
                                                .withAccuracy(mLocation != null ? mLocation.getAccuracy() : null)
                                                .build())
                            .deleted(deletedPictureArtifacts.size() == 0 ?
                                    null :
                                        CollectionUtils.map(deletedPictureArtifacts,
                                                element -> element.getId()))
                            .build()
                            .toJson()
                            .toString());

            List<MultipartBody.Part> addedPicturesParts = new ArrayList<>();
            // Part names start at artifacts1 and follow the order of the added paths.
            int i = 1;
            for (String pictureArtifact :
                    addedPictureArtifacts) {
                addedPicturesParts.add(FileUtils.getMultipartBodyPartFromImageFile(pictureArtifact, NAME_ARTIFACTS + i++));
            }

            // The update targets mExecutionId, so setExecutionId must have been called first.
            RestCall<Void> response = getNetworkModule().getApiProvider().getTaskApi()
                    .updateExecution(mExecutionId, newExecutionBody, addedPicturesParts);

            response.enqueue(new RestCallback<Void>() {
                @Override
                public void onSuccess(RestCall<Void> call, Response<Void> response) {
                    getListener().onMissionConfirmedSuccess();
                }

                @Override
                public void onError(RestCall<Void> call, ErrorData errorData) {
                    getListener().onError(requestId, errorData);
                }

                @Override
                public void onCanceled(RestCall<Void> call) { }
            });
        }
    }

    /**
     * Creates a new execution under mMissionId with the note, an optional location and every
     * chosen photo except the first. Success or error reaches the listener asynchronously.
     */
    @Override
    public void addNewExecution(int requestId) {
        MultipartBody.Part newExecutionBody = MultipartBody.Part.createFormData(NEW_EXECUTION_REQUEST_BODY, new NewExecutionRequest.Builder()
                .withText(mNoteText)
                .withLocation(mLocation != null ? new Location.Builder()
                        .withName(mLocation.getName())
                        .withLat(mLocation.getLat())
                        .withLon(mLocation.getLon())
                        .withAccuracy(mLocation.getAccuracy())
                        .build() : null)
                .build()
                .toJson()
                .toString());

        // all chosen photos except the first one

        int i = 1;
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Needs a non-null chosen list with at least one entry.
        for(String photo : mChosenPhotos.subList(1, mChosenPhotos.size())) {
            parts.add(FileUtils.getMultipartBodyPartFromImageFile(photo, NAME_ARTIFACTS + i++));
        }

        RestCall<Void> response = getNetworkModule().getApiProvider().getTaskApi()
                .addNewExecution(mMissionId, newExecutionBody, parts);

        response.enqueue(new RestCallback<Void>() {
            @Override
            public void onSuccess(RestCall<Void> call, Response<Void> response) {
                getListener().onMissionConfirmedSuccess();
            }

            @Override
            public void onError(RestCall<Void> call, ErrorData errorData) {
                getListener().onError(requestId, errorData);
            }

            @Override
            public void onCanceled(RestCall<Void> call) { }
        });
    }

    @Override
    public void setExecutionId(String executionId) {
        mExecutionId = executionId;
    }

    /**
     * Collects paths into a list that is lazily created; nothing else in this class reads it.
     */
    @Override
    public void addDeletedExistingPicturePath(String path) {
        if(mDeletedExistingArtifacts == null) {
            mDeletedExistingArtifacts = new ArrayList<>();
        }

        mDeletedExistingArtifacts.add(path);
    }

    @Override
    public void setMissionId(String missionId) {
        mMissionId = missionId;
    }

    @Override
    public void registerVerticalOffset(ScrollPosition scrollPosition) {
        mScrollPosition = scrollPosition;
    }

    @Override
    public ScrollPosition getVerticalScrollOffset() {
        return mScrollPosition;
    }

    /**
     * Resets both the address and the coordinates, so a required LOCATION check then fails, and a
     * new execution is sent without a location.
     */
    @Override
    public void clearLocation() {
        mLocation = null;
        mLastGeocodedLocation = null;
    }
}
