/*
 * Passes the gallery screen's list and selection calls straight through to the Model, reads the
 * launch parameters set by PhotoGalleryRunner, and turns a back request into a call on the View.
 */
package sp.app.android.screen.photo_gallery.presenter;

import android.support.annotation.NonNull;

import java.util.List;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.photo_gallery.PhotoGalleryContract;
import sp.app.android.screen.photo_gallery.model.State;

public class Presenter extends RestApiErrorPresenter<PhotoGalleryContract.View, State, PhotoGalleryContract.Model> implements PhotoGalleryContract.Presenter {

    public static final String CHOSEN_GALLERY_TYPE = "chosen_gallery_type";
    public static final String CHOSEN_PHOTOS_PATHS = "chosen_photos_paths";
    public static final String MAX_PICTURES_TO_SELECT = "max_pictures_to_select";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull PhotoGalleryContract.View view) {
        // The cast throws ClassCastException if the parameter was stored as anything other than a
        // String; a null value is passed on unchanged.
        view.getGalleryType((String) getRequestedParams().getParam(CHOSEN_GALLERY_TYPE));
    }

    public List<String> getPhotoPathsFromGallery(boolean reload) {
        return getModel().getPhotoPathsFromGallery(reload);
    }

    public List<String> getChosenPaths() {
        return getModel().getChosenPaths();
    }

    @Override
    public Integer getMaxPicturesToSelect() {
        // Returns the limit given at launch; nothing in this class enforces it, and
        // addChosenPhotoPath adds whatever it receives.
        return (Integer) getRequestedParam(MAX_PICTURES_TO_SELECT);
    }

    public void addChosenPhotoPath(String pathToAdd) {
        getModel().addChosenPhotoPath(pathToAdd);
    }

    public void removeChosenPhotoPath(String pathToRemove) {
        getModel().removeChosenPhotoPath(pathToRemove);
    }

    public void backActionRequest() {
        executeOnView(PhotoGalleryContract.View::onGoToPreviousScreenRequested);
    }

}
