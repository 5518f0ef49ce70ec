/*
 * Horizontal pager that shows one adapter item in the centre with its neighbours beside it,
 * walking the item chain through the adapter's previous/next lookups instead of by index. A
 * five-slot window, mPages, holds the pages from two left of centre to two right of it, and
 * mPageLayoutParams holds each slot's scale and translation. Touch handling turns horizontal drags
 * into mCenterPageOffset. applyScaleAndTranslation then recomputes the slot geometry from that
 * offset, creates pages that have come into view, and shifts the window by one slot when a
 * neighbour reaches the centre's resting spot. On release, swipeToPage commits to a neighbour or
 * falls back to the centre, and a ValueAnimator drives the offset to zero, reporting progress to
 * the listener on each frame.
 */
package sp.app.android.view.circular_pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sp.app.android.R;

public class CircularPager extends ViewGroup {

    private static final String TAG = CircularPager.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_EVENTS = false;

    /**
     * Slot indices run 0 to 4 from left to right; the shift loops move pages between slot i and
     * i±1 and depend on this contiguous order.
     */
    private static final int PAGES_MAX_COUNT = 5;
    private static final int PAGE_LEFT_2 = 0; // invisible
    private static final int PAGE_LEFT_1 = 1;
    private static final int PAGE_CENTER = 2;
    private static final int PAGE_RIGHT_1 = 3;
    private static final int PAGE_RIGHT_2 = 4;//invisible
    /**
     * Converted to pixels in initView using the display density, e.g. 25dp at density 3.0 gives
     * 75px.
     */
    private static final int MIN_DISTANCE_FOR_FLING_IN_DP = 25;
    /**
     * Upper bound for every settle animation, whether computed from fling velocity or from the
     * remaining offset.
     */
    private static final int MAX_SETTLE_DURATION_IN_MS = 600;

    private ViewConfiguration mViewConfiguration;
    private float mMinDistanceForFling;

    /**
     * Geometry for each slot, created once in initView and never null afterwards, unlike mPages,
     * whose slots stay null when there is no item or the slot is not yet visible.
     */
    private PageLayoutParams[] mPageLayoutParams = new PageLayoutParams[PAGES_MAX_COUNT];
    private Page[] mPages = new Page[PAGES_MAX_COUNT];

    private CircularPagerAdapter mAdapter;
    /**
     * Item shown in the centre slot; reassigned whenever the window shifts so it always matches
     * mPages[PAGE_CENTER].
     */
    private Object mItem;

    /**
     * Horizontal gap in pixels between neighbouring pages, used when chaining slot positions and
     * in both scale formulas.
     */
    private int mPagesOffset;

    /**
     * Inset on each side of the centre page, so page width equals pager width minus twice this
     * value.
     */
    private int mCenterPageParentOffset;
    private int mCenterPageParentTopOffset;
    private int mCenterPageParentBottomOffset;
    private float mSidePagesScale;

    /**
     * Horizontal displacement of the centre page in pixels: positive while it moves right (towards
     * the previous item), negative towards the next item, and zero at rest.
     */
    private float mCenterPageOffset = 0F;

    /**
     * Obtained lazily by registerMovement and recycled on release or cancel, so it exists only
     * during a gesture.
     */
    private VelocityTracker mVelocityTracker;
    private int mActivePointerId;
    /**
     * Boxed so it starts out null; every path that sets mIsDragging to true sets this first, so
     * the unboxing in ACTION_MOVE and ACTION_UP always finds a value.
     */
    private Float mPreviousX;
    /**
     * X at ACTION_DOWN; used both for the touch-slop check and for the total drag distance at
     * release.
     */
    private float mInitialX;
    private boolean mIsDragging;
    /**
     * Non-null only while a settle animation is in flight; the end and cancel listeners and
     * ACTION_DOWN reset it to null.
     */
    private ValueAnimator mSwipeAnimation;
    private CircularPagerListener mCircularPagerListener;

    public CircularPager(Context context) {
        super(context);
        initView(null);
    }

    public CircularPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CircularPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircularPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void setCircularPagerListener(CircularPagerListener circularPagerListener) {
        mCircularPagerListener = circularPagerListener;
    }

    public float getPagesOffset() {
        return mPagesOffset;
    }

    /**
     * @param pagesOffset Offset in pixels
     */
    public void setPagesOffset(int pagesOffset) {
        // Setters relayout only on a real change, and onLayout then reapplies the slot geometry
        // with the new value.
        if (mPagesOffset != pagesOffset) {
            mPagesOffset = pagesOffset;
            requestLayout();
        }
    }

    public int getCenterPageParentOffset() {
        return mCenterPageParentOffset;
    }

    public void setCenterPageParentOffset(int centerPageParentOffset) {
        if (mCenterPageParentOffset != centerPageParentOffset) {
            mCenterPageParentOffset = centerPageParentOffset;
            requestLayout();
        }
    }

    public int getCenterPageParentTopOffset() {
        return mCenterPageParentTopOffset;
    }

    public void setCenterPageParentTopOffset(int centerPageParentTopOffset) {
        if (mCenterPageParentTopOffset != centerPageParentTopOffset) {
            mCenterPageParentTopOffset = centerPageParentTopOffset;
            requestLayout();
        }
    }

    public int getCenterPageParentBottomOffset() {
        return mCenterPageParentBottomOffset;
    }

    public void setCenterPageParentBottomOffset(int centerPageParentBottomOffset) {
        if (mCenterPageParentBottomOffset != centerPageParentBottomOffset) {
            mCenterPageParentBottomOffset = centerPageParentBottomOffset;
            requestLayout();
        }
    }

    public float getSidePagesScale() {
        return mSidePagesScale;
    }

    public void setSidePagesScale(float sidePagesScale) {
        // Plain float equality is enough here because only an exact repeat of the same value
        // should skip the relayout.
        if (mSidePagesScale != sidePagesScale) {
            mSidePagesScale = sidePagesScale;
            requestLayout();
        }
    }

    /**
     * Rebuilds the pages at once, so setting the adapter after the item is enough to show content.
     */
    public void setAdapter(CircularPagerAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    public void setItem(Object item) {
        mItem = item;
        notifyDataSetChanged();
    }

    public Object getItem() {
        return mItem;
    }

    /**
     * Drops every child and empties every slot, then creates the centre first because the two
     * neighbours are derived from mPages[PAGE_CENTER]. The outer slots are created later by
     * instantiateMissingPages once layout shows they are visible. Nothing is created unless both
     * an item and an adapter are set.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        iteratePages(pageIdx -> mPages[pageIdx] = null);

        if (mItem != null && mAdapter != null) {
            mPages[PAGE_CENTER] = createItem(PAGE_CENTER);
            mPages[PAGE_LEFT_1] = createItem(PAGE_LEFT_1);
            mPages[PAGE_RIGHT_1] = createItem(PAGE_RIGHT_1);
        }
    }

    /**
     * Takes the gesture away from child pages only once a horizontal move passes the touch slop,
     * or for as long as a drag is already in progress; ACTION_DOWN is never intercepted, so
     * children still see the start of every gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean shouldIntercept = true;
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        // While dragging, keep intercepting until a new gesture starts or the current one ends
        if (mIsDragging && action != MotionEvent.ACTION_DOWN
                && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a settle animation catches the page mid-flight: the animation
                // stops and dragging starts at once, and the next move is intercepted by the early
                // return above.
                mActivePointerId = motionEvent.getPointerId(0);

                if (mSwipeAnimation != null && mSwipeAnimation.isStarted()) {
                    mSwipeAnimation.cancel();
                    mPreviousX = motionEvent.getX();
                    mInitialX = motionEvent.getX();
                    mIsDragging = true;
                } else {
                    mInitialX = motionEvent.getX();
                    mIsDragging = false;
                }

                // Also covers an animator that was created but not started; after cancel the
                // listener has already cleared it.
                mSwipeAnimation = null;
                shouldIntercept = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(motionEvent);
                registerMovement(motionEvent);
                shouldIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The active pointer may be missing from this event after a pointer change, giving
                // -1.
                int pointerIndex = motionEvent.findPointerIndex(mActivePointerId);

                if (pointerIndex == -1) {
                    return false;
                }

                float x = motionEvent.getX(pointerIndex);

                if (!mIsDragging) {

                    ViewConfiguration configuration = mViewConfiguration;
                    float touchSlop = configuration.getScaledTouchSlop();

                    // Only horizontal travel counts. For example, with a 16px slop, a down at
                    // x=100 and a move to x=117 gives 17 ≥ 16, so the drag starts.
                    if (touchSlop <= Math.abs(x - mInitialX)) {
                        mPreviousX = x;
                        mIsDragging = true;

                        shouldIntercept = true;
                    } else {
                        shouldIntercept = false;
                    }
                } else {
                    shouldIntercept = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // A gesture that ends while the drag was seen only here must still settle the page, so
            // it animates back to the centre with no velocity.
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    swipeToCenterPage(0);
                }
                mIsDragging = false;
                releaseMovementTracker();
                shouldIntercept = false;
                break;
            // Remaining actions, such as a second pointer going down, only feed the velocity
            // tracker.
            default:
                registerMovement(motionEvent);
                shouldIntercept = false;
                break;
        }

        return shouldIntercept;
    }

    /**
     * Moves the pages under the finger and decides on release where they settle. Every event goes
     * into the velocity tracker first, so the tracker is non-null in the ACTION_UP branch. With no
     * centre page, nothing is handled and false is returned.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        boolean isTouched = false;
        int action = event.getAction();

        if (hasPages()) {
            registerMovement(event);
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = event.getPointerId(0);

                    if (mSwipeAnimation != null && mSwipeAnimation.isStarted()) {
                        mSwipeAnimation.cancel();
                        mPreviousX = event.getX();
                        mInitialX = event.getX();
                        mIsDragging = true;
                    } else {
                        mInitialX = event.getX();
                        mIsDragging = false;
                    }

                    mSwipeAnimation = null;
                    isTouched = true;

                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int index = event.getActionIndex();
                    // The newest finger takes over, and mPreviousX is reset to its x so the offset
                    // does not jump by the distance between fingers.
                    mActivePointerId = event.getPointerId(index);
                    mPreviousX = event.getX(index);
                    isTouched = true;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    onSecondaryPointerUp(event);
                    isTouched = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    int pointerIndex = event.findPointerIndex(mActivePointerId);

                    if (pointerIndex == -1) {
                        break;
                    }

                    float x = event.getX(pointerIndex);
                    float dx;

                    // Same slop rule as onInterceptTouchEvent; it is needed when no child consumed
                    // the down and events arrive here directly.
                    if (!mIsDragging) {

                        ViewConfiguration configuration = mViewConfiguration;
                        float touchSlop = configuration.getScaledTouchSlop();

                        if (touchSlop <= Math.abs(x - mInitialX)) {
                            mPreviousX = x;

                            mIsDragging = true;

                            isTouched = true;
                        }
                    } else {
                        // Movement is applied incrementally from the last seen x, so switching
                        // pointers only needs mPreviousX reset.
                        dx = x - mPreviousX;
                        mPreviousX = x;

                        if (dx != 0) {

                            float newCenterPageOffset = mCenterPageOffset + dx;
                            float newOffset = newCenterPageOffset;

                            // Edge clamp: when the offset starts at zero or would cross zero,
                            // motion towards a side with no neighbour is pinned to zero. For
                            // example, an offset of -5 with dx +20 would become 15, crossing zero;
                            // with no left page it becomes 0 instead.
                            boolean cross = mCenterPageOffset * newOffset < 0;
                            if (mCenterPageOffset == 0 || cross) {
                                if (dx > 0) {
                                    if (mPages[PAGE_LEFT_1] == null) {
                                        newOffset = 0;
                                    }
                                } else {
                                    if (mPages[PAGE_RIGHT_1] == null) {
                                        newOffset = 0;
                                    }
                                }
                            }

                            // Geometry and listener updates run only when the offset really
                            // changed, so pushing against an edge does nothing.
                            if (newOffset != mCenterPageOffset) {
                                mCenterPageOffset = newOffset;
                                applyScaleAndTranslation();

                                notifyCurrentSelectingState();
                                isTouched = true;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    releaseMovementTracker();
                    mIsDragging = false;
                    swipeToCenterPage(0);
                    isTouched = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIsDragging) {
                        ViewConfiguration configuration = mViewConfiguration;

                        float maximumVelocity = configuration.getScaledMaximumFlingVelocity();
                        // Units of 1000 give pixels per second, capped at the system maximum fling
                        // velocity.
                        mVelocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                        int initialVelocity = (int) mVelocityTracker.getXVelocity(mActivePointerId);

                        // Positive when the finger ended to the right of where it went down, which
                        // swipeToPage reads as a move towards the previous item.
                        float distance = mPreviousX - mInitialX;

                        mIsDragging = false;

                        swipeToPage(initialVelocity, distance);
                        releaseMovementTracker();
                    } else if (mCenterPageOffset != 0) {
                        // A tap that stopped a settle animation lets the page settle again.
                        swipeToCenterPage(0);
                    }
                    isTouched = true;
                    break;
            }
        }

        return isTouched;
    }

    /**
     * Runs on ACTION_POINTER_UP, so at least two pointers are present and the other index, 0 or 1,
     * is valid.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mPreviousX = ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            // Clearing drops samples from the departed finger so the next velocity reflects only
            // the new active pointer.
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }


    /**
     * The pager always takes the full spec size, treating AT_MOST like EXACTLY, and measures every
     * existing page against it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        checkMeasureModes(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (hasPages()) {
            iteratePages(pageIdx -> measurePage(mPages[pageIdx], width, height));
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Every page receives the same frame; differing horizontal positions and sizes come only from
     * the per-slot params applied afterwards.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (hasPages()) {
            int height = b - t;
            iteratePages(pageIdx -> layoutPage(mPages[pageIdx], height));
            applyScaleAndTranslation();
        }
    }

    /**
     * The order matters: geometry is computed first so visibility checks see the new positions,
     * missing pages are then created and laid out, and only then is the window shifted if a
     * neighbour reached the centre.
     */
    private void applyScaleAndTranslation() {
        updatePagesLayoutParams();
        instantiateMissingPages();
        applyLayoutParams();
    }

    /**
     * Resource defaults are loaded first and XML attributes then override them through the
     * setters. Top and bottom insets have no resource default and start at zero.
     */
    private void initView(AttributeSet attrs) {
        Resources resources = getResources();

        mViewConfiguration = ViewConfiguration.get(getContext());
        mMinDistanceForFling = MIN_DISTANCE_FOR_FLING_IN_DP * resources.getDisplayMetrics().density;

        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.circular_pager_side_pages_scale, typedValue, true);

        mSidePagesScale = typedValue.getFloat();
        mPagesOffset = resources.getDimensionPixelOffset(R.dimen.offset_default);
        mCenterPageParentOffset = resources.getDimensionPixelOffset(R.dimen.offset_large);

        // Must run before any layout pass, because updatePagesLayoutParams dereferences every
        // slot's params.
        iteratePages(pageIdx -> mPageLayoutParams[pageIdx] = new PageLayoutParams());

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircularPager);

        try {
            setSidePagesScale(typedArray.getFloat(R.styleable.CircularPager_ovModeSideScale, mSidePagesScale));
            setPagesOffset(typedArray.getDimensionPixelOffset(R.styleable.CircularPager_ovModePagesOffset, mPagesOffset));
            setCenterPageParentOffset(typedArray.getDimensionPixelOffset(R.styleable.CircularPager_ovModeCenterParentOffset, mCenterPageParentOffset));
            setCenterPageParentTopOffset(typedArray.getDimensionPixelOffset(R.styleable.CircularPager_ovModeCenterParentTopOffset, mCenterPageParentTopOffset));
            setCenterPageParentBottomOffset(typedArray.getDimensionPixelOffset(R.styleable.CircularPager_ovModeCenterParentBottomOffset, mCenterPageParentBottomOffset));
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * The centre page acts as the marker that content exists; it is null when the item or adapter
     * is missing.
     */
    private boolean hasPages() {
        return mPages[PAGE_CENTER] != null;
    }

    /**
     * Each slot's item comes from its inner neighbour through the adapter (LEFT_2 from LEFT_1,
     * RIGHT_1 from the centre, and so on), so null is returned when that neighbour is absent or
     * the adapter returns null at the end of the chain. A non-null item is given a view that is
     * instantiated, bound and added as a child.
     */
    @Nullable
    private Page createItem(@PageIdx int pageIdx) {
        Object object = null;

        switch (pageIdx) {
            case PAGE_CENTER:
                object = mItem;
                break;
            case PAGE_LEFT_2: {
                Page leftPage = mPages[PAGE_LEFT_1];
                object = leftPage == null ? null : mAdapter.getPreviousItem(leftPage.object);
                break;
            }
            case PAGE_LEFT_1: {
                Page centerPage = mPages[PAGE_CENTER];
                object = centerPage == null ? null : mAdapter.getPreviousItem(centerPage.object);
                break;
            }
            case PAGE_RIGHT_1: {
                Page centerPage = mPages[PAGE_CENTER];
                object = centerPage == null ? null : mAdapter.getNextItem(centerPage.object);
                break;
            }
            case PAGE_RIGHT_2: {
                Page rightPage1 = mPages[PAGE_RIGHT_1];
                object = rightPage1 == null ? null : mAdapter.getNextItem(rightPage1.object);
                break;
            }
            default:
                throw new IllegalArgumentException("not supported");
        }

        if (object == null) {
            return null;
        }

        int viewType = mAdapter.getViewType(object);
        View view = mAdapter.instantiateView(this, viewType);
        mAdapter.bindView(view, viewType, object);
        addView(view);

        return new Page(object, view, viewType);
    }

    /**
     * Hands the view back to the adapter before detaching it; a null slot is ignored.
     */
    private void removeItem(@Nullable Page page) {
        if (page != null) {
            mAdapter.releaseView(page.view, page.viewType);
            removeView(page.view);
        }
    }

    private void instantiateMissingPages() {
        iteratePages(this::instantiatePageIfNeeded);
    }

    /**
     * A slot that is visible but empty gets a page; if createItem still yields null (end of
     * chain), the slot stays empty and is retried on the next pass. The new page is measured and
     * laid out immediately because it is added outside onMeasure and onLayout.
     */
    private void instantiatePageIfNeeded(@PageIdx int pageIdx) {
        int measuredWidth = getMeasuredWidth();
        boolean isVisible = mPageLayoutParams[pageIdx].isVisible(measuredWidth, mCenterPageParentOffset);
        boolean pageExits = mPages[pageIdx] != null;

        if (isVisible && !pageExits) {
            Page page = createItem(pageIdx);
            mPages[pageIdx] = page;

            measurePage(page, getMeasuredWidth(), getMeasuredHeight());
            layoutPage(page, getMeasuredHeight());
        }
    }

    /**
     * When the right neighbour's translation reaches zero, the centre's resting spot, the window
     * shifts left and that page becomes the centre; the mirror case shifts right. Otherwise each
     * slot's params are simply applied to its page.
     */
    private void applyLayoutParams() {
        if (mPageLayoutParams[PAGE_RIGHT_1].getTranslation() <= 0) {
            shiftPagesToLeftAndApplyLayoutParams();
            mItem = mPages[PAGE_CENTER].object;
        } else if (mPageLayoutParams[PAGE_LEFT_1].getTranslation() >= 0) {
            shiftPagesToRightAndApplyLayoutParams();
            mItem = mPages[PAGE_CENTER].object;
        } else {
            iteratePages(pageIdx -> mPageLayoutParams[pageIdx].applyToPage(mPages[pageIdx]));
        }
    }

    /**
     * Example: a 1080px-wide pager with a 120px inset gives pages exactly 840px wide, while height
     * may shrink below the band left by the top and bottom insets.
     */
    private void measurePage(@Nullable Page page, int parentWidth, int parentHeight) {
        if (page != null) {
            View view = page.view;
            int width = parentWidth - mCenterPageParentOffset * 2;
            int height = parentHeight - mCenterPageParentTopOffset - mCenterPageParentBottomOffset;
            int widthSpec;
            int heightSpec;
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            view.measure(widthSpec, heightSpec);
        }
    }

    private void layoutPage(@Nullable Page page, int parentHeight) {
        if (page != null) {
            View view = page.view;
            // Despite its name, this is the height of the band between the top and bottom insets.
            // For example, a height of 1000 with insets 40 and 60 gives 900; a 700px child gets a
            // margin of 100 and a top of 140, centring it in the band.
            int topMargin = parentHeight - mCenterPageParentTopOffset - mCenterPageParentBottomOffset;
            int margin = (topMargin - view.getMeasuredHeight()) / 2;
            int top = margin + mCenterPageParentTopOffset;
            view.layout(mCenterPageParentOffset, top,
                    mCenterPageParentOffset + view.getMeasuredWidth(),
                    top + view.getMeasuredHeight());
        }
    }

    /**
     * Scales depend on the direction of the offset. At offset 0 the centre scale is 1 and both
     * neighbours get mSidePagesScale. As the centre shrinks, the neighbour it moves towards grows
     * by the same factor, because its scale is the side scale divided by the centre scale. The
     * outer slots are always one side-scale step smaller than their inner neighbour. Translations
     * are chained outwards from the centre with mPagesOffset gaps.
     */
    private void updatePagesLayoutParams() {
        float referenceWidth = getMeasuredWidth() - mCenterPageParentOffset * 2;

        iteratePages(pageIdx -> mPageLayoutParams[pageIdx].setReferenceWidth(referenceWidth));

        if (mCenterPageOffset >= 0) {
            // U <-
            mPageLayoutParams[PAGE_CENTER].setScale(scaleForRight(mCenterPageOffset, referenceWidth));
            mPageLayoutParams[PAGE_RIGHT_1].setScale(mSidePagesScale * mPageLayoutParams[PAGE_CENTER].getScale());
            mPageLayoutParams[PAGE_LEFT_1].setScale(mSidePagesScale / mPageLayoutParams[PAGE_CENTER].getScale());
        } else {
            // U ->
            mPageLayoutParams[PAGE_CENTER].setScale(scaleForLeft(mCenterPageOffset, referenceWidth));
            mPageLayoutParams[PAGE_RIGHT_1].setScale(mSidePagesScale / mPageLayoutParams[PAGE_CENTER].getScale());
            mPageLayoutParams[PAGE_LEFT_1].setScale(mSidePagesScale * mPageLayoutParams[PAGE_CENTER].getScale());
        }

        mPageLayoutParams[PAGE_LEFT_2].setScale(mSidePagesScale * mPageLayoutParams[PAGE_LEFT_1].getScale());
        mPageLayoutParams[PAGE_RIGHT_2].setScale(mSidePagesScale * mPageLayoutParams[PAGE_RIGHT_1].getScale());

        mPageLayoutParams[PAGE_CENTER].setTranslation(mCenterPageOffset);

        mPageLayoutParams[PAGE_LEFT_1].placeToLeftOf(mPageLayoutParams[PAGE_CENTER], mPagesOffset);
        mPageLayoutParams[PAGE_LEFT_2].placeToLeftOf(mPageLayoutParams[PAGE_LEFT_1], mPagesOffset);
        mPageLayoutParams[PAGE_RIGHT_1].placeToRightOf(mPageLayoutParams[PAGE_CENTER], mPagesOffset);
        mPageLayoutParams[PAGE_RIGHT_2].placeToRightOf(mPageLayoutParams[PAGE_RIGHT_1], mPagesOffset);
    }

    private void registerMovement(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseMovementTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Drops the leftmost page and moves every page one slot left. The new centre's offset becomes
     * the old right neighbour's translation, so it keeps its on-screen position. The last loop
     * gives each page the params of the slot it just left, so nothing moves this frame; fresh
     * params come on the next update.
     */
    private void shiftPagesToLeftAndApplyLayoutParams() {
        // reuse pages
        removeItem(mPages[PAGE_LEFT_2]);

        mCenterPageOffset = mPageLayoutParams[PAGE_RIGHT_1].getTranslation();

        for (int i = 0; i < mPages.length - 1; i++) {
            mPages[i] = mPages[i + 1];
        }

        mPages[PAGE_RIGHT_2] = null;
        instantiatePageIfNeeded(PAGE_RIGHT_1);

        for (int i = 0; i < mPages.length - 1; i++) {
            mPageLayoutParams[i + 1].applyToPage(mPages[i]);
        }
    }

    /**
     * Mirror of the left shift: the old left neighbour becomes the centre at its current
     * translation, and each page keeps the params of its previous slot until the next update.
     */
    private void shiftPagesToRightAndApplyLayoutParams() {
        // reuse pages
        removeItem(mPages[PAGE_RIGHT_2]);

        mCenterPageOffset = mPageLayoutParams[PAGE_LEFT_1].getTranslation();

        for (int i = mPages.length - 1; i > 0; i--) {
            mPages[i] = mPages[i - 1];
        }

        mPages[PAGE_LEFT_2] = null;
        instantiatePageIfNeeded(PAGE_LEFT_1);

        for (int i = mPages.length - 1; i > 0; i--) {
            mPageLayoutParams[i - 1].applyToPage(mPages[i]);
        }
    }

    /**
     * Commits to the neighbour at once; the animation then carries the new centre from its
     * inherited offset to zero.
     */
    private void swipeToPrevPage(int initialVelocity) {
        shiftPagesToRightAndApplyLayoutParams();
        mItem = mPages[PAGE_CENTER].object;

        animateSwipe(initialVelocity);
    }

    private void swipeToNextPage(int velocity) {
        shiftPagesToLeftAndApplyLayoutParams();
        mItem = mPages[PAGE_CENTER].object;

        animateSwipe(velocity);
    }

    private void swipeToCenterPage(int velocity) {
        animateSwipe(velocity);
    }

    /**
     * Maps a ratio of 0..1 onto sin((ratio − 0.5)·0.15π), roughly −0.233 to 0.233, which slightly
     * shortens or lengthens the effective snap distance.
     */
    private float distanceInfluenceForSnapDuration(float ratio) {
        ratio -= 0.5f;
        ratio *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(ratio);
    }

    /**
     * With velocity, duration is four times the time to cover about half a page at that speed. For
     * example, with w=840 and offset 420, the ratio is 0.5 and the distance 420; at 2000px/s that
     * gives 4·210 = 840ms, capped to 600. Without velocity, it grows from 100ms at zero offset to
     * 200ms at a full page width. Each frame re-runs the geometry and notifies the listener.
     */
    private void animateSwipe(int velocity) {
        int duration;
        float pageWidth = mPageLayoutParams[PAGE_CENTER].getReferenceWidth();

        if (Math.abs(velocity) > 0) {
            float halfWidth = pageWidth / 2f;
            float ratio = Math.min(1.0f, 1.0f * Math.abs(mCenterPageOffset) / pageWidth);
            float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration(ratio);

            float divisor = 1000f * Math.abs(distance / velocity);
            int mFlingVelocityInfluence = 4;
            duration = Math.round(divisor) * mFlingVelocityInfluence;
        } else {
            float pageDelta = Math.abs(mCenterPageOffset) / pageWidth;
            duration = (int) ((pageDelta + 1) * 100);
        }

        duration = Math.min(duration, MAX_SETTLE_DURATION_IN_MS);

        mSwipeAnimation = ValueAnimator.ofFloat(mCenterPageOffset, 0);

        mSwipeAnimation.setDuration(duration);

        mSwipeAnimation.addUpdateListener(updatedAnimation -> {
            float animatedValue = (float) updatedAnimation.getAnimatedValue();

            mCenterPageOffset = animatedValue;
            applyScaleAndTranslation();

            notifyCurrentSelectingState();
        });

        mSwipeAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end and on cancel alike, outer pages that have slid out of view are released.
                mSwipeAnimation = null;
                removeBorderPagesIfInvisible();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mSwipeAnimation = null;
                removeBorderPagesIfInvisible();
            }
        });

        mSwipeAnimation.start();
    }

    private void removeBorderPagesIfInvisible() {
        removePageIfInvisible(PAGE_LEFT_2);
        removePageIfInvisible(PAGE_RIGHT_2);
    }

    private void removePageIfInvisible(@PageIdx int pageIdx) {
        boolean isVisible = mPageLayoutParams[pageIdx].isVisible(getMeasuredWidth(), mCenterPageParentOffset);
        if (!isVisible) {
            removeItem(mPages[pageIdx]);
            mPages[pageIdx] = null;
        }
    }

// UTILITIES

    private void swipeToPage(int velocity, float distance) {
        // A fling needs both a velocity above the system minimum and more travel than
        // mMinDistanceForFling; its direction follows the sign of the distance, not the velocity,
        // and it falls back to the centre when that neighbour is missing. Otherwise position
        // decides, with the reference at half the page width, e.g. 420 for 840.
        boolean enoughVelocity = Math.abs(velocity) > mViewConfiguration.getScaledMinimumFlingVelocity();
        boolean enoughDistance = Math.abs(distance) > mMinDistanceForFling;

        if (enoughVelocity && enoughDistance) {
            if (distance > 0 && mPages[PAGE_LEFT_1] != null) {
                swipeToPrevPage(velocity);
            } else if (distance < 0 && mPages[PAGE_RIGHT_1] != null) {
                swipeToNextPage(velocity);
            } else {
                swipeToCenterPage(velocity);
            }
        } else {
            float referencePosition = (getWidth() - mCenterPageParentOffset * 2f) / 2f;
            // Despite the name, this holds the centre page's translation: reaching the reference
            // point means it was dragged right by half a page.
            float xLeft1 = mPageLayoutParams[PAGE_CENTER].getTranslation();
            float xRight1 = mPageLayoutParams[PAGE_RIGHT_1].getTranslation();

            if (xLeft1 >= referencePosition) {
                swipeToPrevPage(velocity);
            } else if (xRight1 <= referencePosition) {
                swipeToNextPage(velocity);
            } else {
                swipeToCenterPage(velocity);
            }
        }
    }

    /**
     * Reports an exact rest as a selection. Otherwise it reports a progress value towards the
     * neighbour being approached, which reaches 1 as that neighbour's translation reaches zero,
     * the point where applyLayoutParams shifts the window.
     */
    private void notifyCurrentSelectingState() {
        if (mCircularPagerListener != null) {
            Page centerPage = mPages[PAGE_CENTER];
            PageLayoutParams centerLayoutParams = mPageLayoutParams[PAGE_CENTER];
            Page sidePage;
            float offset;

            if (mCenterPageOffset < 0) { // selecting right
                sidePage = mPages[PAGE_RIGHT_1];
                PageLayoutParams sideLayoutParams = mPageLayoutParams[PAGE_RIGHT_1];
                float sidePageDx = sideLayoutParams.getTranslation();
                float diff = 1f - sidePageDx / (centerLayoutParams.getReferenceWidth() + mPagesOffset);
                offset = diff;
            } else if (mCenterPageOffset > 0) {                 // selecting left
                sidePage = mPages[PAGE_LEFT_1];
                PageLayoutParams sideLayoutParams = mPageLayoutParams[PAGE_LEFT_1];
                float sidePageDx = sideLayoutParams.getTranslation();
                float diff = 1f + sidePageDx / (centerLayoutParams.getReferenceWidth() * mSidePagesScale + mPagesOffset);
                offset = diff;
            } else {
                mCircularPagerListener.onPageSelected(centerPage);

                return;
            }

            mCircularPagerListener.onPageSelecting(centerPage, sidePage, offset);
        }
    }

    /**
     * Linear in dx: 1 at dx=0 and exactly mSidePagesScale at dx = mPagesOffset + w. For example,
     * with s=0.8, a gap of 20 and w=840, a dx of 860 gives 0.8.
     */
    private float scaleForRight(float dx, float w) {
        return dx * (mSidePagesScale - 1) / (mPagesOffset + w) + 1;
    }

    /**
     * Equals mSidePagesScale at dx = −(mPagesOffset + w·s); with s=0.8, a gap of 20 and w=840,
     * that is at −692. Leftward motion therefore reaches full side scale over a shorter distance
     * than rightward motion.
     */
    private float scaleForLeft(float dx, float w) {
        return dx * (1 - mSidePagesScale) / (mPagesOffset + w * mSidePagesScale) + 1;
    }

    /**
     * UNSPECIFIED is rejected because onMeasure takes the pager's size directly from the spec
     * size.
     */
    private void checkMeasureModes(int widthMeasureSpec, int heightMeasureSpec) {
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                throw new IllegalArgumentException("not supported MeasureSpec.UNSPECIFIED for width");
        }

        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                throw new IllegalArgumentException("not supported MeasureSpec.UNSPECIFIED for height");
        }
    }

    /**
     * Visits the slots from left to right, 0 through 4, regardless of whether they hold a page.
     */
    private void iteratePages(Action action) {
        for (@PageIdx int pageIdx = 0; pageIdx < PAGES_MAX_COUNT; pageIdx++) {
            action.execute(pageIdx);
        }
    }

    private static String getActionName(int action) {
        String actionName;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                actionName = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                actionName = "ACTION_UP";
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                actionName = "ACTION_POINTER_DOWN";
                break;
            case MotionEvent.ACTION_POINTER_UP:
                actionName = "ACTION_POINTER_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                actionName = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionName = "ACTION_CANCEL";
                break;

            default:
                actionName = "N/A";
                break;
        }
        return actionName;
    }

// CLASSES

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PAGE_LEFT_2,
            PAGE_LEFT_1,
            PAGE_CENTER,
            PAGE_RIGHT_1,
            PAGE_RIGHT_2})
    private @interface PageIdx {

    }

    /**
     * Per-slot callback for iteratePages, written as lambdas or method references throughout.
     */
    private interface Action {

        void execute(@PageIdx int pageIdx);
    }
}
