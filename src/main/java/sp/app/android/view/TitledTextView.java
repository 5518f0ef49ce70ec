/*
 * Builds a vertical, padded, full-width row of two TextViews, a smaller title over the main text.
 * Both are created in the constructor, so the setters can be called right away.
 */
package sp.app.android.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.TextViewUtils;

/**
 * Full-width list row showing a small title above its text, e.g. "Phone" over the number.
 */
public class TitledTextView extends LinearLayout {

    /**
     * Created once in initView and kept for the setters, never replaced.
     */
    private TextView mTitleView;
    private TextView mTextView;

    public TitledTextView(Context context) {
        super(context);
        initView();
    }


    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }


    private void initView() {
        setOrientation(VERTICAL);
        // Default params for when the row is added without its own; they take the full width and
        // wrap the height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int horizontal = getResources().getDimensionPixelSize(R.dimen.offset_default);
        int vertical = getResources().getDimensionPixelSize(R.dimen.offset_medium);
        setPadding(horizontal, vertical, horizontal, vertical);

        mTitleView = new TextView(getContext());
        TextViewUtils.setTextAppearance(mTitleView, R.style.RobotoReg1216Black54);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(getContext());
        TextViewUtils.setTextAppearance(mTextView, R.style.RobotoMed1420Black87);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Small gap separating the text from the title above it.
        textParams.topMargin = getResources().getDimensionPixelSize(R.dimen.offset_xsmall);
        addView(mTextView, textParams);
    }
}
