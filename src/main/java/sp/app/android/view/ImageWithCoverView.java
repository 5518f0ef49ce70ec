/*
 * Builds a FrameLayout from an inflated layout that holds a main image, a cover layer with its own
 * image and text, and a progress bar. A Glide bitmap target fills the main image at the source
 * size and shows the progress bar while a load runs, hiding it on success or failure. The
 * squaredDimens attribute is read once during construction. When true, it gives the main image
 * equal aspect width and height and resizes the cover image. Callers switch the cover between a
 * play overlay and an "N more" label, and resetView hides the view for reuse.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;

/**
 * View combining a main image with a cover layout (image and text) and a progress indicator.
 * Can optionally keep the main image squared.
 */
public class ImageWithCoverView extends FrameLayout {

    private FixedAspectImageView mMainImage;
    private FrameLayout mCoverLayout;

    private ImageView mCoverImage;
    private TextView mCoverText;
    private AppProgressBar mProgressBar;

    /**
     * Held in a field so callers can pass getImageTarget() to a Glide request. After
     * setImageTarget, later callers get the replacement, but this default target stays wired to
     * mMainImage and the progress bar.
     */
    private Target<Bitmap> mPostMultimediaTarget = new BaseTarget<Bitmap>() {
        // Loads the bitmap at its original size into the main image.

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            mMainImage.setImageBitmap(resource);
            hideProgress();
        }
        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            mMainImage.setImageDrawable(placeholder);
            showProgress();
        }
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            mMainImage.setImageDrawable(errorDrawable);
            hideProgress();
        }
        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
            // Passing SIZE_ORIGINAL for both sides makes Glide decode the bitmap at its source
            // size instead of waiting for this view to be measured.
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }
        // getSize answers at once and stores nothing, so there is no pending callback to drop.
        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {

        }
    };

    public ImageWithCoverView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public ImageWithCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImageWithCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageWithCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Every constructor calls this after super. Inflating with attachToRoot true makes the
     * layout's children children of this view, which is why the findViewById calls below can find
     * them.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_image_with_cover, this, true);

        mMainImage = findViewById(R.id.iwc_image);
        mCoverLayout = findViewById(R.id.iwc_cover);
        mCoverImage = findViewById(R.id.iwc_cover_img);
        mCoverText = findViewById(R.id.iwc_cover_txt);
        mProgressBar = findViewById(R.id.iwc_loader);

        // The progress bar is tinted with the plot primary color only when plot colors exist;
        // otherwise it keeps the color from the layout.
        if(ColorUtils.hasPlotColors(getContext())){
            mProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
        // load attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageWithCoverView);
        // Recycling in finally releases the TypedArray even if reading a value throws.
        try {
            if (a.hasValue(R.styleable.ImageWithCoverView_squaredDimens)) {
                boolean isSquared = a.getBoolean(R.styleable.ImageWithCoverView_squaredDimens, false);
                if (isSquared) {
                    // The same integer is used for aspect width and height, so the ratio is 1:1
                    // whatever the resource value is.
                    int squaredSize = getResources().getInteger(R.integer.multimedia_thumb_gallery_image_aspect_squared);
                    mMainImage.setAspectHeight(squaredSize);
                    mMainImage.setAspectWidth(squaredSize);

                    // scale cover image
                    int coverImgSize = getResources().getDimensionPixelSize(R.dimen.multimedia_gallery_cover_img_size);
                    mCoverImage.getLayoutParams().height = coverImgSize;
                    mCoverImage.getLayoutParams().width = coverImgSize;
                    // Assigning the layout params fields in place does not trigger a new measure,
                    // so the new size applies only after requestLayout.
                    mCoverImage.requestLayout();
                }
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * This leaves the whole view GONE, so the caller must make it visible again. The progress bar
     * and the cover's image and text are left unchanged.
     */
    public void resetView() {
        setVisibility(GONE);
        mMainImage.setImageBitmap(null);
        mCoverLayout.setVisibility(GONE);
    }

    public Target<Bitmap> getImageTarget() {
        return mPostMultimediaTarget;
    }

    public void setImageTarget(Target<Bitmap> target) {
        mPostMultimediaTarget = target;
    }

    public FixedAspectImageView getMainImage() {
        return mMainImage;
    }

    /**
     * enable cover imgView as play button
     */
    public void confGridPlay() {
        mCoverLayout.setVisibility(VISIBLE);
        mCoverLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_54));
        mCoverImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.media_play_normal));
    }

    /**
     * enable cover as "N more" label
     */
    public void confGridMore(int elementsCount) {
        // The background falls back to the app primary color resource when no plot colors exist.
        // The text color changes only in the plot case. The cover image is not touched, so a play
        // drawable set earlier by confGridPlay stays.
        mCoverLayout.setBackgroundColor(ColorUtils.hasPlotColors(getContext()) ? ColorUtils.getPlotPrimaryColor(getContext()) : ContextCompat.getColor(getContext(), R.color.primary));
        mCoverLayout.setVisibility(VISIBLE);

        if(ColorUtils.hasPlotColors(getContext())) {
            mCoverText.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
        }

        // The format string must contain a placeholder that accepts an int, because elementsCount
        // is passed as its only argument.
        String countText = String.format(getResources().getString(R.string.multimedia_gallery_grid_more_format), elementsCount);
        mCoverText.setText(countText);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(GONE);
    }

    public void showProgress() {
        mProgressBar.setVisibility(VISIBLE);
    }

    /**
     * @return the cover layout shown over the main image
     */
    public FrameLayout getCoverImageContainer() {
        return mCoverLayout;
    }
}
