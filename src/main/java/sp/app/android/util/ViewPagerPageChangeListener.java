/*
 * Base page-change listener for a ViewPager. It records the latest scroll state and turns each
 * state change into one of three hooks, which subclasses can override. Subclasses must supply the
 * ViewPager so that the idle and settling hooks can be given the current item.
 */
package sp.app.android.util;

import android.support.v4.view.ViewPager;

public abstract class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

    private int mState;


    public int getState() {
        return mState;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }


    @Override
    public void onPageSelected(int position) {  }


    @Override
    public final void onPageScrollStateChanged(int state) {
        // The state is stored before the hooks run, so getState() already returns the new state
        // inside them.
        mState = state;

        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: onStateIdle(getViewPager().getCurrentItem()); break;
            // Dragging gets no item index, because the target page is not known yet.
            case ViewPager.SCROLL_STATE_DRAGGING: onStateDragging(); break;
            case ViewPager.SCROLL_STATE_SETTLING: onStateSettling(getViewPager().getCurrentItem()); break;
        }
    }


    public abstract ViewPager getViewPager();


    //-----------------------------------------------------------------------------------------------------------------

    public void onStateDragging() {   }


    public void onStateSettling(int currentItem) {    }


    public void onStateIdle(int currentItem) {    }

}
