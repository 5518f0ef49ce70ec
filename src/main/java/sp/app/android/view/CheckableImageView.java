/*
 * Implements Checkable with one boolean. setChecked is the only path that changes it, toggle
 * included, and it asks the view to rebuild its drawable state; onCreateDrawableState then adds
 * state_checked to the states the superclass builds, and drawables read that set.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * ImageView that reports its checked state to its drawables as state_checked, so a state-list
 * image switches with it (stars, expand chevrons).
 */
public class CheckableImageView extends AppCompatImageView implements Checkable {

    /**
     * Shared by every instance and only read when merged into a state array.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mIsChecked;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setChecked(boolean checked) {
        // An unchanged value skips the refresh, so calling setChecked(true) twice rebuilds the
        // drawable state only once.
        if (mIsChecked != checked) {
            mIsChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mIsChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        // The merge fills the slot reserved above; without that extra slot the array would have no
        // room for state_checked.
        if (mIsChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
