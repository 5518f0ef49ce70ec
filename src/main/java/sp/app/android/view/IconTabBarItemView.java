/*
 * Tab bar item that shows an icon from a StateListDrawable and an optional badge image whose
 * visibility and fill color can be changed. initView inflates the layout into this view and looks
 * up both image views, so the icon and badge methods work from construction on.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import sp.app.android.R;
import sp.app.android.util.ViewUtils;

public class IconTabBarItemView extends TabBarItemView {

    /* UI */
    private ImageView mIconView;
    private ImageView mBadgeView;

    public IconTabBarItemView(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public IconTabBarItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public IconTabBarItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


    /************************
     * PUBLIC
     ************************/

    public void setIcon(StateListDrawable stateListDrawable) {
        // A StateListDrawable lets the icon change with the view's drawable state, such as checked
        // or pressed, without extra code here.
        mIconView.setImageDrawable(stateListDrawable);
    }

    /************************
     * PRIVATE
     ************************/

    private void initView(@Nullable AttributeSet attrs) {
        inflate();
    }

    private void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_icontabbar, this, true);
        mIconView = (ImageView) ViewUtils.findById(this, R.id.tabitem_icon);
        mBadgeView = (ImageView) ViewUtils.findById(this, R.id.tabitem_badge);
    }

    public void showBadge(boolean show) {
        mBadgeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBadgeColor(@ColorInt int color) {
        // The badge's drawable must be a GradientDrawable or the cast throws ClassCastException;
        // mutate() gives this view its own copy of the drawable's state so the color does not
        // spread to other drawables loaded from the same resource.
        GradientDrawable drawable = (GradientDrawable) mBadgeView.getDrawable().mutate();
        drawable.setColor(color);
    }
}
