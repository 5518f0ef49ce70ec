/*
 * A list row that sets a list-item background, inflates a layout containing a title TextView into
 * itself, and takes its title from the itemTitle XML attribute or from either setTitle overload.
 * Every constructor runs initView, so the title view is found before any setter can be called.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;

public class RedirectItemView extends RelativeLayout {
    private TextView mTitleView;

    public RedirectItemView(Context context) {
        super(context);
        initView(null);
    }

    public RedirectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public RedirectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RedirectItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void setTitle(@StringRes int titleResId) {
        mTitleView.setText(titleResId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    private void initView(AttributeSet attrs) {
        // The background is set on this row itself, before the inflated children are added.
        setBackgroundResource(R.drawable.list_item_background);
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_item_redirect, this, true);

        mTitleView = (TextView) findViewById(R.id.item_redirect_title);

        TypedArray typedArray =
                getContext()
                        .obtainStyledAttributes(attrs, R.styleable.RedirectItemView);

        try {
            // The attribute is read as a resource id and passed to the string-resource overload;
            // the single-argument constructor passes null attrs.
            if (typedArray.hasValue(R.styleable.RedirectItemView_itemTitle)) {
                setTitle(typedArray.getResourceId(R.styleable.RedirectItemView_itemTitle, 0));
            }
        } finally {
            // Recycled in finally so the array is released even if setTitle throws; it must not be
            // used afterwards.
            typedArray.recycle();
        }
    }
}
