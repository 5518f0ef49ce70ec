/*
 * Builds a white, vertically stacked row by inflating a layout that holds a two-line text view, a
 * left icon and a divider, then exposes setters that forward to those children. Every constructor
 * runs initView, so the child fields are set before any public setter can be called.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sp.app.android.R;

public class DoubleTextWithLeftIconView extends LinearLayout {

    /* UI */
    private DoubleTextView mDoubleTextView;
    private ImageView mLeftIcon;
    private View mDivider;


    public DoubleTextWithLeftIconView(Context context) {
        super(context);
        initView(null);
    }

    public DoubleTextWithLeftIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DoubleTextWithLeftIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


    /************************
     * PUBLIC
     ************************/

    public void setLeftIconImageResource(@DrawableRes int resId) {
        mLeftIcon.setImageResource(resId);
    }

    /**
     * Tints the icon with SRC_IN, which keeps the drawable's shape and alpha but paints every
     * visible pixel in the given color; the filter stays on the ImageView, so a later call to the
     * single-argument overload leaves it in place.
     */
    public void setLeftIconImageResource(int color, @DrawableRes int resId) {
        mLeftIcon.setImageResource(resId);
        mLeftIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setTopText(String text) {
        mDoubleTextView.setFirstText(text);
    }

    public void setBottomText(String text) {
        mDoubleTextView.setSecondText(text);
    }

    /**
     * GONE also removes the divider's space from the layout, unlike INVISIBLE.
     */
    public void hideDivider(boolean hide) {
        if (hide)
            mDivider.setVisibility(View.GONE);
        else
            mDivider.setVisibility(View.VISIBLE);
    }

    /************************
     * PRIVATE
     ************************/

    private void initView(AttributeSet attrs) {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        setOrientation(LinearLayout.VERTICAL);

        // attachToRoot true makes the inflated children direct children of this LinearLayout, so
        // findViewById below can reach them; the casts require those ids to be a DoubleTextView
        // and an ImageView in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_double_text_with_left_icon, this, true);

        mDoubleTextView = (DoubleTextView) findViewById(R.id.view_double_text_with_left_icon_text);
        mLeftIcon = (ImageView) findViewById(R.id.view_double_text_with_left_icon_icon);
        mDivider = findViewById(R.id.view_double_text_with_left_icon_divider);
    }
}
