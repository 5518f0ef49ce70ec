package sp.app.android.view.circular_pager;

import android.view.View;

/**
 * Abstract adapter that provides basic implementations for some default methods
 */

public abstract class BaseViewCircularPagerAdapter implements CircularPagerAdapter {
    /**
     * Every item shares view type 0, so a single kind of view is created and bound.
     */
    @Override
    public int getViewType(Object item) {
        return 0;
    }

    /**
     * Nothing is held per view here, so there is nothing to free.
     */
    @Override
    public void releaseView(View view, int type) {

    }
}
