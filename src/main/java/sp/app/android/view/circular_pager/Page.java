/*
 * Bundles one pager slot: the adapter item, the view bound to it, and that view's type.
 */
package sp.app.android.view.circular_pager;

import android.view.View;

public class Page {
    public final Object object;
    public final View view;
    public final int viewType;

    Page(Object object, View view, int viewType) {
        this.object = object;
        this.view = view;
        this.viewType = viewType;
    }
}
