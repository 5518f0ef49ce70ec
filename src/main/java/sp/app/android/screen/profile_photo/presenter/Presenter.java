/*
 * Chooses on each start where the photo comes from. A path already held by the model, for example
 * one restored from saved state, wins; otherwise the screen's launch parameters are read, cached
 * in the model and rendered. The constants name the two photo types and the parameter keys shared
 * with the runner.
 */
package sp.app.android.screen.profile_photo.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.profile_photo.ProfilePhotoContract;
import sp.app.android.screen.profile_photo.model.State;

public class Presenter extends RestApiErrorPresenter<ProfilePhotoContract.View, State,
        ProfilePhotoContract.Model>
        implements ProfilePhotoContract.Presenter {

    /**
     * Type codes read by the view: IMAGE_URL hands the path to the image loader as a string, and
     * any other value wraps it in a File.
     */
    public static final int IMAGE_URL = 0;
    public static final int IMAGE_PATH = 1;

    public static final String PROFILE_IMAGE_PATH = "profile.image.path";
    public static final String PROFILE_IMAGE_TYPE = "profile.image.type";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull ProfilePhotoContract.View view) {
        ProfilePhotoContract.Model model = getModel();
        if (model.hasImagePath()) {
            view.renderPhoto(getModel().getImageType(), getModel().getImagePath());
        } else {
            // The type parameter must be present, since the Integer cast is unboxed into an int.
            int imageType = (Integer) getRequestedParams().getParam(PROFILE_IMAGE_TYPE);
            String photoPath = (String) getRequestedParams().getParam(PROFILE_IMAGE_PATH);
            // Saving first means a later start, or a restored state, takes the model branch above.
            getModel().saveImage(imageType, photoPath);
            view.renderPhoto(imageType, photoPath);
        }

    }
}
