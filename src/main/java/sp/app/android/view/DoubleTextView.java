/*
 * Stacks a first and a second text vertically, both inflated from a layout. init applies styleable
 * attributes for text, appearance, font, max lines, ellipsizing and gravity. The second text
 * starts hidden when no text is given for it and is shown once a non-empty text is set. The
 * gravity setters move a text both inside this layout, through its LinearLayout params, and inside
 * its own bounds, through text alignment.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sp.app.android.R;
import sp.app.android.util.TextViewUtils;

public class DoubleTextView extends LinearLayout {

    private TextView mTvFirst;
    private TextView mTvSecond;

    public DoubleTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public DoubleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DoubleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public void setFirstTextAppearance(int resId) {
        TextViewUtils.setTextAppearance(mTvFirst, resId);
    }

    public void setSecondTextAppearance(int resId) {
        TextViewUtils.setTextAppearance(mTvSecond, resId);
    }

    public void setFirstText(CharSequence text) {
        mTvFirst.setText(text);
    }

    public void setFirstText(@StringRes int resId) {
        mTvFirst.setText(resId);
    }

    public void setSecondText(CharSequence text) {
        // Null or empty text only hides the view and leaves its earlier text in place; a later
        // non-empty call shows it again.
        if (!TextUtils.isEmpty(text)) {
            mTvSecond.setText(text);
            mTvSecond.setVisibility(VISIBLE);
        } else {
            mTvSecond.setVisibility(GONE);
        }
    }

    public void setSecondTextMaxLine(int maxLine) {
        mTvSecond.setMaxLines(maxLine);
    }

    public void setFirstTextMaxLine(int maxLine) {
        mTvFirst.setMaxLines(maxLine);
    }

    /**
     * Works on any TextView passed in; a mode outside the four constants leaves the current
     * ellipsize setting unchanged.
     */
    public void setEllipsizeMode(@EllipsisizeMode int mode, TextView textView) {
        switch (mode) {
            case ELLIPSISIZE_END:
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case ELLIPSISIZE_MARQUEE:
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
            case ELLIPSISIZE_MIDDLE:
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case ELLIPSISIZE_START:
                textView.setEllipsize(TextUtils.TruncateAt.START);
                break;
        }
    }

    public void setFirstTextGravity(@GravityMode int gravity) {
        setGravity(mTvFirst, gravity);
    }

    public void setSecondTextGravity(@GravityMode int gravity) {
        setGravity(mTvSecond, gravity);
    }

    /**
     * HORIZONTAL throws, keeping the two texts stacked; VERTICAL is passed through.
     */
    @Override
    public void setOrientation(int orientation) {
        if (orientation == HORIZONTAL)
            throw new IllegalArgumentException("not supported");

        super.setOrientation(orientation);
    }

    private void setFont(TextView textView, String font) {
        TextViewUtils.setTextFont(textView, font);
    }

    private void setTextAppearance(TextView textView, int resId) {
        TextViewUtils.setTextAppearance(textView, resId);
    }

    private void init(AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_double_text, this, true);

        mTvFirst = (TextView) findViewById(R.id.doubleTextFirstText);
        mTvSecond = (TextView) findViewById(R.id.doubleTextSecondText);

        // Entries are read by index, and defStyle is passed through so a theme style can supply
        // them.
        final TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.DoubleTextView, defStyle, 0);

        try {
            if (typedArray.hasValue(0)) {
                setFirstText(typedArray.getString(0));
            }
            // Without a second-text attribute, the second view starts hidden.
            if (typedArray.hasValue(6)) {
                setSecondText(typedArray.getString(6));
            } else {
                mTvSecond.setVisibility(GONE);
            }
            if (typedArray.hasValue(1)) {
                setTextAppearance(mTvFirst, typedArray.getResourceId(1, 0));
            }
            if (typedArray.hasValue(7)) {
                setTextAppearance(mTvSecond, typedArray.getResourceId(7, 0));
            }
            if (typedArray.hasValue(3)) {
                setFont(mTvFirst, typedArray.getString(3));
            }
            if (typedArray.hasValue(9)) {
                setFont(mTvSecond, typedArray.getString(9));
            }
            if (typedArray.hasValue(11)) {
                setSecondTextMaxLine(typedArray.getInteger(11, 1));
            }
            if (typedArray.hasValue(5)) {
                setFirstTextMaxLine(typedArray.getInteger(5, 1));
            }
            // Ellipsizing is read only for the first text; the second changes only when
            // setEllipsizeMode is called with it.
            if (typedArray.hasValue(2)) {
                setEllipsizeMode(typedArray.getInt(2, ELLIPSISIZE_END), mTvFirst);
            }
            // Gravity attributes use this class's own codes 1 to 3, not android.view.Gravity
            // constants.
            if (typedArray.hasValue(4)) {
                setFirstTextGravity(typedArray.getInt(4, GRAVITY_CENTER));
            }
            if (typedArray.hasValue(10)) {
                setSecondTextGravity(typedArray.getInt(10, GRAVITY_CENTER));
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * The cast requires the text's layout params to be LinearLayout.LayoutParams. Each known mode
     * sets the layout gravity and a matching text alignment, then requests layout so the changed
     * params take effect; an unknown value changes nothing.
     */
    private void setGravity(TextView view, @GravityMode int gravity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        switch (gravity) {
            case GRAVITY_CENTER:
                layoutParams.gravity = Gravity.CENTER;
                view.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                view.requestLayout();
                break;
            case GRAVITY_END:
                layoutParams.gravity = Gravity.END;
                view.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
                view.requestLayout();
                break;
            case GRAVITY_START:
                layoutParams.gravity = Gravity.START;
                view.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
                view.requestLayout();
                break;
        }
    }

    public void setFirstTextColor(int color) {
        mTvFirst.setTextColor(color);
    }

    /**
     * Local codes for the gravity setters, mapped in setGravity to Gravity.CENTER, START and END.
     */
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_START = 2;
    public static final int GRAVITY_END = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {GRAVITY_CENTER, GRAVITY_START, GRAVITY_END})
    public @interface GravityMode {

    }

    /**
     * Local codes mapped in setEllipsizeMode to TextUtils.TruncateAt values.
     */
    public static final int ELLIPSISIZE_END = 1;
    public static final int ELLIPSISIZE_MARQUEE = 2;
    public static final int ELLIPSISIZE_MIDDLE = 3;
    public static final int ELLIPSISIZE_START = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ELLIPSISIZE_END, ELLIPSISIZE_MARQUEE, ELLIPSISIZE_MIDDLE, ELLIPSISIZE_START})
    public @interface EllipsisizeMode {

    }
}
