/*
 * Turns ItemTouchHelper swipes into listener calls. For SwipedViewHolder rows, selection, drawing
 * and reset act on the foreground view alone, while other rows fall back to the default whole-row
 * handling. When a swipe completes, onSwiped passes the holder, direction and adapter position to
 * the listener given at construction.
 */
package sp.app.android.view;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe callback for lists whose swipeable rows are SwipedViewHolders. Only those rows can be
 * swiped, and only their foreground layer moves, uncovering the background layer (e.g. a delete
 * hint) beneath it. Rows are never dragged.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives each completed swipe, with the position read from the holder's adapter position at
     * that moment.
     */
    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    private final RecyclerItemTouchHelperListener mListener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        mListener = listener;
    }


    /**
     * Reordering is refused: returning false means no move is ever accepted, whatever drag
     * directions were passed to the constructor.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Rows other than SwipedViewHolders get no swipe direction, so they cannot be swiped at all.
     */
    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof SwipedViewHolder ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
    }

    /**
     * Applies the default selection effect to the foreground only. The super method is never
     * called, so other rows get no selection handling here.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder instanceof SwipedViewHolder) {
            getDefaultUIUtil().onSelected(((SwipedViewHolder) viewHolder).viewForeground);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Translates only the foreground by dX and dY, so the background layer stays in place and
        // shows in the gap.
        if (viewHolder instanceof SwipedViewHolder) {
            getDefaultUIUtil().onDraw(c, recyclerView, ((SwipedViewHolder) viewHolder).viewForeground,
                    dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof SwipedViewHolder) {
            getDefaultUIUtil().onDrawOver(c, recyclerView, ((SwipedViewHolder) viewHolder).viewForeground,
                    dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Resets the foreground's translation after a swipe ends or is cancelled, so a recycled holder
     * does not show a shifted foreground.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SwipedViewHolder) {
            getDefaultUIUtil().clearView(((SwipedViewHolder) viewHolder).viewForeground);
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed or the
        // data changed before layout, and the listener receives it unchanged.
        mListener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }
}
