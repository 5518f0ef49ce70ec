/*
 * Lays its children out in one row where every child gets the same width and height, both equal to
 * the largest natural size found among them, with a fixed pixel gap between neighbours. onMeasure
 * measures twice, first to find the maximum, then to force each child to it, and onLayout places
 * children left to right from those measured widths plus the separator. The separator comes from
 * the el_separator attribute or setSeparator, and a changed value requests a new layout.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import sp.app.android.R;
import sp.app.android.util.Preconditions;

public class EqualWidthLayout extends ViewGroup {

    /**
     * Gap in pixels between adjacent children; starts at 0.
     */
    private int mSeparator;

    public EqualWidthLayout(Context context) {
        super(context);
        initView(null);
    }

    public EqualWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public EqualWidthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EqualWidthLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /* PUBLIC */

    public void setSeparator(int separator) {
        // An equal value returns early so no layout pass is requested; a new value goes through
        // Preconditions.getGreaterOrEqual with a floor of 0 before being stored.
        if (mSeparator != separator) {
            mSeparator = Preconditions.getGreaterOrEqual(separator, 0);
            requestLayout();
        }
    }

    public int getSeparator() {
        return mSeparator;
    }

    /* PRIVATE */

    private void initView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EqualWidthLayout);

        try {
            // Without the attribute the separator keeps its default of 0.
            if (typedArray.hasValue(R.styleable.EqualWidthLayout_el_separator)) {
                setSeparator(typedArray.getDimensionPixelOffset(R.styleable.EqualWidthLayout_el_separator, mSeparator));
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int CHILD_COUNT = getChildCount();

        // Width UNSPECIFIED lets each child report its natural width, while the height spec comes
        // from the parent unchanged.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int chileHeightSpec = heightMeasureSpec;

        int maxMeasuredWidth = 0, maxMeasuredHeight = 0;
        int idx;

        // measure all children to find maximum measured width and height
        for (idx = 0; idx < CHILD_COUNT; ++idx) {
            View child = getChildAt(idx);

            // measure children without width restrictions
            child.measure(childWidthSpec, chileHeightSpec);

            // keep the largest measured dimensions
            maxMeasuredWidth = Math.max(maxMeasuredWidth, child.getMeasuredWidth());
            maxMeasuredHeight = Math.max(maxMeasuredHeight, child.getMeasuredHeight());
        }

        // measure children again with detected dimensions
        childWidthSpec = MeasureSpec.makeMeasureSpec(maxMeasuredWidth, MeasureSpec.EXACTLY);
        chileHeightSpec = MeasureSpec.makeMeasureSpec(maxMeasuredHeight, MeasureSpec.EXACTLY);
        for (idx = 0; idx < CHILD_COUNT; ++idx) {
            getChildAt(idx).measure(childWidthSpec, chileHeightSpec);
        }

        // Example: three children measuring 40x20, 60x30 and 50x25 with a separator of 8 are all
        // remeasured to 60x30, and the layout reports 3*60+2*8 = 196 by 30; with no children it
        // reports 0 by 0.
        int separatorsDimension = CHILD_COUNT > 1 ? (CHILD_COUNT - 1) * mSeparator : 0;
        setMeasuredDimension(CHILD_COUNT * maxMeasuredWidth + separatorsDimension, maxMeasuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        final int CHILD_COUNT = getChildCount();
        int lastLeft = 0;
        int idx;
        for (idx = 0; idx < CHILD_COUNT; ++idx) {
            View child = getChildAt(idx);
            int childWidth = child.getMeasuredWidth();
            int newLeft = lastLeft + childWidth;

            // just put child in the current row
            child.layout(lastLeft, 0, newLeft, child.getMeasuredHeight());
            // With the example above, children start at x = 0, 68 and 136; the top edge is always
            // 0.
            lastLeft = newLeft + mSeparator;
        }
    }
}
