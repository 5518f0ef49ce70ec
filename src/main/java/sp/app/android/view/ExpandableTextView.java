/*
 * Shows text that the user toggles between a two-line collapsed form and an unlimited expanded
 * form by tapping anywhere on the view. The checked flag of the CheckableImageView is the only
 * stored expanded state: setExpandState writes it, adjusts the TextView's line limits and notifies
 * the listener, and isExpanded reads it back. The flag is saved into a Bundle alongside the
 * parent's state and re-applied on restore, and initView wires the children before applying the
 * etv_text and etv_state attributes.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;

public class ExpandableTextView extends RelativeLayout {

    /**
     * Receives each call of setExpandState made while a listener is set, whether it comes from a
     * tap or from state restore.
     */
    public interface Listener {
        /**
         * Called when the text has been expanded or collapsed.
         * @param textView the view whose state changed
         */
        void onExpandStateChanged(ExpandableTextView textView);
    }

    /* CONST */
    private static final String STATE_SUPER = "STATE_SUPER";
    private static final String STATE_EXPANDED = "STATE_EXPANDED";

    private static final int MIN_LINES = 1;
    private static final int MAX_LINES_FOR_COLLAPSED = 2;

    /* UI */
    private TextView mTextView;
    private CheckableImageView mCheckView;

    /* DATA */
    private Listener mListener;


    public ExpandableTextView(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /* PUBLIC */

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setText(@Nullable CharSequence text) {
        // Surrounding whitespace is trimmed, so "  Hello\n" shows as "Hello"; null is passed
        // through and clears the text.
        mTextView.setText(text != null ? text.toString().trim() : null);
    }

    public boolean isExpanded() {
        return mCheckView.isChecked();
    }

    /**
     * Notifies the listener even when the new state equals the current one.
     */
    public void setExpandState(boolean isExpanded) {
        mCheckView.setChecked(isExpanded);
        if (isExpanded)
            updateForExpanded();
        else
            updateForCollapsed();
        if (mListener != null)
            mListener.onExpandStateChanged(this);
    }

    /* INHERITED */

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A Bundle is treated as the one built by onSaveInstanceState: the expanded flag is
        // applied first, then the nested parent state is unwrapped so super receives the
        // Parcelable it produced; any other state goes to super as is.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setExpandState(bundle.getBoolean(STATE_EXPANDED));
            state = bundle.getParcelable(STATE_SUPER);
        }
        super.onRestoreInstanceState(state);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        bundle.putBoolean(STATE_EXPANDED, mCheckView.isChecked());
        return bundle;
    }

    /* PRIVATE */

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_expandable_text, this, true);
        findViews();
        // Attributes are applied after findViews because setText and setExpandState write to the
        // child views; the listener is still null here, so the initial state notifies no one.
        applyAttributes(attrs);
        setOnClickListener((view) -> toggle());   // TODO: maybe only the text should be used as a clickable area?
    }

    private void findViews() {
        mTextView = (TextView) findViewById(R.id.expandable_text_text);
        mCheckView = (CheckableImageView) findViewById(R.id.expandable_text_checkbox);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

        try {
            setText(typedArray.getString(R.styleable.ExpandableTextView_etv_text));
            setExpandState(typedArray.getBoolean(R.styleable.ExpandableTextView_etv_state, false));
        } finally {
            typedArray.recycle();
        }
    }

    private void toggle() {
        setExpandState(!mCheckView.isChecked());
    }

    private void updateForExpanded() {
        mTextView.setMinLines(MIN_LINES);
        // Integer.MAX_VALUE removes the line cap so the full text is shown.
        mTextView.setMaxLines(Integer.MAX_VALUE);
    }

    private void updateForCollapsed() {
        mTextView.setMinLines(MIN_LINES);
        mTextView.setMaxLines(MAX_LINES_FOR_COLLAPSED);
    }
}
