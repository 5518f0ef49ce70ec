/*
 * Declares the navigation entry that opens the profile photo activity, passing the image type and
 * path under the presenter's parameter keys.
 */
package sp.app.android.screen.profile_photo;

import sp.app.android.screen.profile_photo.presenter.Presenter;
import sp.app.android.screen.profile_photo.view.ProfilePhotoActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface ProfilePhotoRunner {

    /**
     * The presenter reads both keys back on its first start, and the view loads the path as a file
     * for any type other than IMAGE_URL.
     */
    @Screen(
            screen = ProfilePhotoActivity.class)
    void showProfilePhoto(@Param(
            key = Presenter.PROFILE_IMAGE_TYPE) int imageType, @Param(
            key = Presenter.PROFILE_IMAGE_PATH) String imagePath,
            @Runner
            ScreenRunner runner);

}
