/*
 * A layout that acts as a Checkable tab: a click checks it, and the checked state shows through
 * the drawable state state_checked so backgrounds and selectors can react. setChecked with a skip
 * flag lets TabBar change the state without a callback, and subclasses react to every change
 * through onCheckedChanged.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class TabBarItemView extends RelativeLayout implements Checkable {

    interface OnCheckedChangeListener {
        void onCheckedChanged(TabBarItemView view, boolean isChecked);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;
    private boolean mIsChecked = false;

    public TabBarItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TabBarItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabBarItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Package-private, so only code in this package such as TabBar installs the listener.
     */
    void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Setting the state the item already has does nothing, so tapping a checked tab again notifies
     * no one. The order is: refresh the drawable state, run the subclass hook, then notify the
     * listener unless skipped.
     */
    void setChecked(boolean checked, boolean skipStateChangeNotification) {
        if (mIsChecked != checked) {
            mIsChecked = checked;
            refreshDrawableState();

            onCheckedChanged(mIsChecked);

            if (!skipStateChangeNotification && mOnCheckedChangeListener != null)
                mOnCheckedChangeListener.onCheckedChanged(this, mIsChecked);
        }
    }

    private void initView() {
        setClickable(true);
        // A click only ever checks the item; it never unchecks it, so a selected tab stays
        // selected when tapped.
        setOnClickListener(view -> setChecked(true));
    }

    /**
     * Subclass hook that runs on every real change, including those whose listener notification
     * was skipped.
     */
    protected void onCheckedChanged(boolean checked) {}

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void toggle() {
        // Goes through the public setChecked, so toggling notifies the listener.
        setChecked(!isChecked());
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        if (!isChecked()) {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        else {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, new int[] { android.R.attr.state_checked });
        }

        return drawableState;
    }
}
