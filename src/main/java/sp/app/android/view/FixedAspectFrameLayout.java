/*
 * Forces its own size to a fixed width-to-height ratio, taking the width from the parent's spec
 * and deriving the height, then lets FrameLayout measure its children inside that exact size. The
 * ratio defaults to 375:120 and can be set through the fafl_aspect_width and fafl_aspect_height
 * attributes or the setters, each of which requests a layout only on a real change.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import sp.app.android.R;

public class FixedAspectFrameLayout extends FrameLayout {

    /* ATTRIBUTES */
    private int mAspectWidth = 375;
    private int mAspectHeight = 120;

    public FixedAspectFrameLayout(Context context) {
        super(context);
        initView(null);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void setAspectWidth(int aspectWidth) {
        if (mAspectWidth != aspectWidth) {
            mAspectWidth = aspectWidth;
            requestLayout();
        }
    }

    public void setAspectHeight(int aspectHeight) {
        if (mAspectHeight != aspectHeight) {
            mAspectHeight = aspectHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's mode is ignored, so this size is used even when the mode is UNSPECIFIED.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 750 gives 120*750/375 = 240; integer division truncates, so 100
        // gives 32. mAspectWidth must not be 0, since it is the divisor.
        int height = mAspectHeight * width / mAspectWidth;

        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }


    /* PRIVATE */

    private void initView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FixedAspectFrameLayout);

        try {
            if (typedArray.hasValue(R.styleable.FixedAspectFrameLayout_fafl_aspect_height))
                setAspectHeight(typedArray.getInt(R.styleable.FixedAspectFrameLayout_fafl_aspect_height, mAspectHeight));
            if (typedArray.hasValue(R.styleable.FixedAspectFrameLayout_fafl_aspect_width))
                setAspectWidth(typedArray.getInt(R.styleable.FixedAspectFrameLayout_fafl_aspect_width, mAspectWidth));
        } finally {
            typedArray.recycle();
        }
    }
}
