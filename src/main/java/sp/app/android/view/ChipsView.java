/*
 * Lays out chip views in left-to-right rows that wrap when the next chip would pass the content
 * width, with settings for gravity, spacing and a row limit. An Adapter supplies the chip count
 * and builds or rebinds each child in notifyDataSetChange. onMeasure measures every child, splits
 * the children into Row objects held in mRows and sums the row heights. onLayout then places each
 * row from the stored x positions plus a gravity offset, so mRows only holds valid rows between a
 * measure pass and the layout that follows it. Children that fit in no row get a zero-size frame.
 */
package sp.app.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.util.Preconditions;

public class ChipsView extends ViewGroup {
    /**
     * Rows built by the last onMeasure, in child order; onLayout counts their views to find which
     * trailing children were left out.
     */
    private List<Row> mRows = new ArrayList<>();
    private Adapter mAdapter;
    private int mGravity = Gravity.CENTER;
    private int mChipsVerticalOffset = 0;
    private int mChipsHorizontalOffset = 0;
    /**
     * Cap on the number of rows onMeasure builds; Integer.MAX_VALUE means no practical limit.
     */
    private long mMaxRows = Integer.MAX_VALUE;

    public ChipsView(Context context) {
        super(context);
        initView(null);
    }

    public ChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ChipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Only a changed value requests layout; getRowOffset uses it at layout time and throws for any
     * gravity other than CENTER, LEFT, RIGHT, START and END.
     */
    public void setGravity(int gravity) {
        if (mGravity != gravity) {
            mGravity = gravity;
            requestLayout();
        }
    }

    /**
     * Gap between rows, added both when onMeasure sums heights and when onLayout steps down to the
     * next row.
     */
    public void setChipsVerticalOffset(int offset) {
        if (mChipsVerticalOffset != offset) {
            mChipsVerticalOffset = offset;
            requestLayout();
        }
    }

    /**
     * Gap after each chip; it affects wrapping only when another chip would follow on the same
     * row.
     */
    public void setChipsHorizontalOffset(int offset) {
        if (mChipsHorizontalOffset != offset) {
            mChipsHorizontalOffset = offset;
            requestLayout();
        }
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        notifyDataSetChange();
    }

    public void setMaxRows(int maxRows) {
        if (mMaxRows != maxRows) {
            mMaxRows = Preconditions.getGreater(maxRows, 0);
            requestLayout();
        }
    }

    /**
     * Rebinds children to the adapter by position. Each index below the smaller of chip count and
     * child count is passed to createChipView with its current child as the convert view, and a
     * different returned view replaces that child at the same index. Extra children are then
     * removed, or missing ones are created with a null convert view. A null adapter only clears
     * mRows and leaves the children in place; zero chips removes every child.
     */
    public void notifyDataSetChange() {
        mRows.clear();
        if (mAdapter == null) {
            return;
        }

        final int CHIPS = mAdapter.getChipsCount();
        if (CHIPS == 0) {
            removeAllViews();
            return;
        }

        final int CURRENT_VIEWS = getChildCount();
        final int GUARD = Math.min(CHIPS, CURRENT_VIEWS);

        int idx;
        // reuse existing child views where possible
        for (idx = 0; idx < GUARD; idx++) {
            View currentView = getChildAt(idx);
            View newView = mAdapter.createChipView(idx, currentView, this);
            // The same instance means the adapter rebound the existing view, so nothing is
            // swapped.
            if (newView != currentView) {
                removeViewAt(idx);
                addView(newView, idx);
            }
        }

        if (idx < CURRENT_VIEWS) {
            // Removing from the end keeps the lower indices still to be removed unchanged; e.g. 5
            // children and 3 chips removes index 4, then 3.
            for (int viewIdx = CURRENT_VIEWS - 1; viewIdx >= idx; viewIdx--) {
                removeViewAt(viewIdx);
            }
        } else if (idx < CHIPS) {
            for (; idx < CHIPS; idx++) {
                addView(mAdapter.createChipView(idx, null, this));
            }
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width bounds the rows, so an UNSPECIFIED width mode throws here.
        assertRequestedLayoutParamsSupport(widthMeasureSpec, heightMeasureSpec);

        mRows.clear();
        int totalHeight = 0;

        // The measured width is always this size; rows wrap at this size minus the horizontal
        // padding.
        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int maxWidthForRow = availableWidth - getPaddingLeft() - getPaddingRight();

        int cursorX = 0;

        measureChipViews(maxWidthForRow);

        Row currentRow = new Row();

        int CHILD_COUNT = getChildCount();

        for (int childIdx = 0; childIdx < CHILD_COUNT; childIdx++) {
            View view = getChildAt(childIdx);

            int viewMeasuredWidth = view.getMeasuredWidth();
            int viewMeasuredHeight = view.getMeasuredHeight();

            // Example with content width 100 and horizontal offset 10, chips 40, 40, 30: the first
            // goes at x 0, the second at x 50 (it ends at 90, which fits), and the third would end
            // at 130, so it starts a new row.
            if (cursorX + viewMeasuredWidth > maxWidthForRow) {
                // mRows holds only finished rows, so size plus one counts the row being closed;
                // with mMaxRows 2 the first wrap is allowed and the second stops placement for
                // every remaining child.
                if (mRows.size() + 1 >= mMaxRows) {
                    break;
                }

                cursorX = 0;
                // A totalHeight of 0 means no row has been counted yet, so the first row gets no
                // vertical offset above it.
                if (totalHeight == 0) {
                    totalHeight = currentRow.height;
                } else {
                    int newHeight = currentRow.height + totalHeight + mChipsVerticalOffset;
                    // Under AT_MOST, a row that would push the total past the available height
                    // ends measurement before that row is added, so it and all later children get
                    // no place; other height modes keep growing the total.
                    if (newHeight > availableHeight && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                        break;
                    }
                    totalHeight = currentRow.height + totalHeight + mChipsVerticalOffset;
                }
                mRows.add(currentRow);

                // The wrapping chip opens the new row at x 0 and sets that row's starting height.
                currentRow = new Row();
                currentRow.views.add(view);
                currentRow.viewPosX.add(cursorX);
                currentRow.width = cursorX + viewMeasuredWidth;
                currentRow.height = viewMeasuredHeight;
                cursorX += viewMeasuredWidth + mChipsHorizontalOffset;
            } else {
                currentRow.views.add(view);
                currentRow.viewPosX.add(cursorX);
                // A row is as tall as its tallest chip, and its width is the right edge of its
                // last chip, without the trailing offset.
                currentRow.height = Math.max(currentRow.height, viewMeasuredHeight);
                currentRow.width = cursorX + viewMeasuredWidth;
                cursorX += viewMeasuredWidth + mChipsHorizontalOffset;
            }
        }

        if (CHILD_COUNT != 0) {
            int ROWS_COUNT = mRows.size();
            // The row still being filled is not in mRows yet. This appends it and adds its height,
            // with the vertical offset only when an earlier row exists, unless it would pass an
            // AT_MOST height.
            if (ROWS_COUNT == 0 || mRows.get(ROWS_COUNT - 1) != currentRow) {
                if (totalHeight == 0) {
                    totalHeight = currentRow.height;
                    mRows.add(currentRow);
                } else if (currentRow.height + totalHeight + mChipsVerticalOffset <= availableHeight
                        || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
                    totalHeight = currentRow.height + totalHeight + mChipsVerticalOffset;
                    mRows.add(currentRow);
                }
            }
        }

        // The reported height is this sum of placed rows and padding in every height mode.
        totalHeight += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(availableWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Rows are stacked down from the top padding, each followed by the vertical offset; each
        // chip's x is the row's gravity offset plus its stored position.
        int cursorY = getPaddingTop();
        int laidOutViews = 0;

        for (Row row : mRows) {
            final int VIEWS_IN_ROW = row.views.size();
            laidOutViews += VIEWS_IN_ROW;
            int rowOffsetX = getRowOffset(mGravity, width, row);
            for (int viewIdx = 0; viewIdx < VIEWS_IN_ROW; viewIdx++) {
                int posX = rowOffsetX + row.viewPosX.get(viewIdx);
                View view = row.views.get(viewIdx);
                view.layout(posX, cursorY, posX + view.getMeasuredWidth(), cursorY + view.getMeasuredHeight());
            }
            cursorY += row.height + mChipsVerticalOffset;
        }
        // Rows hold children in order from index 0, so every child from laidOutViews onward was
        // left out by onMeasure and gets an empty frame at the origin.
        for (int childIdx = laidOutViews; childIdx < getChildCount(); childIdx++) {
            getChildAt(childIdx).layout(0, 0, 0, 0);
        }
    }

    public interface Adapter {
        int getChipsCount();

        View createChipView(int position, View convertView, ViewGroup parent);
    }

    /**
     * Returns the row's left edge in this view's coordinates. CENTER centers on the full width
     * without using padding: width 300 and row width 200 give 50. RIGHT aligns to the padded right
     * edge and LEFT to the padded left edge, while END and START pick a side by layout direction.
     */
    private int getRowOffset(int gravity, int width, Row row) {
        switch (gravity) {
            case Gravity.CENTER:
                return (width - row.width) / 2;
            case Gravity.RIGHT:
                return width - getPaddingRight() - row.width;
            case Gravity.LEFT:
                return getPaddingLeft();
            case Gravity.END:
                if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    return getPaddingLeft();
                } else {
                    return width - getPaddingRight() - row.width;
                }
            case Gravity.START:
                if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    return width - getPaddingRight() - row.width;
                } else {
                    return getPaddingLeft();
                }
            default:
                throw new IllegalArgumentException("not supported gravity");
        }
    }

    /**
     * Styleable entries are read by index (gravity, horizontal offset, vertical offset, max rows),
     * each through its public setter; the TypedArray is recycled even if a read throws.
     */
    private void initView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChipsView);
        try {
            if (typedArray.hasValue(0)) {
                setGravity(
                        typedArray.getInt(0, mGravity)
                );
            }
            if (typedArray.hasValue(1)) {
                setChipsHorizontalOffset(
                        typedArray.getDimensionPixelSize(1, mChipsHorizontalOffset)
                );
            }
            if (typedArray.hasValue(2)) {
                setChipsVerticalOffset(
                        typedArray.getDimensionPixelSize(2, mChipsVerticalOffset)
                );
            }
            if (typedArray.hasValue(3)) {
                setMaxRows(
                        typedArray.getInt(3, Integer.MAX_VALUE)
                );
            }
        } finally {
            typedArray.recycle();
        }
    }

    private void measureChipViews(int maxWidthForRow) {
        // Each chip may be at most one row wide and any height; onMeasure then wraps using these
        // measured sizes.
        int widthSpecForSubView = MeasureSpec.makeMeasureSpec(maxWidthForRow, MeasureSpec.AT_MOST);
        int heightSpecForSubView = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        final int CHILD_COUNT = getChildCount();
        for (int childIdx = 0; childIdx < CHILD_COUNT; childIdx++) {
            View view = getChildAt(childIdx);
            view.measure(widthSpecForSubView, heightSpecForSubView);
        }
    }

    private void assertRequestedLayoutParamsSupport(int widthMeasureSpec, int heightMeasureSpec) {
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                throw new IllegalArgumentException("not supported MeasureSpec.UNSPECIFIED for width");
        }
    }

    /**
     * One wrapped line: its chips, each chip's x relative to the row start, and the width and
     * height used for gravity and stacking.
     */
    private static class Row {
        int height;
        int width;
        List<View> views = new ArrayList<>();
        List<Integer> viewPosX = new ArrayList<>();
    }
}
