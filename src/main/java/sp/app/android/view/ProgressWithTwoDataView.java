/*
 * Draws a horizontal track with two filled bars sized as percentages of the view width: a fully
 * rounded secondary bar drawn first, and a primary bar drawn over it, optionally with a percentage
 * label at the bottom aligned to the primary bar's end. configureData sets defaults for colours,
 * track height and alignment, then XML attributes override them through the same public setters
 * callers use. Progress values are kept on a 0 to 100 scale. onDraw rebuilds both gradient shaders
 * from the current width before drawing, and DrawRoundedRect builds the bar outlines. The label
 * string is derived from mProgress and measured in onMeasure, which adds its height below the
 * track.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

import sp.app.android.R;
import sp.app.android.util.CanvasUtils;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.Range;

public class ProgressWithTwoDataView extends View {
    private static final String TAG = ProgressWithTwoDataView.class.getSimpleName();

    public static final int MAX_PROGRESS = 100;
    /**
     * Full scale for both progress values; a progress of 100 fills the whole width.
     */
    public static final float MAX_PROGRESS_FLOAT = 100f;

    /**
     * Field initialisers run after the super constructor and before init, so every paint exists by
     * the time configureData and the attribute setters configure it.
     */
    private Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSecondaryProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint mTextPaint = new TextPaint(
        Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    private TextPaint mProgressValuePaint = new TextPaint(
        Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

    private String mText = null;
    /**
     * Reused across measurements; CanvasUtils writes the text bounds into these rectangles.
     */
    private RectF mTextBounds = new RectF();

    /**
     * Percentage label text derived from mProgress; it is null until updateProgressValue first
     * runs.
     */
    private String mProgressValue;
    /**
     * Value returned by CanvasUtils in onMeasure and added to the measured height.
     */
    private float mProgressValueBaseline;
    private RectF mProgressValueBounds = new RectF();

    private int mTrackHeight;
    /**
     * Inset used only by drawText; the bars use half the track height as their corner radius
     * instead.
     */
    private int mRadius = 10;
    /**
     * Gap in pixels between the track and the label, added to the measured height when the label
     * is shown.
     */
    private int mProgressValueOffset = 10;

    private float mProgress = 0.0f;
    private float mSecondaryProgress = 0.0f;

    /**
     * Two-stop colours for the primary and secondary bar gradients; both gradients share the stop
     * positions 0 and 1.
     */
    private int[] mGradientColors = new int[2];
    private int[] mSecondaryGradientColors = new int[2];
    private float[] mGradientColorsPosition = new float[2];

    /**
     * When true, onMeasure adds room for the label and onDraw draws it.
     */
    private boolean mShowProgressValue = false;

    public ProgressWithTwoDataView(Context context) {
        super(context);
        init(null);
    }

    public ProgressWithTwoDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressWithTwoDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProgressWithTwoDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void configureData() {
        // getDimension returns pixels as a float; the cast truncates, so 8.75 becomes 8.
        mTrackHeight = (int) getResources().getDimension(R.dimen.progress_track_height);
        mGradientColorsPosition[0] = 0.0f;
        mGradientColorsPosition[1] = 1.0f;

        // Plot colours, when present, make each gradient one flat colour because both stops are
        // equal; otherwise each bar blends from one colour resource to another.
        if (ColorUtils.hasPlotColors(getContext())) {
            mGradientColors[0] = ColorUtils.getPlotAccentColor(getContext());
            mGradientColors[1] = ColorUtils.getPlotAccentColor(getContext());

            mSecondaryGradientColors[0] = ColorUtils.getPlotPrimaryColor(getContext());
            mSecondaryGradientColors[1] = ColorUtils.getPlotPrimaryColor(getContext());
        } else {
            mGradientColors[0] = getResources().getColor(R.color.accent);
            mGradientColors[1] = getResources().getColor(R.color.progress_accent_end_gradient);

            mSecondaryGradientColors[0] = getResources().getColor(R.color.primary);
            mSecondaryGradientColors[1] = getResources().getColor(R.color.button_end_gradient);
        }

        mTrackPaint.setColor(getResources().getColor(R.color.black_12_flat));
        mTextPaint.setColor(getResources().getColor(R.color.black_38));
        // CENTER alignment makes drawText's x the middle of its text, while LEFT alignment makes
        // drawProgressValue's x the label's left edge, which its clamping relies on.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mProgressValuePaint.setTextAlign(Paint.Align.LEFT);
    }

    private void init(AttributeSet attrs) {
        // Defaults are set first so each attribute below can override them, and each getter
        // default reads the value just configured.
        configureData();

        // Only attributes present are applied, because each one is guarded by hasValue; the
        // single-argument constructor passes null here.
        TypedArray typedArray =
                getContext()
                        .obtainStyledAttributes(attrs, R.styleable.ProgressView);

        try {
            if (typedArray.hasValue(R.styleable.ProgressView_progressTextTypeface)) {
                String fontFamily =
                        typedArray.getString(R.styleable.ProgressView_progressTextTypeface);

                if (fontFamily != null) {
                    mTextPaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                }
            }

            if (typedArray.hasValue(R.styleable.ProgressView_progressValueTextTypeface)) {
                String fontFamily =
                        typedArray.getString(R.styleable.ProgressView_progressValueTextTypeface);

                if (fontFamily != null) {
                    mProgressValuePaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
                }
            }

            if (typedArray.hasValue(R.styleable.ProgressView_progressValueTextColor)) {
                setProgressValueTextColor(typedArray
                        .getColor(R.styleable.ProgressView_progressValueTextColor,
                                mProgressValuePaint.getColor()));
            }

            if (typedArray.hasValue(R.styleable.ProgressView_progressValueTextSize)) {
                setProgressValueTextSize(typedArray
                        .getDimension(R.styleable.ProgressView_progressValueTextSize,
                                mProgressValuePaint.getTextSize()));
            }

            if (typedArray.hasValue(R.styleable.ProgressView_progressValueTextOffset)) {
                setProgressValueOffset(
                        typedArray.getDimensionPixelSize(
                                R.styleable.ProgressView_progressValueTextOffset,
                                mProgressValueOffset));
            }

            if (typedArray.hasValue(R.styleable.ProgressView_progressTextSize)) {
                setTextSize(
                        typedArray.getDimension(R.styleable.ProgressView_progressTextSize,
                                mTextPaint.getTextSize()));
            }

            if (typedArray.hasValue(R.styleable.ProgressView_progressTrackHeight)) {
                setTrackHeight(typedArray
                        .getDimensionPixelSize(R.styleable.ProgressView_progressTrackHeight,
                                mTrackHeight));
            }

            // Progress is applied before secondary progress, so the comparison in
            // setSecondaryProgress sees the progress value from XML.
            if (typedArray.hasValue(R.styleable.ProgressView_progress)) {
                setProgress(typedArray.getFloat(R.styleable.ProgressView_progress, mProgress));
            }

            if (typedArray.hasValue(R.styleable.ProgressView_progressText)) {
                setText(typedArray.getString(R.styleable.ProgressView_progressText));
            }

            if (typedArray.hasValue(R.styleable.ProgressView_showProgressValue)) {
                setShowProgressValue(
                        typedArray.getBoolean(R.styleable.ProgressView_showProgressValue,
                                mShowProgressValue));
            }

            if (typedArray.hasValue(R.styleable.ProgressView_secondaryProgress)) {
                setSecondaryProgress(
                        typedArray.getFloat(R.styleable.ProgressView_secondaryProgress,
                                mSecondaryProgress));
            }

        } finally {
            // Recycling in finally releases the array even if a setter throws; the array must not
            // be read after this.
            typedArray.recycle();
        }
    }

    /**
     * The gradient runs from x 0 to the secondary bar's end, so its two colours stretch over the
     * filled part rather than the whole track; CLAMP holds the end colour beyond that point.
     */
    private void updateSecondaryGradient(int availableWidth) {
        int width = getWidthForSecondaryProgress(availableWidth);
        Shader shader = new LinearGradient(0, 0, width, 0, mSecondaryGradientColors,
                mGradientColorsPosition, Shader.TileMode.CLAMP);

        mSecondaryProgressPaint.setShader(shader);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize) {
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    /**
     * The measured height depends on the track height, so a layout pass is requested as well as a
     * redraw.
     */
    public void setTrackHeight(int trackHeight) {
        mTrackHeight = trackHeight;
        requestLayout();
        invalidate();
    }

    /**
     * The value is normalised by Range.normalize against 0 and 100 before it is stored, and the
     * label is rebuilt from it; for example, 37.9 gives the label 37%.
     */
    public void setProgress(float progress) {
        mProgress = Range.normalize(progress, 0.0f, MAX_PROGRESS_FLOAT);
        updateProgressValue();

        invalidate();
    }

    /**
     * Both secondary gradient stops become the black_12 colour, and onDraw rebuilds the secondary
     * shader from this array, so the change shows on the next draw. mProgress and
     * mSecondaryProgress stay as they are.
     */
    public void setEmptyProgress() {
        mSecondaryGradientColors[0] = getResources().getColor(R.color.black_12);
        mSecondaryGradientColors[1] = getResources().getColor(R.color.black_12);
        updateProgressValue();

        invalidate();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        mSecondaryProgress = Range.normalize(secondaryProgress, 0.0f, MAX_PROGRESS_FLOAT);

        // The label is built from mProgress, so this step only recomputes the string from the
        // current primary value.
        if (mSecondaryProgress > mProgress) {
            updateProgressValue();
        }

        invalidate();
    }

    /**
     * Showing or hiding the label changes the measured height, so a layout pass is requested.
     */
    public void setShowProgressValue(boolean showProgressValue) {
        mShowProgressValue = showProgressValue;
        requestLayout();
        invalidate();
    }

    public void setProgressValueTextColor(int color) {
        mProgressValuePaint.setColor(color);
        invalidate();
    }

    public void setProgressValueTextSize(float textSize) {
        mProgressValuePaint.setTextSize(textSize);
        invalidate();
    }

    public void setProgressValueOffset(int progressValueOffset) {
        mProgressValueOffset = progressValueOffset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes the spec size whatever its mode, and the height ignores the spec. The
        // height is the track height plus, when the label is shown, the offset and the label
        // baseline; for example, 8 + 10 + 30.5 gives 48 after truncation.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = mTrackHeight;

        if (mShowProgressValue) {
            // The label may not exist yet if no progress setter has run, so it is built from the
            // current mProgress before measuring.
            if (mProgressValue == null) {
                updateProgressValue();
            }

            mProgressValueBaseline = CanvasUtils
                    .calculateTextBoundsAndBaseLine(mProgressValue, mProgressValuePaint,
                            mProgressValueBounds);

            height = (int) (height + mProgressValueOffset + mProgressValueBaseline);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int radius = mTrackHeight / 2;
        int posY = 0;

        // The shaders are rebuilt on every draw because their end x depends on the current width
        // and progress values.
        updateGradient(width);
        updateSecondaryGradient(width);

        // The secondary bar is drawn first so the primary bar paints over it where the two
        // overlap.
        drawSecondaryProgress(canvas, width, radius, posY);
        drawProgress(canvas, width, radius, posY);

        if (mShowProgressValue) {
            // The view height is passed as the baseline, so the label sits at the bottom of the
            // view, below the track.
            drawProgressValue(canvas, width, height);
        }
    }

    private void updateGradient(int availableWidth) {
        int width = getWidthForProgress(availableWidth);
        Shader shader = new LinearGradient(0, 0, width, 0, mGradientColors,
                mGradientColorsPosition, Shader.TileMode.CLAMP);

        mProgressPaint.setShader(shader);
    }

    private void drawProgressValue(Canvas canvas, int canvasWidth, int baseLine) {
        // getWidthForProgress100 returns the full width, so the label is kept between 0 and the
        // right edge.
        int progress100Width = getWidthForProgress100(canvasWidth);
        int progressWidth = getWidthForProgress(canvasWidth);
        // The text may have changed since onMeasure, so its bounds are measured again.
        CanvasUtils.calculateTextBoundsAndBaseLine(mProgressValue, mProgressValuePaint, mProgressValueBounds);
        float progressValueWidth = mProgressValueBounds.width();

        // The label is centred on the primary bar's end and then kept inside the view. For width
        // 400 and label width 40: progress 37.5 ends at 150, giving x 130. Progress 2 ends at 8,
        // giving -12, which becomes 0. Progress 98 ends at 392, giving 372, which becomes 360.
        float posX = progressWidth - progressValueWidth / 2;

        if (posX < 0) {
            posX = 0;
        } else if (posX > progress100Width - progressValueWidth) {
            posX = progress100Width - progressValueWidth;
        }

        canvas.drawText(mProgressValue, posX, baseLine, mProgressValuePaint);
    }

    /**
     * Draws mText centred on x = width - mRadius; the y value combines the text's bounds height
     * with the baseline returned by CanvasUtils.
     */
    private void drawText(Canvas canvas, int width, int height) {
        if (mText != null) {
            float baseLine = CanvasUtils
                    .calculateTextBoundsAndBaseLine(mText, mTextPaint, mTextBounds);
            canvas.drawText(mText, width - mRadius, (height - mTextBounds.height()) / 2 + baseLine,
                    mTextPaint);
        }
    }

    private void drawProgress(Canvas canvas, int width, int radius, int posY) {
        // Nothing is drawn for zero progress, so no zero-width path is built.
        if (mProgress <= 0) {
            return;
        }
        int canvasWidth = getWidth();
        Path path;

        // Only an exact 100 rounds the right end; any smaller value rounds only the left corners,
        // leaving a square right end over the secondary bar.
        if (mProgress == MAX_PROGRESS_FLOAT) {
            path = DrawRoundedRect(0, 0, getWidthForProgress(canvasWidth), mTrackHeight,
                    mTrackHeight / 2, mTrackHeight / 2, true, true, true, true);
            canvas.drawPath(path, mProgressPaint);
        } else {
            path = DrawRoundedRect(0, 0, getWidthForProgress(canvasWidth), mTrackHeight,
                    mTrackHeight / 2, mTrackHeight / 2, true, false, false, true);
            canvas.drawPath(path, mProgressPaint);
        }
    }

    private void drawSecondaryProgress(Canvas canvas, int width, int radius, int posY) {
        if (mSecondaryProgress <= 0) {
            return;
        }

        int secondaryWidth = getWidthForSecondaryProgress(width);
        // The secondary bar has all four corners rounded, with a radius of half the track height.
        Path path = DrawRoundedRect(0, 0, secondaryWidth, mTrackHeight,
                mTrackHeight / 2, mTrackHeight / 2, true, true, true, true);
        canvas.drawPath(path, mSecondaryProgressPaint);
    }

    private void updateProgressValue() {
        // The cast truncates toward zero, so 99.9 shows as 99%; Locale.ENGLISH keeps ASCII digits
        // whatever the device locale.
        mProgressValue = String.format(Locale.ENGLISH, "%d%%", (int) mProgress);
    }

    private int getWidthForProgress100(int availableWidth) {
        return availableWidth;
    }

    private int getWidthForProgress(int availableWidth) {
        int progress100Width = getWidthForProgress100(availableWidth);

        // Maps the 0 to 100 progress onto pixels and truncates; for example, 37.5 of 400 gives
        // 150.
        return (int) (mProgress * progress100Width / MAX_PROGRESS_FLOAT);
    }

    private int getWidthForSecondaryProgress(int availableWidth) {
        int progress100Width = getWidthForProgress100(availableWidth);

        return (int) (mSecondaryProgress * progress100Width / MAX_PROGRESS_FLOAT);
    }

    /**
     * Builds a closed outline of the box from (x, y) to (right, bottom). Each corner whose flag
     * (tl, tr, br, bl) is true is rounded with a quadratic curve of radii rx and ry, and the
     * others are squared. The path starts on the right edge at y + ry and runs up, left along the
     * top, down the left side, right along the bottom and back up, using relative moves.
     */
    public Path DrawRoundedRect(float x, float y, float right, float bottom, float rx, float ry,
                                boolean tl, boolean tr, boolean br, boolean bl) {
        Path path = new Path();
        // Negative x-axis radius is clamped to zero
        if (rx < 0) {
            rx = 0;
        }

        // Negative y-axis radius is clamped to zero
        if (ry < 0) {
            ry = 0;
        }

        // Width of rectangle
        float width = right - x;

        // Height of rectangle
        float height = bottom - y;

        // If x-axis radius is greater than half of the width.
        if (rx > width / 2) {
            // Then x-axis radius is equal to half of the width.
            rx = width / 2;
        }

        // If y-axis radius is greater than half of the height.
        if (ry > height / 2) {
            // Then y-axis radius is equal to half of the height.
            ry = height / 2;
        }

        // Widths of  straight lines of rectangle
        float widthMinusCorners = (width - (2 * rx));
        // With the radii clamped to half the size, the straight lengths are not negative for a box
        // of non-negative size. For example, width 6, height 8 and radius 4 give rx 3, so both
        // straight lengths are 0.
        float heightMinusCorners = (height - (2 * ry));

        // Starts on the right edge, just below the top-right corner.
        path.moveTo(right, y + ry);

        //Top-right corner
        if (tr) {
            // The control point is the corner itself; the curve ends rx to the left on the top
            // edge.
            path.rQuadTo(0, -ry, -rx, -ry);
        } //top-right corner
        else {
            // A squared corner goes up to the corner point and then left, ending where the curve
            // would have ended.
            path.rLineTo(0, -ry);
            path.rLineTo(-rx, 0);
        }

        // Top side
        path.rLineTo(-widthMinusCorners, 0);

        //Top-left corner
        if (tl) {
            path.rQuadTo(-rx, 0, -rx, ry); //Top-left corner
        } else {
            path.rLineTo(-rx, 0);
            path.rLineTo(0, ry);
        }

        // Left side
        path.rLineTo(0, heightMinusCorners);

        if (bl) {
            path.rQuadTo(0, ry, rx, ry);//Bottom-left corner
        } else {
            path.rLineTo(0, ry);
            path.rLineTo(rx, 0);
        }

        // Bottom side
        path.rLineTo(widthMinusCorners, 0);

        if (br) {
            path.rQuadTo(rx, 0, rx, -ry); //Bottom-right corner
        } else {
            path.rLineTo(rx, 0);
            path.rLineTo(0, -ry);
        }

        // Right side
        path.rLineTo(0, -heightMinusCorners);

        // The right side already returns to the start point; close marks the contour as closed for
        // filling.
        path.close();

        return path;
    }
}
