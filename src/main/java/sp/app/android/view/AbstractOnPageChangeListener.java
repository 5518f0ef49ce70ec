package sp.app.android.view;

import android.support.v4.view.ViewPager;

/**
 * ViewPager page-change listener with empty methods, so a listener overrides only the callbacks
 * it needs (usually onPageSelected).
 */
public abstract class AbstractOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
