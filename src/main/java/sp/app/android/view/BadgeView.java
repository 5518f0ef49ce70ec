/*
 * Draws a round badge filled with a horizontal two-colour gradient, optionally ringed by a solid
 * border and labelled with a centred number. The gradient shader is created in onLayout across the
 * laid-out width and rebuilt by the colour setters once it exists. onDraw picks the bordered or
 * the borderless routine by Mode: BORDER_FIXED always draws the ring, while BORDER_DYNAMIC draws
 * it only when a value is set. The border colour also serves as the initial text colour.
 */
package sp.app.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import sp.app.android.R;
import sp.app.android.util.CanvasUtils;

public class BadgeView extends View {
    private RectF mTextBounds;
    private TextPaint mTextPaint;
    private Paint mPaint;
    private String mText;
    private int mBorderColor;
    private float mBorderSize;
    private Mode mMode = Mode.BORDER_DYNAMIC;
    private LinearGradient mGradient;
    /**
     * Gradient stops: the start colour at the left edge and the end colour at the right.
     */
    private float[] mGradientColorsPosition;
    private int[] mGradientColors;

    public BadgeView(Context context) {
        super(context);
        initView(null);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = 21)
    public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Null clears the label, which in BORDER_DYNAMIC mode also drops the border.
     */
    public void setValue(Integer value) {
        mText = value != null ? value.toString() : null;
        invalidate();
    }

    /**
     * mGradient is built from this array in onLayout, and rebuilt here once the view has been laid out.
     */
    public void setGradientColors(@ColorInt int startColor, @ColorInt int endColor) {
        mGradientColors[0] = startColor;
        mGradientColors[1] = endColor;
        rebuildGradient();
        invalidate();
    }

    public void setGradientColors(@ColorInt int color) {
        mGradientColors[0] = color;
        mGradientColors[1] = color;
        rebuildGradient();
        invalidate();
    }

    /**
     * Uses the current width, so the rebuilt gradient still spans the view from x = 0 to its right
     * edge.
     */
    private void rebuildGradient() {
        if (mGradient != null) {
            mGradient = new LinearGradient(0, 0, getWidth(), 0, mGradientColors, mGradientColorsPosition, Shader.TileMode.CLAMP);
        }
    }

    public void setMode(Mode mode) {
        if (mMode != mode) {
            mMode = mode;
            invalidate();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Coordinates are view-local, so the gradient runs from x = 0 to the width; a badge 48 px
        // wide gets its stops at 0 and 48.
        mGradient = new LinearGradient(0, 0, right - left, 0, mGradientColors, mGradientColorsPosition, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Halving happens in integers before conversion: a 41 x 30 canvas gives centre (20, 15)
        // and radius 15, the shorter half, so the circle fits both sides.
        float centerX = canvas.getWidth() / 2;
        float centerY = canvas.getHeight() / 2;
        float radius = Math.min(centerX, centerY);

        switch (mMode) {
            case BORDER_DYNAMIC:
                if (mText != null) {
                    onDrawBordered(canvas, centerX, centerY, radius);
                } else {
                    onDrawBorderLess(canvas, centerX, centerY, radius);
                }
                break;
            case BORDER_FIXED:
                onDrawBordered(canvas, centerX, centerY, radius);
                break;
        }
    }

    public enum Mode {
        BORDER_DYNAMIC,
        BORDER_FIXED
    }

    private void onDrawBordered(Canvas canvas, float centerX, float centerY, float radius) {
        // The shader is cleared so the outer disc is painted in the flat border colour; the
        // gradient disc drawn next covers all of it but a ring mBorderSize wide.
        mPaint.setShader(null);
        mPaint.setColor(mBorderColor);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        mPaint.setShader(mGradient);
        canvas.drawCircle(centerX, centerY, radius - mBorderSize, mPaint);
        if (mText != null) {
            // CanvasUtils fills mTextBounds and returns an offset. The text box is placed with its
            // centre on centerY, the offset is added from its top, and CENTER alignment handles
            // the horizontal centring.
            float yPos = CanvasUtils.calculateTextBoundsAndBaseLine(mText, mTextPaint, mTextBounds);
            canvas.drawText(mText, centerX, centerY - mTextBounds.height() / 2 + yPos, mTextPaint);
        }
    }

    private void onDrawBorderLess(Canvas canvas, float centerX, float centerY, float radius) {
        mPaint.setShader(mGradient);
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        if (mText != null) {
            float yPos = CanvasUtils.calculateTextBoundsAndBaseLine(mText, mTextPaint, mTextBounds);
            canvas.drawText(mText, centerX, centerY - mTextBounds.height() / 2 + yPos, mTextPaint);
        }
    }

    private void initView(AttributeSet attributeSet) {
        mBorderColor = getResources().getColor(R.color.white);
        // Border width in pixels, taken from a dimension resource.
        mBorderSize = getResources().getDimensionPixelSize(R.dimen.offset_xsmall);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mBorderColor);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.badge_font));

        mTextBounds = new RectF();

        mGradientColorsPosition = new float[]{0f, 1f};
        // Always two entries, matching the two stops; both setters write these slots in place.
        mGradientColors = new int[2];
        mGradientColors[0] = getResources().getColor(R.color.primary);
        mGradientColors[1] = getResources().getColor(R.color.button_end_gradient);
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setTextColor(@ColorInt int color) {
        mTextPaint.setColor(color);
    }
}
