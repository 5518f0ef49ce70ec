/*
 * Draws an avatar bitmap, optionally clipped to a circle, inside a FrameLayout, and paints a
 * second overlay bitmap over it. Bitmaps arrive through setAvatar or through two lazily created
 * Glide targets. While a load starts, fails or is cleared, those targets swap in a bundled
 * placeholder avatar or drop the overlay. onLayout turns padding, the circle flag and the overlay
 * flag into the destination rects and clip path that onDraw reads, so a change to any of those
 * inputs needs a layout pass before the drawing is right. Scale and pivot are held in this class
 * and applied only to the canvas in onDraw.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.util.CanvasUtils;

public class AvatarWithOverlayView extends FrameLayout {

    /**
     * Share of the content width, in percent, by which the avatar is inset when circle mode and
     * the overlay are both enabled. With 100 px of content the inset is 12 px per side.
     */
    private static final int PADDING_PERCENT = 12;
    private static final int MAX_ALPHA = 255;
    /**
     * Source rects are rebuilt from each bitmap as it is set; destination rects are rebuilt in
     * onLayout.
     */
    private Rect mAvatarSrcRect = new Rect();
    private Rect mAvatarDstRect = new Rect();

    private Rect mOverlaySrcRect = new Rect();
    private Rect mOverlayDstRect = new Rect();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle that clips the avatar; it is only rebuilt in onLayout while circle mode is on.
     */
    private Path mClipPath = new Path();
    private boolean mIsOverlayEnabled = false;
    private boolean mIsShowingAsCircle = true;
    private Bitmap mAvatarBitmap;
    private Bitmap mOverlayBitmap;

    /**
     * Null means no fill is drawn behind the avatar inside the circle.
     */
    private Integer mAvatarBackgroundColor;
    /**
     * Created on the first request and then reused, so each call hands Glide the same target
     * object.
     */
    private Target<Bitmap> mAvatarTarget;
    private Target<Bitmap> mOverlayTarget;

    public AvatarWithOverlayView(Context context) {
        super(context);
        initView(null);
    }

    public AvatarWithOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AvatarWithOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = 21)
    public AvatarWithOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Layout is requested as well as a redraw because the clip circle and the avatar inset are
     * computed in onLayout.
     */
    public void setShowingAsCircle(boolean isShowingAsCircle) {
        if (mIsShowingAsCircle != isShowingAsCircle) {
            mIsShowingAsCircle = isShowingAsCircle;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Stored in this class and applied to the canvas in onDraw; super is not called, so the View's
     * own scale property is left as it is.
     */
    @Override
    public void setScaleX(float scaleX) {
        if (mScaleX != scaleX) {
            mScaleX = scaleX;
            invalidate();
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        if (mScaleY != scaleY) {
            mScaleY = scaleY;
            invalidate();
        }
    }

    private float mScaleX = 1f;
    private float mScaleY = 1f;

    /**
     * Pivot for the canvas scale in onDraw, in view pixels; it defaults to the top-left corner (0,
     * 0).
     */
    @Override
    public void setPivotX(float mPivotX) {
        if (this.mPivotX != mPivotX) {
            this.mPivotX = mPivotX;
            invalidate();
        }
    }

    @Override
    public void setPivotY(float mPivotY) {
        if (this.mPivotY != mPivotY) {
            this.mPivotY = mPivotY;
            invalidate();
        }
    }

    private float mPivotX = 0f;
    private float mPivotY = 0f;

    /**
     * Painted inside the clip circle before the avatar, in circle mode only. No redraw is
     * requested here, so the colour appears on the next draw.
     */
    public void setAvatarBackgroundColor(@ColorInt int backgroundColor) {
        mAvatarBackgroundColor = backgroundColor;
    }

    public boolean isShowingAsCircle() {
        return mIsShowingAsCircle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scaling first makes it apply to both the avatar and the overlay.
        canvas.scale(mScaleX, mScaleY, mPivotX, mPivotY);
        // A recycled bitmap cannot be drawn, so it is skipped instead of being passed to
        // drawBitmap.
        if (mAvatarBitmap != null && !mAvatarBitmap.isRecycled()) {
            if (mIsShowingAsCircle) {
                // Saving before clipping lets restore remove the clip, so the overlay below is
                // drawn unclipped across the full content area.
                canvas.save();
                canvas.clipPath(mClipPath);
                if (mAvatarBackgroundColor != null) {
                    canvas.drawColor(mAvatarBackgroundColor);
                }
                canvas.drawBitmap(mAvatarBitmap, mAvatarSrcRect, mAvatarDstRect, mPaint);
                canvas.restore();
            } else {
                canvas.drawBitmap(mAvatarBitmap, mAvatarSrcRect, mAvatarDstRect, mPaint);
            }
        }
        // The overlay has its own paint, so setOverlayAlpha fades only this layer.
        if (mOverlayBitmap != null && !mOverlayBitmap.isRecycled()) {
            canvas.drawBitmap(mOverlayBitmap, mOverlaySrcRect, mOverlayDstRect, mOverlayPaint);
        }
    }

    /**
     * Each callback changes the bitmap and then requests layout, so onLayout recomputes the rects
     * for it. The request is held in a field of the target instead of in ViewTarget's own storage.
     */
    public Target<Bitmap> getAvatarTarget() {
        if (mAvatarTarget == null) {
            mAvatarTarget = new ViewTarget<AvatarWithOverlayView, Bitmap>(this) {
                private Request mRequest;

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    setAvatar(resource);
                    requestLayout();
                }

                @Override
                public void setRequest(@Nullable Request request) {
                    mRequest = request;
                }

                @Nullable
                @Override
                public Request getRequest() {
                    return mRequest;
                }

                // Start, failure and clear all fall back to the bundled placeholder, so the
                // previous image is replaced while a new load runs.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                    setDefaultAvatar();
                    requestLayout();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    setDefaultAvatar();
                    requestLayout();
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    setDefaultAvatar();
                    requestLayout();
                }
            };
        }
        return mAvatarTarget;
    }

    /**
     * Same pattern as the avatar target, except that each non-success callback removes the overlay
     * instead of showing a placeholder.
     */
    public Target<Bitmap> getOverlayTarget() {
        if (mOverlayTarget == null) {
            mOverlayTarget = new ViewTarget<AvatarWithOverlayView, Bitmap>(this) {
                private Request mRequest;

                @Override
                public void setRequest(@Nullable Request request) {
                    mRequest = request;
                }

                @Nullable
                @Override
                public Request getRequest() {
                    return mRequest;
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    setOverlay(resource);
                    requestLayout();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                    setOverlay(null);
                    requestLayout();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    setOverlay(null);
                    requestLayout();
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    setOverlay(null);
                    requestLayout();
                }
            };
        }
        return mOverlayTarget;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Content size excludes padding; all the rects and the circle below are placed inside it.
        int contentWidth = right - left - paddingLeft - paddingRight;
        int contentHeight = bottom - top - paddingTop - paddingBottom;

        // Stays 0 unless circle mode and the overlay are both on, so otherwise the avatar fills
        // the content area.
        int overlayPadding = 0;
        if (mIsShowingAsCircle) {
            if (mIsOverlayEnabled) {
                // Integer math: 100 px of content gives 100 * 12 / 100 = 12; 90 px gives 1080 /
                // 100 = 10.
                overlayPadding = (contentWidth * PADDING_PERCENT) / 100;
            }
            // Only updated while an overlay is present; the overlay target requests layout after
            // setting a bitmap, which brings this rect up to date.
            if (mOverlayBitmap != null) {
                mOverlayDstRect.set(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight);
            }

            mClipPath.reset();
            // Centred in the content, with a radius of half the shorter side minus the inset: for
            // 100 x 80 content with the overlay on, the inset is 12 and the radius is 80 / 2 - 12
            // = 28.
            mClipPath.addCircle(contentWidth / 2 + paddingLeft, contentHeight / 2 + paddingTop, Math.min(contentWidth, contentHeight) / 2 - overlayPadding, Path.Direction.CW);
        }

        // The avatar is inset equally on all sides; with 100 x 100 content and a 12 px inset it is
        // drawn into a 76 x 76 square, which matches the 38 px clip radius.
        mAvatarDstRect.set(paddingLeft + overlayPadding, paddingTop + overlayPadding, paddingLeft + contentWidth - overlayPadding, paddingTop + contentHeight - overlayPadding);
    }

    /**
     * Decodes the bundled placeholder resource anew on each call and installs it through
     * setAvatar.
     */
    private void setDefaultAvatar() {
        Bitmap inputBitmap = BitmapFactory.decodeResource(getResources(), sp.app.android.R.drawable.picture_avatar_phantom_empty, null);
        setAvatar(inputBitmap);
    }

    /**
     * The placeholder is set first so the view has something to draw before any load.
     */
    private void initView(AttributeSet attributeSet) {
        setDefaultAvatar();
        // FrameLayout, as a ViewGroup, skips onDraw by default; clearing that flag is what lets
        // the bitmaps be drawn.
        setWillNotDraw(false);
        // The array is recycled in finally, so it is released even if reading an attribute throws.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, sp.app.android.R.styleable.AvatarWithOverlayView);
        try {
            // index 1: showing as circle, index 0: overlay enabled
            if (typedArray.hasValue(1)) {
                setShowingAsCircle(typedArray.getBoolean(1, mIsShowingAsCircle));
            }
            if (typedArray.hasValue(0)) {
                setOverlayEnabled(typedArray.getBoolean(0, mIsOverlayEnabled));
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Only a layout is requested; the new inset takes effect when onLayout runs again.
     */
    public void setOverlayEnabled(boolean isEnabled) {
        if (mIsOverlayEnabled != isEnabled) {
            mIsOverlayEnabled = isEnabled;
            requestLayout();
        }
    }

    public boolean isOverlayEnabled() {
        return mIsOverlayEnabled;
    }

    /**
     * The source rect is recomputed from the new bitmap by CanvasUtils before the redraw; the
     * destination rect stays as the last layout left it.
     */
    public void setAvatar(Bitmap avatar) {
        mAvatarBitmap = avatar;
        CanvasUtils.updateRectForCenterSquareCrop(mAvatarBitmap, mAvatarSrcRect);
        invalidate();
    }

    private void setOverlay(Bitmap overlay) {
        mOverlayBitmap = overlay;
        CanvasUtils.updateRectForCenterSquareCrop(mOverlayBitmap, mOverlaySrcRect);
        invalidate();
    }

    /**
     * Maps 0..1 to a paint alpha by truncation: 0.5 gives (int) 127.5 = 127, and 1 gives 255.
     */
    public void setOverlayAlpha(float alpha) {
        mOverlayPaint.setAlpha((int) (MAX_ALPHA * alpha));
        invalidate();
    }
}
