/*
 * Measures as an image whose height follows from its width at a fixed ratio, defaulting to 375:120
 * and set through the fai_aspect attributes or the setters. onMeasure reports the size directly
 * without asking the drawable, and adjustViewBounds is locked to false by the override and by
 * initView.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import sp.app.android.R;

public class FixedAspectImageView extends AppCompatImageView {

    /* ATTRIBUTES */
    private int mAspectWidth = 375;
    private int mAspectHeight = 120;

    public FixedAspectImageView(Context context) {
        super(context);
        initView(null);
    }

    public FixedAspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public FixedAspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 gives 120*1080/375 = 345 after truncation; the aspect width must not
        // be 0, as it is the divisor.
        int height = mAspectHeight * width / mAspectWidth;

        // super.onMeasure is skipped, so neither the drawable's size nor the height spec affects
        // the result.
        setMeasuredDimension(width, height);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted; true throws IllegalArgumentException.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("not supported");
        }

        super.setAdjustViewBounds(false);
    }

    /* PRIVATE */

    private void initView(AttributeSet attrs) {
        setAdjustViewBounds(false);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FixedAspectImageView);

        try {
            if (typedArray.hasValue(R.styleable.FixedAspectImageView_fai_aspect_height))
                setAspectHeight(typedArray.getInt(R.styleable.FixedAspectImageView_fai_aspect_height, mAspectHeight));
            if (typedArray.hasValue(R.styleable.FixedAspectImageView_fai_aspect_width))
                setAspectWidth(typedArray.getInt(R.styleable.FixedAspectImageView_fai_aspect_width, mAspectWidth));
        } finally {
            typedArray.recycle();
        }
    }
}
