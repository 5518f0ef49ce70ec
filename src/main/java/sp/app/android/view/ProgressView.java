/*
 * Draws a horizontal rounded progress bar on a canvas: a track, an optional secondary bar, a main
 * bar filled with a two-color linear gradient, an optional circle at the right end with centred
 * text, and an optional percentage label below. Progress values pass through Range.normalize with
 * bounds 0 and MAX_PROGRESS and are turned into pixel widths against a usable width that leaves
 * out the end circle's diameter when the circle is shown. Setters store state and call invalidate;
 * those that change the height also call requestLayout so onMeasure recomputes it. init sets
 * defaults in configureData, then applies XML attributes through the same setters.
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
import sp.app.android.util.Range;
import sp.log.android.SpLog;

public class ProgressView extends View
{
    private static final String TAG = ProgressView.class.getSimpleName();

    /**
     * Upper bound of every progress value; widths are computed as value times usable width divided
     * by MAX_PROGRESS.
     */
    public static final int MAX_PROGRESS = 100;

    private Paint mTrackPaint              = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mProgressPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSecondaryProgressPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);

    // text
    private TextPaint mTextPaint         = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private TextPaint mProgressValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private String    mText   = null;
    /**
     * Label text such as "42%", rebuilt by the progress setters; it stays null until a setter or
     * onMeasure builds it.
     */
    private String    mProgressValue;
    private RectF     mTextBounds = new RectF();
    private RectF     mProgressValueBounds = new RectF();

    // dimensions
    private int mTrackHeight = 10;
    private int mRadius      = 10;
    private int mProgressValueOffset = 10;
    private float mProgress  = 0.0f;
    /**
     * Baseline of the label measured in onMeasure and added to the view height.
     */
    private float mProgressValueBaseline;
    private float mSecondaryProgress = 0.0f;

    // reused while drawing to avoid allocations
    private RectF mHelperRect = new RectF();
    private Path mPathTrack = new Path();
    private Path mPathInvertedProgress = new Path();

    /**
     * Start and end colors of the main bar gradient, placed at positions 0 and 1 by configureData.
     */
    private int[] mGradientColors = new int[2];
    private float[] mGradientColorsPosition = new float[2];
    /**
     * Set only in setSecondaryProgress, and only when the secondary value exceeds the main one;
     * onDraw draws the secondary bar only while it is true.
     */
    private boolean mHasSecondaryProgress;
    /**
     * When true, the track stops at the centre of a circle of radius mRadius at the right edge,
     * and the base height is the circle's diameter instead of the track height.
     */
    private boolean mShowEndCircle = true;
    private boolean mShowProgressValue = false;

    //==============================================================================================
    // Construction
    //==============================================================================================

    public ProgressView(Context context)
    {
        super(context);
        init(null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    //==============================================================================================
    // Actions
    //==============================================================================================

    public void setTrackColor(int color)
    {
        mTrackPaint.setColor(color);
        invalidate();
    }

    public void setMainProgressColor(int color)
    {
        setProgressColors(color, color);
    }

    /**
     * Stores the colors only; onDraw rebuilds the gradient from them, so invalidate is enough.
     * Passing the same color twice gives a flat fill.
     */
    public void setProgressColors(int start, int end)
    {
        mGradientColors[0] = start;
        mGradientColors[1] = end;
        invalidate();
    }

    public void setSecondaryProgressColor(int color)
    {
        mSecondaryProgressPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color)
    {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize)
    {
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    public void setText(String text)
    {
        mText = text;
        invalidate();
    }

    /**
     * Without the end circle the view height equals the track height, so a new height needs a new
     * layout pass.
     */
    public void setTrackHeight(int trackHeightInPx)
    {
        mTrackHeight = trackHeightInPx;
        requestLayout();
        invalidate();
    }

    public void setRadius(int radiusInPx)
    {
        mRadius = radiusInPx;
        invalidate();
    }

    /**
     * The bar uses the normalized value, but the label is built from the raw one, so 130 draws a
     * bar at the upper bound labelled "130%".
     */
    public void setRealProgress(float realProgress)
    {
        mProgress = Range.normalize(realProgress, 0.0f, (float) MAX_PROGRESS).floatValue();
        updateProgressValue(realProgress);
        invalidate();
    }

    /**
     * Unlike setRealProgress, the label here comes from the normalized value.
     */
    public void setProgress(float progress)
    {
        mProgress = Range.normalize(progress, 0.0f, (float) MAX_PROGRESS).floatValue();
        updateProgressValue();
        invalidate();
    }

    /**
     * The flag is raised only when the secondary bar reaches past the main bar, because the main
     * bar is drawn after it and would cover a shorter one.
     */
    public void setSecondaryProgress(float progress)
    {
        mSecondaryProgress = Range.normalize(progress, 0.0f, (float) MAX_PROGRESS).floatValue();
        if (mSecondaryProgress > mProgress)
        {
            mHasSecondaryProgress = true;
            updateProgressValue();
        }
        invalidate();
    }

    public void setShowEndCircle(boolean showEndCircle)
    {
        mShowEndCircle = showEndCircle;
        invalidate();
    }

    public void setShowProgressValue(boolean showProgressValue)
    {
        mShowProgressValue = showProgressValue;
        requestLayout();
        invalidate();
    }

    public void setProgressValueColor(int color)
    {
        mProgressValuePaint.setColor(color);
        invalidate();
    }

    public void setProgressValueTextSize(float size)
    {
        mProgressValuePaint.setTextSize(size);
        invalidate();
    }

    public void setProgressValueOffset(int offset)
    {
        mProgressValueOffset = offset;
        invalidate();
    }

    //==============================================================================================
    // Lifecycle
    //==============================================================================================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken as given by the spec. Height example: mRadius 10 with the end circle
        // gives 20; a 10 px label offset plus a 12 px baseline makes 42.
        int desiredHeight = mShowEndCircle ? mRadius * 2
                                           : mTrackHeight;
        if (mShowProgressValue)
        {
            // The label must exist before it can be measured, so it is built from mProgress if no
            // setter has run yet.
            if (mProgressValue == null)
                updateProgressValue();
            mProgressValueBaseline = CanvasUtils.calculateTextBoundsAndBaseLine(mProgressValue,
                                                                                mProgressValuePaint,
                                                                                mProgressValueBounds);
            desiredHeight = (int) (desiredHeight + mProgressValueOffset + mProgressValueBaseline);
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();

        // The gradient spans only the filled width, so both colors always show from the start to
        // the end of the bar; a new shader is created on every draw.
        updateGradient(width);

        // Centres the track on the end circle: mRadius 10 and track height 10 give y 5 and a
        // corner radius of 5.
        int trackCornerRadius = mTrackHeight / 2;
        int trackPosY = mShowEndCircle  ? mRadius - (mTrackHeight / 2)
                                        : 0;

        drawTrack(canvas, width, trackCornerRadius, trackPosY);
        // The secondary bar is drawn first so the main bar paints over the part they share.
        if (mHasSecondaryProgress)
            drawSecondaryProgress(canvas, width, trackCornerRadius, trackPosY);
        drawProgress(canvas, width, trackCornerRadius, trackPosY);

        if (mShowEndCircle)
        {
            // The circle uses the track paint and is drawn after the bars, so it sits on top of
            // the bar's right end.
            canvas.drawCircle(width - mRadius, mRadius, mRadius, mTrackPaint);
            drawText(canvas, width, height);
        }
        if (mShowProgressValue)
            drawProgressValue(canvas, width, height);
    }

    //==============================================================================================
    // Actions
    //==============================================================================================

    private void updateGradient(int width)
    {
        int progressWidth = getWidthForProgress(width);
        mProgressPaint.setShader(new LinearGradient(0, 0, progressWidth, 0,
                                                    mGradientColors, mGradientColorsPosition,
                                                    Shader.TileMode.CLAMP));
    }

    private void drawProgressValue(Canvas canvas, int width, int height)
    {
        int     progressWidth100 = getWidthForProgress100(width);
        int     progressWidth    = getWidthForProgress(width);
        // The text may have changed since onMeasure, so its bounds are measured again.
        CanvasUtils.calculateTextBoundsAndBaseLine(mProgressValue, mProgressValuePaint, mProgressValueBounds);
        float   textWidth        = mProgressValueBounds.width();
        // The label is centred on the bar's end, then kept inside the usable width. Example: width
        // 200 and mRadius 10 give a usable 180; progress 50 gives a 90 px bar, so a 30 px label
        // starts at 75. At 100 it would start at 165 and is pulled back to 150.
        float   posX             = progressWidth - (textWidth / 2);

        if (posX < 0)
            posX = 0;
        else if (posX > (progressWidth100- textWidth))
            posX = progressWidth100 - textWidth;

        // y is the view's bottom edge, so the label's baseline sits on the bottom, below the bar.
        canvas.drawText(mProgressValue, posX, height, mProgressValuePaint);
    }

    private void drawText(Canvas canvas, int width, int height)
    {
        if (mText != null)
        {
            float baseLine = CanvasUtils.calculateTextBoundsAndBaseLine(mText, mTextPaint, mTextBounds);
            // With the centre alignment from configureData, x = width - mRadius is the circle's
            // centre; y centres the measured text bounds vertically in the view.
            canvas.drawText(mText, width - mRadius, ((height - mTextBounds.height()) / 2) + baseLine, mTextPaint);
        }
    }

    private void drawTrack(Canvas canvas, int surfaceWidth, int trackCornerRadius, int trackPosY)
    {
        // With the end circle the track runs only to the circle's centre, and the circle drawn
        // later covers that end.
        if (mShowEndCircle)
            mHelperRect.set(0, trackPosY, surfaceWidth - mRadius, trackPosY + mTrackHeight);
        else
            mHelperRect.set(0, trackPosY, surfaceWidth, trackPosY + mTrackHeight);
        canvas.drawRoundRect(mHelperRect, trackCornerRadius, trackCornerRadius, mTrackPaint);
    }

    private void drawProgress(Canvas canvas, int width, int cornerRadius, int posY)
    {
        if (mProgress <= 0)
            return;

        // Example: width 200 and mRadius 10 give width100 180, and progress 50 gives a
        // progressWidth of 90.
        int width100 = getWidthForProgress100(width);
        int progressWidth = getWidthForProgress(width);

        // progress narrower than the rounded corner: clip it to the track shape
        if (progressWidth < (cornerRadius * 2))
        {
            // left corner circle
            mPathTrack.reset();
            mHelperRect.set(0,posY, mRadius * 2, posY + mTrackHeight);
            mPathTrack.addRoundRect(mHelperRect, cornerRadius, cornerRadius, Path.Direction.CW);

            // progress shape circle
            mPathInvertedProgress.reset();
            // This rounded shape ends at progressWidth, so the bar's right end is rounded like a
            // normal bar end; the track shape above trims what lies left of x 0.
            mHelperRect.set(progressWidth - mRadius * 2, posY, progressWidth, posY + mTrackHeight);
            mPathInvertedProgress.addRoundRect(mHelperRect, cornerRadius, cornerRadius, Path.Direction.CW);

            // INTERSECT writes its result into mPathInvertedProgress; if the operation fails, the
            // bar is skipped for this frame and a warning is logged. Example: track height 10
            // gives corner radius 5, so a 6 px bar takes this branch.
            boolean success = mPathInvertedProgress.op(mPathTrack, Path.Op.INTERSECT);
            if (success)
                canvas.drawPath(mPathInvertedProgress, mProgressPaint);
            else
                SpLog.w(TAG, "onDraw(): failed to intersect paths");
        }
        else
        {
            mHelperRect.set(0, posY, progressWidth, posY + mTrackHeight);
            canvas.drawRoundRect(mHelperRect, cornerRadius, cornerRadius, mProgressPaint);

            // to handle case when progress reach the end of surface,
            // in that case we draw the for some part not the same shape as progress path
            // below section has the same shape as track path
            if (mShowEndCircle && mProgress >= 100)
            {
                // Example: width 200, mRadius 10 and corner radius 5 give a square block from 174
                // to 190 that replaces the bar's rounded right corner; the end circle drawn later
                // covers it from 180 on.
                mHelperRect.set(width100 - cornerRadius - 1, posY, width - mRadius, posY + mTrackHeight);
                canvas.drawRect(mHelperRect, mProgressPaint);
            }
        }
    }

    private void drawSecondaryProgress(Canvas canvas, int width, int cornerRadius, int posY)
    {
        if (mSecondaryProgress <= 0)
            return;

        // Same shaping as drawProgress, with the secondary width and paint, and no end block for a
        // full bar.
        int secondaryProgressWidth = getWidthForSecondaryProgress(width);

        // progress narrower than the rounded corner: clip it to the track shape
        if (secondaryProgressWidth < (cornerRadius * 2))
        {
            // left corner circle
            mPathTrack.reset();
            mHelperRect.set(0, posY, mRadius * 2, posY + mTrackHeight);
            mPathTrack.addRoundRect(mHelperRect, cornerRadius, cornerRadius, Path.Direction.CW);

            // progress shape circle
            mPathInvertedProgress.reset();
            mHelperRect.set(secondaryProgressWidth - mRadius * 2, posY, secondaryProgressWidth, posY + mTrackHeight);
            mPathInvertedProgress.addRoundRect(mHelperRect, cornerRadius, cornerRadius, Path.Direction.CW);

            boolean success = mPathInvertedProgress.op(mPathTrack, Path.Op.INTERSECT);
            if (success)
                canvas.drawPath(mPathInvertedProgress, mSecondaryProgressPaint);
            else
                SpLog.w(TAG, "onDraw(): failed to intersect paths");
        }
        else
        {
            mHelperRect.set(0, posY, secondaryProgressWidth, posY + mTrackHeight);
            canvas.drawRoundRect(mHelperRect, cornerRadius, cornerRadius, mSecondaryProgressPaint);
        }
    }

    private void updateProgressValue(float realProgress)
    {
        // %d needs an integer, so the value is truncated: 99.9 shows as "99%".
        mProgressValue = String.format(Locale.ENGLISH, "%d%%", (int) realProgress);
    }

    private void updateProgressValue()
    {
        mProgressValue = String.format(Locale.ENGLISH, "%d%%", (int) mProgress);
    }

    // ---------------------------------------------------------------------------------------------
    // Inner actions
    // ---------------------------------------------------------------------------------------------

    private int getWidthForProgress100(int surfaceWidth)
    {
        // The usable width leaves out the circle's diameter: 200 px with mRadius 10 leaves 180.
        return mShowEndCircle ? surfaceWidth - mRadius * 2
                              : surfaceWidth;
    }

    private int getWidthForProgress(int surfaceWidth)
    {
        // Multiplying before dividing keeps the fraction: 37.5 of 180 gives 67.5, truncated to 67.
        return (int) (mProgress * getWidthForProgress100(surfaceWidth) / MAX_PROGRESS);
    }

    private int getWidthForSecondaryProgress(int surfaceWidth)
    {
        return (int) (mSecondaryProgress * getWidthForProgress100(surfaceWidth) / MAX_PROGRESS);
    }

    private void init(AttributeSet attrs)
    {
        configureData();

        // Each attribute is applied only when present, so missing ones keep the defaults from
        // configureData.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView);
        try
        {
            if (attributes.hasValue(0))
            {
                String textFont = attributes.getString(0);
                if (textFont != null)
                    mTextPaint.setTypeface(Typeface.create(textFont, Typeface.NORMAL));
            }
            if (attributes.hasValue(3))
            {
                String textFont = attributes.getString(3);
                if (textFont != null)
                    mProgressValuePaint.setTypeface(Typeface.create(textFont, Typeface.NORMAL));
            }
            if (attributes.hasValue(5))
                setProgressValueColor(attributes.getColor(5, mProgressValuePaint.getColor()));
            if (attributes.hasValue(6))
                setProgressValueTextSize(attributes.getDimension(6, mProgressValuePaint.getTextSize()));
            if (attributes.hasValue(4))
                setProgressValueOffset(attributes.getDimensionPixelSize(4, mProgressValueOffset));
            if (attributes.hasValue(13))
                setTextSize(attributes.getDimension(13, mTextPaint.getTextSize()));
            if (attributes.hasValue(7))
                setRadius(attributes.getDimensionPixelSize(7, mRadius));
            if (attributes.hasValue(17))
                setTrackHeight(attributes.getDimensionPixelSize(17, mTrackHeight));
            // setProgress builds the label from the normalized value, as it does when called from
            // code.
            if (attributes.hasValue(2))
                setProgress(attributes.getFloat(2, mProgress));
            if (attributes.hasValue(14))
                setTrackColor(attributes.getColor(14, mTrackPaint.getColor()));
            if (attributes.hasValue(1))
                setMainProgressColor(attributes.getColor(1, mProgressPaint.getColor()));
            if (attributes.hasValue(12))
                setText(attributes.getString(12));
            // These two entries write the gradient array directly and are read after index 1, so
            // when present they override the single color that setMainProgressColor just stored.
            if (attributes.hasValue(15))
                mGradientColors[0] = attributes.getColor(15, mGradientColors[0]);
            if (attributes.hasValue(16))
                mGradientColors[1] = attributes.getColor(16, mGradientColors[1]);
            if (attributes.hasValue(10))
                setShowEndCircle(attributes.getBoolean(10, mShowEndCircle));
            if (attributes.hasValue(11))
                setShowProgressValue(attributes.getBoolean(11, mShowProgressValue));
            // The secondary value is compared with mProgress, which index 2 has already set above
            // when present, so this must be read after it.
            if (attributes.hasValue(8))
                setSecondaryProgress(attributes.getFloat(8, mSecondaryProgress));
            if (attributes.hasValue(9))
                setSecondaryProgressColor(attributes.getColor(9, mSecondaryProgressPaint.getColor()));
        }
        finally
        {
            // recycle runs in finally, so the TypedArray is released even if reading an attribute
            // throws.
            attributes.recycle();
        }
    }

    private void configureData()
    {
        // Positions 0 and 1 spread the two colors over the whole span of the shader.
        mGradientColorsPosition[0] = 0;
        mGradientColorsPosition[1] = 1;
        mGradientColors[0] = getResources().getColor(R.color.primary);
        mGradientColors[1] = getResources().getColor(R.color.button_end_gradient);
        mTrackPaint.setColor(getResources().getColor(R.color.black_12_flat));
        mTextPaint.setColor(getResources().getColor(R.color.black_38));
        // CENTER lets drawText pass the circle's centre as x; LEFT matches drawProgressValue,
        // whose clamping treats x as the label's left edge.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mProgressValuePaint.setTextAlign(Paint.Align.LEFT);
    }
}
