/*
 * A RelativeLayout row that inflates a title and a description TextView over a list item
 * background. Both texts can come from string resource references in XML attributes during
 * construction. They can also be set later through setters that take a resource id or a plain
 * String.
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

public class InfoItemView extends RelativeLayout {

    private TextView mTitleView;
    private TextView mDescriptionView;

    public InfoItemView(Context context) {
        super(context);
        initView(null);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public InfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InfoItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void setTitle(@StringRes int titleResId) {
        mTitleView.setText(titleResId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setDescription(@StringRes int titleResId) {
        mDescriptionView.setText(titleResId);
    }

    public void setDescription(String title) {
        mDescriptionView.setText(title);
    }

    /**
     * The order matters: findViews must run before applyAttributes, because the setters it calls
     * write to mTitleView and mDescriptionView.
     */
    private void initView(AttributeSet attrs) {
        setBackgroundResource(R.drawable.list_item_background);
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_info, this, true);
        findViews();
        applyAttributes(attrs);
    }

    private void findViews() {
        mTitleView = findViewById(R.id.item_info_title);
        mDescriptionView = findViewById(R.id.item_info_description);
    }

    /**
     * Each attribute is applied only if hasValue reports it is present, so an absent attribute
     * leaves the text from the inflated layout.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InfoItemView);
        try {
            if (a.hasValue(R.styleable.InfoItemView_info_item_title)) {
                setTitle(a.getResourceId(R.styleable.InfoItemView_info_item_title, 0));
            }
            if (a.hasValue(R.styleable.InfoItemView_info_item_description)) {
                setDescription(a.getResourceId(R.styleable.InfoItemView_info_item_description, 0));
            }
        } finally {
            a.recycle();
        }
    }
}
