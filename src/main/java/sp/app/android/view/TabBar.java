/*
 * Groups TabBarItemView children into single-choice tabs. When one item reports a check change,
 * every other item is unchecked without notification, and the listener hears only when the item
 * became checked. Items get their check listener in onViewAdded and lose it in onViewRemoved, so
 * they join the group however they are added. addItemView gives each item an equal share of the
 * bar along its orientation.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import sp.app.android.util.ViewUtils;

public class TabBar extends LinearLayout {

    public interface OnTabBarListener {
        void onTabSelected(TabBar tabBar, TabBarItemView view);
    }

    private OnTabBarListener mOnTabBarListener;

    public void setOnTabBarListener(OnTabBarListener listener) {
        mOnTabBarListener = listener;
    }

    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        // Only TabBarItemView children are wired; other child types are ignored by
        // executeIfInstance.
        ViewUtils.executeIfInstance(view, TabBarItemView.class, v -> v.setOnCheckedChangeListener(this::onItemCheckedChanged));
    }

    @Override
    public void onViewRemoved(View view) {
        ViewUtils.executeIfInstance(view, TabBarItemView.class, v -> v.setOnCheckedChangeListener(null));
        super.onViewRemoved(view);
    }

    /**
     * The other items are unchecked with the skip flag set, so they do not call back into this
     * method again. This also runs when an item becomes unchecked, but then the listener is not
     * called.
     */
    private void onItemCheckedChanged(TabBarItemView view, boolean isChecked) {
        ViewUtils.executeOnEachChildOfType(this, TabBarItemView.class, child -> {
            if (view != child) {
                child.setChecked(false, true);
            }
        });

        if (isChecked && mOnTabBarListener != null)
            mOnTabBarListener.onTabSelected(this, view);
    }

    /**
     * Zero size along the main axis with weight 1 shares the space equally: three items in a
     * horizontal bar each get a third of the width and the full height.
     */
    public void addItemView(TabBarItemView itemView) {
        LayoutParams layoutParams;

        switch (getOrientation()) {
        case HORIZONTAL:
            layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            break;
        case VERTICAL:
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            break;
        default:
            throw new UnsupportedOperationException();
        }

        addView(itemView, layoutParams);
    }
}
