/*
 * Draws a circular badge bitmap with a pie-shaped progress ring around it, and exposes a Glide
 * target that feeds loaded bitmaps into it. initView sets a default badge, the ring colour and the
 * ring and gap sizes. onLayout turns the view bounds into a badge clip circle, a destination
 * square, an arc oval and an inverse clip path. onDraw only reuses that geometry, so size changes
 * take effect at the next layout. Setters store their value and invalidate only when it changes.
 */
package sp.app.android.screen.badge_details.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.util.CanvasUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.Range;

/**
 * +---------+
 * | OFFSET  |
 * | +-----+ |
 * | |  R  | |
 * | +-----+ |
 * +---------+
 */
public class BadgeWithProgressView extends View {

    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at 12 o'clock.
     */
    private final float START_ANGLE = -90;
    /**
     * Paint alpha runs 0 to 255; setBadgeAlpha scales a 0 to 1 fraction by this.
     */
    private final float ALPHA_100 = 255f;

    private Bitmap mBadgeBitmap;

    /**
     * Source region of the bitmap; it is recomputed from the bitmap in setBadge.
     */
    private Rect mBadgeSrcRect = new Rect();
    private Rect mBadgeDstRect = new Rect();

    private RectF mProgressArcOval = new RectF();

    private Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path mBadgeClipPath = new Path();
    private Path mProgressClipPath = new Path();

    private float mProgress;

    private int mProgressSize;
    private int mBadgeOffsetFromProgress;

    private boolean mShowProgress = true;

    private ViewTarget<BadgeWithProgressView, Bitmap> mTarget
            = new ViewTarget<BadgeWithProgressView, Bitmap>(this) {
        @Override
        public void onResourceReady(@NonNull Bitmap bitmap,
                                    @Nullable Transition<? super Bitmap> transition) {
            setBadge(bitmap);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            setBadge(loadDefaultBitmap());
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            setBadge(loadDefaultBitmap());
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            setBadge(loadDefaultBitmap());
        }
    };

    public BadgeWithProgressView(Context context) {
        super(context);
        initView(null);
    }

    public BadgeWithProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BadgeWithProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BadgeWithProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void setProgress(float progress) {
        // The value passes through Range.normalize with bounds 0 and 1 before it is compared, so
        // only an actual change causes a redraw.
        progress = Range.normalize(progress, 0f, 1f).floatValue();
        if (mProgress != progress) {
            mProgress = progress;
            invalidate();
        }
    }

    public float getProgress() {
        return mProgress;
    }

    public void showProgress(boolean show) {
        if (mShowProgress != show) {
            mShowProgress = show;
            invalidate();
        }
    }

    public void setBadgeAlpha(float badgeAlpha) {
        // The cast truncates, e.g. 0.5 gives 127 (from 127.5), and 1.0 gives 255.
        int alpha = (int) (ALPHA_100 * badgeAlpha);
        if (alpha != mBadgePaint.getAlpha()) {
            mBadgePaint.setAlpha(alpha);
            invalidate();
        }
    }

    public Target<Bitmap> getTarget() {
        return mTarget;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;
        int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
        int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();

        // Room left for the badge after the ring and the gap on both sides; e.g. 200 px wide, no
        // padding, ring 10, gap 5: 200 - 20 - 10 = 170.
        int availableWidth = widthWithoutPadding
                - mProgressSize * 2
                - mBadgeOffsetFromProgress * 2;

        int availableHeight = heightWithoutPadding
                - mProgressSize * 2
                - mBadgeOffsetFromProgress * 2;

        // Half of the smaller side keeps the badge round; in the example, radius 85.
        int radius = Math.min(availableWidth, availableHeight) / 2;

        // The centre is taken from the full view size, not from the padded area.
        int centerX = (right - left) / 2;
        int centerY = (bottom - top) / 2;

        mBadgeClipPath.reset();
        mBadgeClipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);

        // Square around the badge circle, e.g. 15..185 on both axes for a 200 px view with centre
        // 100.
        mBadgeDstRect.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius);

        // The oval spans the padded bounds, so the pie's outer edge reaches the padding.
        mProgressArcOval.set(
                getPaddingLeft(),
                getPaddingTop(),
                width - getPaddingRight(),
                height - getPaddingBottom());

        mProgressClipPath.reset();
        // Clip radius is badge radius plus gap, e.g. 85 + 5 = 90. The inverse fill keeps only what
        // lies outside it, so the pie drawn from the centre shows as a ring from 90 out to 100,
        // which is the ring size of 10.
        mProgressClipPath.addCircle(centerX, centerY, radius + mBadgeOffsetFromProgress, Path.Direction.CW);
        mProgressClipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so it is skipped along with a null one, e.g. when
        // decoding the default failed.
        if (null != mBadgeBitmap && !mBadgeBitmap.isRecycled()) {
            // save and restore keep the badge clip from limiting the ring drawn after it.
            canvas.save();
            canvas.clipPath(mBadgeClipPath);
            canvas.drawBitmap(mBadgeBitmap, mBadgeSrcRect, mBadgeDstRect, mBadgePaint);
            canvas.restore();
        }

        if (mShowProgress) {
            canvas.save();
            canvas.clipPath(mProgressClipPath);
            // useCenter makes a pie wedge, trimmed to a ring by the clip; e.g. progress 0.25
            // sweeps 90 degrees, from 12 to 3 o'clock.
            canvas.drawArc(mProgressArcOval, START_ANGLE, 360 * mProgress, true, mProgressPaint);
            canvas.restore();
        }
    }

    private void initView(AttributeSet attrs) {
        Resources res = getResources();

        // A default badge is set first, so something is drawn before any load reaches the target.
        setBadge(loadDefaultBitmap());

        if (ColorUtils.hasPlotColors(getContext())) {
            mProgressPaint.setColor(ColorUtils.getPlotPrimaryColor(getContext()));
        } else {
            mProgressPaint.setColor(res.getColor(R.color.primary));
        }

        // Both sizes are read before any layout, where onLayout subtracts them twice each.
        mProgressSize = res.getDimensionPixelSize(R.dimen.badge_details_progress_size);
        mBadgeOffsetFromProgress = res.getDimensionPixelSize(R.dimen.badge_details_badge_offset_from_progress);
    }

    private void setBadge(Bitmap bitmap) {
        mBadgeBitmap = bitmap;
        // Updates the source rect from the new bitmap, so onDraw reads a region that matches it.
        CanvasUtils.updateRectForCenterSquareCrop(mBadgeBitmap, mBadgeSrcRect);
        invalidate();
    }

    private Bitmap loadDefaultBitmap() {
        // Decodes a new bitmap on each call; nothing is cached between placeholder, failure and
        // clear.
        return BitmapFactory.decodeResource(
                getResources(),
                R.drawable.profile_badge_placeholder,
                null);
    }
}
