/*
 * Lays out a vertical pair of images, a badge and an indicator below or beside it from the
 * inflated layout, and hands out a Glide target that pushes loaded bitmaps and placeholder, error
 * or cleared drawables straight into the badge image. Every constructor runs initView, which
 * inflates the layout into this view, looks up both images and tints the indicator when plot
 * colours exist. Callers then load into getTarget and adjust indicator visibility and badge alpha.
 */
package sp.app.android.screen.badge_details.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.Lazy;

public class BadgeLevelView extends LinearLayout {

    /**
     * Built by createTarget through the Lazy wrapper; createTarget reads mBadgeView, so it has to
     * run after findViews has assigned it.
     */
    private Lazy<Target<Bitmap>> mBadgeTarget = Lazy.create(this::createTarget);

    private ImageView mBadgeView;
    private ImageView mIndicatorView;

    public BadgeLevelView(Context context) {
        super(context);
        initView(null);
    }

    public BadgeLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BadgeLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BadgeLevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public Target<Bitmap> getTarget() {
        return mBadgeTarget.get();
    }

    /**
     * Hidden uses INVISIBLE rather than GONE, so the indicator keeps its space and the badge does
     * not shift when it toggles.
     */
    public void setIndicatorVisibility(boolean isVisible) {
        mIndicatorView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setBadgeAlpha(float alpha) {
        mBadgeView.setAlpha(alpha);
    }

    private void initView(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_badge_details_level, this, true);
        findViews();

        // With plot colours, SRC_IN recolours every opaque pixel of the indicator with the plot
        // primary colour; without them the drawable keeps its own colours.
        if (ColorUtils.hasPlotColors(getContext())) {
            mIndicatorView.setColorFilter(
                    ColorUtils.getPlotPrimaryColor(getContext()), PorterDuff.Mode.SRC_IN);
        }
    }

    private void findViews() {
        mBadgeView = (ImageView) findViewById(R.id.badge_details_level_badge);
        mIndicatorView = (ImageView) findViewById(R.id.badge_details_level_indicator);
    }

    private Target<Bitmap> createTarget() {
        // The target is bound to mBadgeView as it is when this runs.
        return new ViewTarget<ImageView, Bitmap>(mBadgeView) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                                        @Nullable Transition<? super Bitmap> transition) {
                mBadgeView.setImageBitmap(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // The super call keeps ViewTarget's own handling of the load start before the
                // placeholder is shown.
                super.onLoadStarted(placeholder);
                mBadgeView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A null error drawable clears the badge image.
                mBadgeView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                super.onLoadCleared(placeholder);
                mBadgeView.setImageDrawable(placeholder);
            }
        };
    }
}
