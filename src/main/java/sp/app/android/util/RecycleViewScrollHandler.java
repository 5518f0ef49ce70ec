/*
 * Reports the scroll position of a RecyclerView as the first visible item plus its pixel offset,
 * and can scroll back to such a position. A proxy scroll listener is attached to the RecyclerView.
 * On each scroll it measures the first visible child and passes a ScrollPosition to the Listener.
 * scrollTo applies a saved position and notifies the same Listener. The layout manager must be a
 * LinearLayoutManager, because both paths cast to it.
 */
package sp.app.android.util;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class RecycleViewScrollHandler {

    private RecyclerView mRecycleView;
    /**
     * This one Rect is reused for each scroll event, so measuring the child does not allocate.
     */
    private Rect mDecorationResultHolder = new Rect();
    private boolean mIsDetectingScrollChanges;
    private Listener mListener;

    private RecyclerView.OnScrollListener mProxyScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
            int item = manager.findFirstVisibleItemPosition();
            // When no item is visible, for example in an empty list, the listener gets an empty
            // position with NO_ITEM and offset 0.
            if (item == RecyclerView.NO_POSITION) {
                mListener.onScrollChanged(mRecycleView, new ScrollPosition());

            } else {
                View v = manager.findViewByPosition(item);
                mRecycleView.getDecoratedBoundsWithMargins(v, mDecorationResultHolder);
                // The offset is measured from the padded top, including decorations and margins.
                // If the child's decorated top is at -22px and the top padding is 8px, the offset
                // is -30, which scrollToPositionWithOffset turns back into the same placement.
                int offset = mDecorationResultHolder.top - mRecycleView.getPaddingTop();
                mListener.onScrollChanged(mRecycleView, new ScrollPosition(item, offset));
            }
        }
    };


    /**
     * Both arguments are required, and listening starts as soon as the handler is constructed.
     */
    public RecycleViewScrollHandler(RecyclerView recyclerView, Listener listener) {
        mRecycleView = Preconditions.getNonNull(recyclerView);
        mListener = Preconditions.getNonNull(listener);
        startDetectingScrollChanges();
    }


    /**
     * The flag makes start and stop idempotent, so the proxy listener is never added twice or
     * removed when it is absent.
     */
    public void startDetectingScrollChanges() {
        if (!mIsDetectingScrollChanges) {
            mIsDetectingScrollChanges = true;
            mRecycleView.addOnScrollListener(mProxyScrollListener);
        }
    }


    public void stopDetectingScrollChanges() {
        if (mIsDetectingScrollChanges) {
            mIsDetectingScrollChanges = false;
            mRecycleView.removeOnScrollListener(mProxyScrollListener);
        }
    }


    public boolean isDetectingScrollChanges() {
        return mIsDetectingScrollChanges;
    }


    /**
     * A null or empty position is ignored. Otherwise the handler scrolls and then tells the
     * listener the requested position itself.
     */
    public void scrollTo(@Nullable ScrollPosition scrollPosition) {
        if (scrollPosition == null || scrollPosition.item == ScrollPosition.NO_ITEM)
            return;

        LinearLayoutManager manager = (LinearLayoutManager)mRecycleView.getLayoutManager();
        manager.scrollToPositionWithOffset(scrollPosition.item, scrollPosition.offset);
        mListener.onScrollChanged(mRecycleView, scrollPosition);
    }


    //-----------------------------------------------------------------------------------------------------------------

    public interface Listener {
        void onScrollChanged(@NonNull RecyclerView recyclerView, @NonNull ScrollPosition scrollPosition);
    }

}
