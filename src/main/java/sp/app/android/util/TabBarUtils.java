/*
 * Builds a tab bar item from a layout. The layout is inflated and placed inside a new
 * TabBarItemView, and both views are returned in a Holder. The overload with a configurator lets
 * the caller adjust the inflated view before it is used.
 */
package sp.app.android.util;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import sp.app.android.view.TabBarItemView;

public final class TabBarUtils {

    public static Holder create(Context context, @LayoutRes int id) {
        TabBarItemView root = new TabBarItemView(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the root with attachToRoot false gives the inflated view layout params for the
        // root's type, and addView then attaches it.
        View v = inflater.inflate(id, root, false);
        v.setDuplicateParentStateEnabled(true);   // isSelected() works to enable item
        root.addView(v);
        return new Holder(root, v);
    }


    public static Holder create(Context context, @LayoutRes int id, ItemViewConfigurator configurator) {
        Holder holder = create(context, id);
        // The configurator is optional. A null one returns the holder unchanged.
        if (configurator != null)
            configurator.configure(holder.view);
        return holder;
    }


    //-----------------------------------------------------------------------------------------------------------------

    public interface ItemViewConfigurator {
        void configure(View view);
    }


    /**
     * Pairs the TabBarItemView container with the inflated child view.
     */
    public static class Holder {

        public final TabBarItemView rootView;
        public final View view;

        public Holder(TabBarItemView rootView, View view) {
            this.rootView = rootView;
            this.view = view;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView() {
            return (T)view;
        }

    }

}
