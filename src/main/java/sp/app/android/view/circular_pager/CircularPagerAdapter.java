package sp.app.android.view.circular_pager;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items are found only through their neighbours, never by index, so the pager needs no item count
 * and has no first or last position.
 */
public interface CircularPagerAdapter {

    /**
     * Get the item to be displayed after the specified item
     *
     * @param item the item before the item to be returned
     * @return the item that should be placed on the right side of the given one
     */
    Object getNextItem(Object item);

    /**
     * Get the item to be displayed before the specified item
     *
     * @param item the item after the item to be returned
     * @return the item that should be placed on the left side of the given one
     */
    Object getPreviousItem(Object item);

    /**
     * Get type of View that should be displayed for the specific item
     *
     * @param item to get view type for
     * @return type of the View that should be returned for the provided item
     */
    int getViewType(Object item);

    /**
     * Create View for the specified item
     *
     * @param parent    view to add the View to upon creation
     * @param viewType type of view to be returned
     * @return View of given type to be bound with the object at a later point
     */
    View instantiateView(ViewGroup parent, int viewType);

    /**
     * Bind specific item with the given View
     *
     * @param view   to bind item with
     * @param viewType  type of View that is being bound
     * @param object item to bind with View
     */
    void bindView(View view, int viewType, Object object);

    /**
     * Release View of a specified type
     *
     * @param view View to release
     * @param viewType Type of View to release
     */
    void releaseView(View view, int viewType);
}
