/*
 * Declares through annotations a launch of PhotoGalleryActivity with a request code, passing the
 * gallery type and maximum selection count under the Presenter's key constants, so that
 * Presenter.onStart and getMaxPicturesToSelect can read them back from its requested params.
 */
package sp.app.android.screen.photo_gallery;

import sp.app.android.screen.photo_gallery.presenter.Presenter;
import sp.app.android.screen.photo_gallery.view.PhotoGalleryActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Request;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PhotoGalleryRunner {
    @Screen(screen = PhotoGalleryActivity.class)
    void showPhotoGallery(@Request int code,
                          @Param(key = Presenter.CHOSEN_GALLERY_TYPE) String chosenGalleryType,
                          @Param(key = Presenter.MAX_PICTURES_TO_SELECT) Integer maxPicturesToSelect,
                          @Runner ScreenRunner runner);
}
