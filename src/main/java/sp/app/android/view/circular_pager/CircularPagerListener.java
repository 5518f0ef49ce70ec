package sp.app.android.view.circular_pager;

/**
 * Each Page bundles the item with its view and view type, so a listener can use the view without
 * asking the adapter again.
 */
public interface CircularPagerListener {
    /**
     * Callback for when CircularPager is idle on a certain page
     *
     * @param currentPage page that is currently visible
     */
    void onPageSelected(Page currentPage);

    /**
     * Callback for when the page transitions from one object onto the next
     *
     * @param currentPage   left side page that is in transition
     * @param nextPage      right side page that is in transition
     * @param ratio         {0.0, 1.0} ratio of the [currentPage, nextPage] where current is on the
     *                      left side of the ratio and next is on the right side of the ratio
     */
    void onPageSelecting(Page currentPage, Page nextPage, float ratio);
}
