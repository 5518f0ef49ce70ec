/*
 * Builds a full-width footer row with one centred indeterminate spinner. The constructor creates
 * and adds the bar, and setProgressColor can then recolour it.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import sp.app.android.R;

/**
 * Footer row of a paged list: a full-width row with a loader in its middle, shown while the next
 * page loads.
 */
public class LoadMoreView extends FrameLayout {

    private AppProgressBar mProgressBar;

    public LoadMoreView(Context context) {
        super(context);
        initView();
    }


    /**
     * Relies on initView having run in the constructor, the only place mProgressBar is assigned.
     */
    public void setProgressColor(@ColorInt int color) {
        mProgressBar.setProgressColor(color);
    }


    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = getResources().getDimensionPixelSize(R.dimen.offset_default);
        setPadding(padding, padding, padding, padding);

        int size = getResources().getDimensionPixelSize(R.dimen.loader_size);
        mProgressBar = new AppProgressBar(getContext());
        mProgressBar.setIndeterminate(true);
        // A square box, size by size, centred by FrameLayout gravity inside the padded area.
        addView(mProgressBar, new LayoutParams(size, size, Gravity.CENTER));
    }
}
