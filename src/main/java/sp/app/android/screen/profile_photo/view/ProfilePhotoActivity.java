/*
 * Shows the profile photo full screen. It creates its presenter with a model that reports back to
 * that presenter, finds the back button, image and loader views, and renders whatever type and
 * path the presenter passes to renderPhoto. Each image is loaded as a bitmap through the image
 * handler. The loader is shown before each request, and a shared listener hides it on success or
 * failure. The back button triggers the normal back navigation.
 */
package sp.app.android.screen.profile_photo.view;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.mvp.base.DialogListenerRegister;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.profile_photo.ProfilePhotoContract;
import sp.app.android.screen.profile_photo.model.Model;
import sp.app.android.screen.profile_photo.model.State;
import sp.app.android.screen.profile_photo.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AppProgressBar;

public class ProfilePhotoActivity extends RestApiErrorViewActivity<ProfilePhotoContract.View, State,
        ProfilePhotoContract.Model, ProfilePhotoContract.Presenter>
        implements ProfilePhotoContract.View {

    private ImageView mBackBtn;
    private ImageView mProfilePhotoIv;
    private AppProgressBar mLoader;

    /**
     * Shared by both load branches in renderPhoto. Returning false from either callback leaves the
     * default handling to Glide, so the bitmap still goes into the ImageView and a failure still
     * reaches the target.
     */
    private RequestListener<Bitmap> mImageRequestListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap>
                target, boolean isFirstResource) {
            showLoader(false);
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                       DataSource dataSource, boolean isFirstResource) {
            showLoader(false);
            return false;
        }
    };

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The presenter is passed to the model as its listener, so it must exist before the model
        // is attached.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter,
                getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mBackBtn = (ImageView) rootView.findViewById(R.id.profile_photo_back_iv);
        mProfilePhotoIv = (ImageView) rootView.findViewById(R.id.profile_photo_iv);
        mLoader = (AppProgressBar) rootView.findViewById(R.id.profile_photo_loader);
    }

    @Override
    public void preConfigureViews(@NonNull View rootView) {
        super.preConfigureViews(rootView);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);
        mBackBtn.setOnClickListener(view -> onBackPressed());
        // The loader is tinted only when plot colours are available; otherwise it keeps its
        // default colour.
        if (ColorUtils.hasPlotColors(this)) {
            mLoader.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
        }

    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_photo;
    }

    @Override
    public void onDialogListenerRegister(@NonNull DialogListenerRegister register) {
        super.onDialogListenerRegister(register);
    }

    @Override
    public void renderPhoto(int type, String imagePath) {

        // Type 0 (IMAGE_URL) passes the string straight to the loader. Any other type, including
        // IMAGE_PATH (1), wraps the path in a File first.
        if (type == Presenter.IMAGE_URL) {
            // Shown before the request starts and hidden only by mImageRequestListener once
            // loading ends.
            showLoader(true);
            getImageHandler().get()
                    .asBitmap()
                    .listener(mImageRequestListener)
                    .load(imagePath)
                    .into(mProfilePhotoIv);
        } else {
            File file = new File(imagePath);
            showLoader(true);
            getImageHandler().get()
                    .asBitmap()
                    .listener(mImageRequestListener)
                    .load(file)
                    .into(mProfilePhotoIv);
        }
    }

    private void showLoader(boolean show) {
        // GONE rather than INVISIBLE, so the hidden loader takes no layout space.
        mLoader.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
