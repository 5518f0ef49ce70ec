/*
 * Shows one map tile: a background bitmap stretched to fill the view, with an optional child pin
 * view placed over it. renderState stores the tile state, starts the background load into
 * mTileBackgroundTarget and shows or hides the pin. The target's callbacks swap mBitmap and
 * request a new layout or a redraw. onMeasure sizes the tile from the state's resolution, onLayout
 * builds the scaling matrix and places the pin, and onDraw paints the bitmap through that matrix.
 * Pin clicks reach the listener together with the current state, and releaseState clears both
 * image targets.
 */
package sp.app.android.screen.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.screen.map.model.MapTileState;
import sp.app.android.util.Size;

public class MapTileView extends ViewGroup {

    public interface OnListener {

        void onPinClicked(@NonNull MapTileView tileView, @NonNull MapTileState tileState);
    }

    /**
     * Set by renderState and handed back to the listener on pin clicks.
     */
    private MapTileState mMapTileState;

    private OnListener mListener;

    /**
     * Used only for its height-to-width ratio in onMeasure; renderState must run before the first
     * measure pass, because this field is assigned nowhere else.
     */
    private Size mAspectRatio;

    private MapPinView mPinView;

    /**
     * Current background, or null while loading, after a failure or after a clear; onDraw draws
     * nothing while it is null.
     */
    private Bitmap mBitmap;

    /**
     * Horizontal pin centre as a percentage of tile width, read in onLayout; it keeps its last
     * value when a later state has no status, but the pin is then GONE and this value is not read.
     */
    private int mPinPositionX = -1;

    /**
     * Turns a plain click on the pin child into an onPinClicked call with the tile's current
     * state; nothing happens when no listener is set.
     */
    private View.OnClickListener mOnProxyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) mListener.onPinClicked(MapTileView.this, mMapTileState);
        }
    };

    /**
     * Glide target bound to this view and reused for every background load, so a new load into it
     * replaces the previous request; releaseState clears it.
     */
    private Target<Bitmap> mTileBackgroundTarget = new ViewTarget<MapTileView, Bitmap>(this) {
        @Override
        public void onResourceReady(@NonNull final Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
            mBitmap = resource;
            // onLayout scales the new bitmap to the tile.
            requestLayout();
            // Repaints with the new bitmap after layout has rebuilt the matrix.
            invalidate();
        }

        @Override
        public void onLoadStarted(@Nullable final Drawable placeholder) {
            super.onLoadStarted(placeholder);
            // Dropping the old bitmap while a new one loads keeps a reused tile from showing its
            // previous background.
            mBitmap = null;
            invalidate();
        }

        @Override
        public void onLoadFailed(@Nullable final Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // A failed load leaves the tile blank instead of showing stale content.
            mBitmap = null;
            invalidate();
        }

        @Override
        public void onLoadCleared(@Nullable final Drawable placeholder) {
            super.onLoadCleared(placeholder);
            // Reached when the request is cleared, for example by releaseState; the bitmap must
            // not be drawn once Glide may recycle or reuse it.
            mBitmap = null;
            invalidate();
        }
    };

    /**
     * Paint, matrix and rectangles are reused across layouts and draws, so onLayout and onDraw
     * allocate nothing.
     */
    private Paint mPaint = new Paint();

    private Matrix mMatrix = new Matrix();

    private RectF mSourceRect = new RectF();

    private RectF mTargetRect = new RectF();

    public MapTileView(final Context context) {
        super(context);
        // The pin is the only child and is created once; it starts GONE, so it is neither measured
        // nor laid out until a state with status arrives.
        mPinView = new MapPinView(getContext());
        addView(mPinView);
        mPinView.setOnClickListener(mOnProxyListener);
        mPinView.setVisibility(View.GONE);
        // ViewGroup skips onDraw by default; without this call the background bitmap would never
        // be painted.
        setWillNotDraw(false);
    }

    public void setOnListener(@Nullable final OnListener listener) {
        mListener = listener;
    }

    public void renderState(@NonNull final MapTileState tileState, @NonNull final ImageHandler imageHandler) {
        mAspectRatio = tileState.tileResolution;
        mMapTileState = tileState;
        imageHandler.get().asBitmap().load(tileState.tileBackground).into(mTileBackgroundTarget);
        // Without status the pin is hidden and no avatar load is started.
        if (!tileState.hasStatus) {
            mPinView.setVisibility(View.GONE);
        } else {
            mPinView.setVisibility(View.VISIBLE);
            mPinView.setModeAndUsers(tileState.pinLevel, tileState.pinUsers);
            mPinView.setText(tileState.pinText);
            mPinPositionX = tileState.pinPositionX;
            // The avatar goes into the pin's own target, separate from the tile background.
            imageHandler.get().asBitmap().load(tileState.pinAvatar).into(mPinView.getUserBitmapTarget());
        }
    }

    public void releaseState(@NonNull final ImageHandler imageHandler) {
        // Clearing both targets cancels pending loads and triggers onLoadCleared, which nulls
        // mBitmap, so a released tile holds no bitmap.
        imageHandler.get().clear(mTileBackgroundTarget);
        imageHandler.get().clear(mPinView.getUserBitmapTarget());
    }

    @Override
    protected void onLayout(final boolean changed,
                            final int left, final int top, final int right, final int bottom) {
        final int width = right - left;
        final int height = bottom - top;

        if (mBitmap != null) {
            mSourceRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mTargetRect.set(0, 0, width, height);
            // FILL scales x and y independently, so the bitmap stretches over the whole tile even
            // when its ratio differs; a 512x256 bitmap on a 1080x607 tile scales by about 2.11
            // across and 2.37 down.
            mMatrix.setRectToRect(mSourceRect, mTargetRect, Matrix.ScaleToFit.FILL);
        }

        // A GONE pin was not measured in onMeasure, so its measured size would be meaningless
        // here.
        if (mPinView.getVisibility() != View.GONE) {
            final int pinViewWidth = mPinView.getMeasuredWidth();
            final int pinViewHeight = mPinView.getMeasuredHeight();

            final int pinViewLeft = calculatePinViewPosition(mPinPositionX, pinViewWidth, width);

            // Centres the pin vertically; an odd leftover pixel rounds the top down.
            final int pinViewTop = (height - pinViewHeight) / 2;
            mPinView.layout(pinViewLeft,
                            pinViewTop,
                            pinViewLeft + pinViewWidth,
                            pinViewTop + pinViewHeight);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width times the tile ratio in integer arithmetic; width 1080 with resolution
        // 16x9 gives 9*1080/16 = 607. The height spec is ignored.
        final int availableHeight = mAspectRatio.height * availableWidth / mAspectRatio.width;
        setMeasuredDimension(availableWidth, availableHeight);

        if (mPinView.getVisibility() != GONE) {
            // AT_MOST lets the pin wrap its content while never exceeding the tile.
            final int widthMeasure = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
            final int heightMeasure = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
            mPinView.measure(widthMeasure, heightMeasure);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Canvas throws when asked to draw a recycled bitmap, so this case is skipped.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
    }

    /**
     * Convert percentage position of pin view to x-position passed depending viewport width
     * taking into account pin's view width
     *
     * @param percentagePosX percentage position of mPinView from viewport
     * @param pinWidth pin width
     * @param availableWidth viewport width
     * @return x-position of beginning
     */
    private int calculatePinViewPosition(final int percentagePosX, final int pinWidth, final int availableWidth) {
        // Multiplying before dividing keeps precision: 50 percent on a 1000 px tile with a 120 px
        // pin gives centre 500 and start 440, while 0 percent gives -60, placing half the pin left
        // of the tile.
        final int centerX = percentagePosX * availableWidth / 100;
        final int pinHalf = pinWidth / 2;
        final int resultStartX = centerX - pinHalf;
        return resultStartX;
    }
}
