/*
 * A list row with a title and a second line of description text. It sets a list-item background,
 * inflates a layout with both TextViews into itself, and fills them from XML attributes or
 * setters. initView inflates first, then looks up the children, then applies attributes, because
 * applying them calls setters that need the found views. Each setter has a string-resource
 * overload and a String overload.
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

public class RedirectWithDescriptionItemView extends RelativeLayout {
    private TextView mTitleView;
    private TextView mDescriptionView;

    public RedirectWithDescriptionItemView(Context context) {
        super(context);
        initView(null);
    }

    public RedirectWithDescriptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public RedirectWithDescriptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RedirectWithDescriptionItemView(Context context, AttributeSet attrs,
                                           int defStyleAttr, int defStyleRes) {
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

    private void initView(AttributeSet attrs) {
        setBackgroundResource(R.drawable.list_item_background);
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_item_redirect_with_description, this, true);
        // Must run after inflate, because these ids exist only in the inflated layout.
        findViews();

        applyAttributes(attrs);
    }

    private void findViews() {
        mTitleView = (TextView) findViewById(R.id.item_redirect_title);
        mDescriptionView = (TextView) findViewById(R.id.item_redirect_description);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray =
                getContext()
                        .obtainStyledAttributes(attrs, R.styleable.RedirectWithDescriptionItemView);

        try {
            // Each attribute is applied only when present and is read as a string resource id; the
            // title is set before the description.
            if (typedArray.hasValue(R.styleable.RedirectWithDescriptionItemView_title)) {
                setTitle(typedArray
                        .getResourceId(R.styleable.RedirectWithDescriptionItemView_title, 0));
            }

            if (typedArray.hasValue(R.styleable.RedirectWithDescriptionItemView_description)) {
                setDescription(typedArray
                        .getResourceId(R.styleable.RedirectWithDescriptionItemView_description, 0));
            }
        } finally {
            // Recycled in finally so the array is released even if a setter throws; it must not be
            // used afterwards.
            typedArray.recycle();
        }
    }
}
