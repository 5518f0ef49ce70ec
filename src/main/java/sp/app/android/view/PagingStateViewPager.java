package sp.app.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The social search pager. The active page is kept by the screen's presenter (through a page
 * change listener) rather than by the pager, so this adds nothing to ViewPager.
 */
public class PagingStateViewPager extends ViewPager {

    public PagingStateViewPager(Context context) {
        super(context);
    }

    public PagingStateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
