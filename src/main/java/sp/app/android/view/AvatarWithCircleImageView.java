/*
 * Shows a main avatar image, a secondary image in an AvatarWithOverlayView, and a loader that
 * swaps places with the content. getAvatarTarget returns a lazily built Glide target bound to the
 * main image. When a load starts, the target shows the loader and hides the content. When the
 * bitmap arrives, it is set on the image and the content comes back. A failed or cleared load
 * falls back to the default crest drawable. getExtraImageTarget hands out the overlay view's own
 * target, so callers drive both images through Glide.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;

public class AvatarWithCircleImageView extends FrameLayout {
    /**
     * Built on the first getAvatarTarget call and reused afterwards, so every caller gets the same
     * target instance.
     */
    private Target<Bitmap> mAvatarTarget;

    private AvatarWithOverlayView mCircleImage;
    private ImageView mAvatarImage;

    private RelativeLayout mLoader;
    private FrameLayout mContentLayout;

    public AvatarWithCircleImageView(Context context) {
        super(context);
        initView(null);
    }

    public AvatarWithCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AvatarWithCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // attachToRoot is true, so the inflated views are added under this FrameLayout; findViews
        // must run afterwards for the lookups to succeed.
        LayoutInflater.from(getContext()).inflate(R.layout.view_avatar_with_circle_image, this, true);
        findViews();
    }

    private void findViews() {
        // The casts assume the layout's view types; changing a view's class in the layout makes
        // these lines throw ClassCastException.
        mAvatarImage = (ImageView) findViewById(R.id.view_avatar_with_circie_image);
        mCircleImage = (AvatarWithOverlayView) findViewById(R.id.view_avatar_with_circie_extra_image);

        mLoader = (RelativeLayout) findViewById(R.id.view_avatar_with_circle_loader_layout);
        mContentLayout = (FrameLayout) findViewById(R.id.view_avatar_with_circle_layout);
    }

    public void setMainAvatar(Bitmap bitmap) {
        mAvatarImage.setImageBitmap(bitmap);
    }

    public Target<Bitmap> getAvatarTarget() {
        if (mAvatarTarget == null) {
            // ViewTarget binds the request to mAvatarImage, while the callbacks below control what
            // is shown instead of the default image handling.
            mAvatarTarget = new ViewTarget<ImageView, Bitmap>(mAvatarImage) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // A successful load replaces the image and hides the loader so the content
                    // becomes visible.
                    setMainAvatar(resource);
                    showLoader(false);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                    // A cleared request resets to the default crest rather than leaving the
                    // previous bitmap in place.
                    setDefaultAvatar();
                    showLoader(false);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // On failure the error drawable is ignored and the default crest is shown
                    // instead.
                    setDefaultAvatar();
                    showLoader(false);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // Shows the loader and hides the content until one of the other callbacks
                    // fires.
                    showLoader(true);
                }
            };
        }
        return mAvatarTarget;
    }

    public Target<Bitmap> getExtraImageTarget() {
        // Delegates to the overlay view, so its loading is handled there rather than by this
        // class's loader.
        return mCircleImage.getAvatarTarget();
    }

    public void setDefaultAvatar() {
        // Hides the loader first, so the default image is visible even if a load was still in
        // progress.
        showLoader(false);

        mAvatarImage.setImageBitmap(BitmapFactory.decodeResource(
                getResources(),
                R.drawable.group_profile_crest_empty,
                null));
    }

    public void showUserAvatar(boolean show) {
        // Toggles only the secondary overlay image; the main avatar stays visible.
        mCircleImage.setVisibility(show ? VISIBLE : GONE);
    }

    private void showLoader(boolean showLoader) {
        mLoader.setVisibility(showLoader ? VISIBLE : GONE);
        // Loader and content are set to opposite states, so exactly one of them is visible at a
        // time.
        mContentLayout.setVisibility(!showLoader ? VISIBLE : GONE);
    }
}
