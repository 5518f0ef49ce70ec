/*
 * Keeps the profile photo's type and path in memory and copies them into a State snapshot so a
 * recreated screen can restore them. The presenter fills the fields through saveImage on first
 * start and then reads them through the getters.
 */
package sp.app.android.screen.profile_photo.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.profile_photo.ProfilePhotoContract;
import sp.app.android.util.ServiceProvider;
import sp.app.android.util.StringUtils;

public class Model extends BaseNetworkModuleModel<ProfilePhotoContract.Model.OnModelListener>
        implements ProfilePhotoContract.Model {

    private String mUrlPath;
    private Integer mImageType;

    public Model(OnModelListener listener, ServiceProvider serviceProvider) {
        super(listener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        return
                new State.Builder()
                        .imagePath(mUrlPath)
                        .imageType(mImageType)
                        .build();
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        // A saved state older than the base class's model state duration is ignored, so the fields
        // stay unset and the presenter falls back to the launch parameters.
        if (state.getMillisSinceCreation() <= getDurationInMsForModelState()) {
            this.mUrlPath = state.imagePath;
            this.mImageType = state.imageType;
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public boolean hasImagePath() {
        // Both null and empty paths count as absent, so an empty launch path is read from the
        // parameters again on every start.
        return StringUtils.isNotEmpty(mUrlPath);
    }

    @Override
    public String getImagePath() {
        return mUrlPath;
    }

    @Override
    public Integer getImageType() {
        return mImageType;
    }

    @Override
    public void saveImage(Integer type, String imagePath) {

        this.mImageType = type;
        this.mUrlPath = imagePath;
    }
}
