/*
 * Tab bar item with an icon and a text label whose text appearance switches between a normal and a
 * checked style. The two style ids live in mTextAttrs, indexed by STATE_NORMAL and STATE_CHECKED;
 * attributes can set the text, icon and both styles, and updateWithCheckedState applies the style
 * matching isChecked. That style is reapplied at the end of attribute parsing and on every
 * onCheckedChanged, so inflation must finish before either runs.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.ViewUtils;

public class IconWithTextTabBarItemView extends TabBarItemView {

    /**
     * Valid indexes for mTextAttrs and for the state argument of setTextAppearance and
     * getTextAppearance; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_CHECKED = 1;


    /* DATA */
    private int[] mTextAttrs = { android.R.style.TextAppearance, android.R.style.TextAppearance };

    /* UI */
    private ImageView mIconView;
    private TextView mTextView;


    public IconWithTextTabBarItemView(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public IconWithTextTabBarItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public IconWithTextTabBarItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


    /************************
     * PUBLIC
     ************************/

    public void setText(@StringRes int resId) {
        mTextView.setText(resId);
    }

    public void setIcon(@DrawableRes int resId) {
        mIconView.setImageResource(resId);
    }

    /************************
     * PRIVATE
     ************************/

    private void initView(@Nullable AttributeSet attrs) {
        inflate();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IconWithTextTabBarItemView);

        try {
            if (typedArray.hasValue(R.styleable.IconWithTextTabBarItemView_iwttbiv_text)) {
                // The 0 default is never used because hasValue was checked first.
                setText(typedArray.getResourceId(R.styleable.IconWithTextTabBarItemView_iwttbiv_text, 0));
            }
            if (typedArray.hasValue(R.styleable.IconWithTextTabBarItemView_iwttbiv_icon)) {
                setIcon(typedArray.getResourceId(R.styleable.IconWithTextTabBarItemView_iwttbiv_icon, 0));
            }
            if (typedArray.hasValue(R.styleable.IconWithTextTabBarItemView_iwttbiv_text_normal_appearance)) {
                mTextAttrs[STATE_NORMAL] = typedArray.getResourceId(R.styleable.IconWithTextTabBarItemView_iwttbiv_text_normal_appearance, android.R.style.TextAppearance);
            }
            if (typedArray.hasValue(R.styleable.IconWithTextTabBarItemView_iwttbiv_text_checked_appearance)) {
                mTextAttrs[STATE_CHECKED] = typedArray.getResourceId(R.styleable.IconWithTextTabBarItemView_iwttbiv_text_checked_appearance, android.R.style.TextAppearance);
            }
        } finally {
            typedArray.recycle();
        }

        // Runs after recycle so the initial style matches the current checked state even when no
        // appearance attribute was given.
        updateWithCheckedState();
    }

    private void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tabitem, this, true);
        mIconView = (ImageView) ViewUtils.findById(this, R.id.tabitem_icon);
        mTextView = (TextView) ViewUtils.findById(this, R.id.tabitem_text);
    }

    @Override
    protected void onCheckedChanged(boolean checked) {
        super.onCheckedChanged(checked);
        updateWithCheckedState();
    }

    private void updateWithCheckedState() {
        int textAppearanceStateId = isChecked() ? STATE_CHECKED : STATE_NORMAL;
        mTextView.setTextAppearance(getContext(), mTextAttrs[textAppearanceStateId]);
    }

    public void setTextAppearance(int state, @StyleRes int resId) {
        // Only stores the id; the label is restyled the next time the checked state changes, since
        // only onCheckedChanged and attribute parsing call updateWithCheckedState.
        mTextAttrs[state] = resId;
    }

    @StyleRes
    public int getTextAppearance(int state) {
        return mTextAttrs[state];
    }
}
