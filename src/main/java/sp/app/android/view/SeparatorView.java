package sp.app.android.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import sp.app.android.R;

/**
 * Full-width horizontal line. By default it is the separator dimension high and black_12; the
 * height and colour can be changed, and a background resource (e.g. a shadow) may replace the
 * colour.
 */
public class SeparatorView extends View {

    private int mHeightPx;

    public SeparatorView(Context context) {
        super(context);
        initView();
    }


    public void setHeightPx(int heightPx) {
        mHeightPx = heightPx;
        requestLayout();
    }

    public void setColor(@ColorRes int colorResId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }


    /**
     * Takes the whole offered width, and mHeightPx as its height unless the parent fixes it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mHeightPx, heightMeasureSpec));
    }


    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeightPx = getResources().getDimensionPixelSize(R.dimen.separator);
        setColor(R.color.black_12);
    }
}
