/*
 * Wraps a TextInputLayout and its TextInputEditText in one inflated layout and configures both
 * from the TextInputView styleable attributes: hint, input type, line limit, text and hint
 * appearances, password toggle icon, error appearance and a multi-line background. init records
 * the normal text color and, when an error appearance is given, the error color. setError and
 * clearError swap the edit text between those two colors and show or hide the layout's error
 * child. Touch listeners and enabled, clickable and focusable state are passed to both inner
 * views.
 */
package sp.app.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import sp.app.android.R;

public class TextInputView extends LinearLayout {

    private TextInputEditText mTextInputEditText;
    private TextInputLayout mTextInputLayout;
    private ColorStateList mTextColor;
    private ColorStateList mErrorTextColor;
    /**
     * toggleErrorTextVisibility changes child index 1 only when the layout has exactly this many
     * children.
     */
    private final int VISIBLE_ERROR_CONTAINER_CHILD_COUNT = 2;

    public TextInputView(Context context) {
        super(context);
        init(null);
    }

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_text_input, this, true);
        mTextInputEditText = (TextInputEditText) findViewById(R.id.textInputEdt);
        mTextInputLayout = (TextInputLayout) findViewById(R.id.textInputTil);
    }

    @SuppressLint("RestrictedApi")
    private void init(@Nullable AttributeSet attrs) {
        // Inflating first guarantees that both inner views exist before any attribute is applied
        // to them.
        inflate();
        // Attributes are read by index into R.styleable.TextInputView, so each index must match
        // the attribute order in that styleable.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextInputView);
        try {
            if (a.hasValue(0)) {
                mTextInputLayout.setHint(a.getString(0));
            }
            if (a.hasValue(2)) {
                mTextInputEditText.setInputType(a.getInt(2, 0));
            }
            if (a.hasValue(1)) {
                mTextInputEditText.setMaxLines(a.getInt(1, 0));
            }
            if (a.hasValue(7)) {
                mTextInputEditText.setTextAppearance(getContext(), a.getResourceId(7, 0));
            }
            if (a.hasValue(4)) {
                mTextInputLayout.setHintTextAppearance(a.getResourceId(4, 0));
            }
            if (a.hasValue(6)) {
                mTextInputLayout.setPasswordVisibilityToggleDrawable(a.getResourceId(6, 0));
            }
            if (a.hasValue(3)) {
                mTextInputLayout.setErrorTextAppearance(a.getResourceId(3, 0));

                // The text color is taken from the error appearance. A null color falls back to
                // R.color.error; if the appearance has no color entry, mErrorTextColor stays as it
                // was.
                final TintTypedArray errorAppearance = TintTypedArray.obtainStyledAttributes(getContext(), a.getResourceId(3, 0), R.styleable.TextAppearance);
                if (errorAppearance.hasValue(3)) {
                    final ColorStateList textColors = errorAppearance.getColorStateList(3);
                    if (textColors != null) {
                        mErrorTextColor = textColors;
                    } else {
                        mErrorTextColor = ContextCompat.getColorStateList(getContext(), R.color.error);
                    }
                }
                errorAppearance.recycle();
            }
            if (a.hasValue(5)) {
                setMultiTextType(a.getBoolean(5, false));
            }
            // Read after the text appearance is applied, so clearError restores the styled color
            // rather than the default one.
            mTextColor = mTextInputEditText.getTextColors();
        } finally {
            // Recycled in finally, so the typed array is released even if a setter throws.
            a.recycle();
        }
    }

    public void setError(String message) {
        // The error child is shown before the message is set; clearError clears the message first
        // and hides the child afterwards.
        toggleErrorTextVisibility(VISIBLE);
        mTextInputLayout.setError(message);
        mTextInputEditText.setTextColor(mErrorTextColor);
    }

    public void clearError() {
        mTextInputLayout.setError(null);
        mTextInputEditText.setTextColor(mTextColor);
        toggleErrorTextVisibility(GONE);
    }

    public void toggleErrorTextVisibility(int visibility) {
        // If the layout has a different number of children, the call has no effect.
        if (mTextInputLayout.getChildCount() == VISIBLE_ERROR_CONTAINER_CHILD_COUNT) {
            mTextInputLayout.getChildAt(1).setVisibility(visibility);
        }
    }

    public void addTextChangedListener(DefaultTextWatcher textWatcher) {
        mTextInputEditText.addTextChangedListener(textWatcher);
    }

    public void setText(String inputText) {
        mTextInputEditText.setText(inputText);
    }

    public void setPasswordVisibilityToggleEnabled(boolean enabled) {
        mTextInputLayout.setPasswordVisibilityToggleEnabled(enabled);
    }

    public String getText() {
        return mTextInputEditText.getText().toString();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        // The listener is also set on both inner views, so touches that they handle still reach
        // it.
        mTextInputEditText.setOnTouchListener(l);
        mTextInputLayout.setOnTouchListener(l);
    }

    private void setMultiTextType(boolean isMultiInputType) {
        if (isMultiInputType) {
            mTextInputEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.multi_text_input_selector));
        }
    }

    /**
     * Enabled, clickable and focusable are all changed together on both views, so a disabled field
     * takes neither focus nor clicks.
     */
    public void setEnable(boolean value) {
        mTextInputEditText.setEnabled(value);
        mTextInputLayout.setEnabled(value);
        mTextInputEditText.setClickable(value);
        mTextInputEditText.setFocusable(value);
        mTextInputLayout.setFocusable(value);
        mTextInputLayout.setClickable(value);
    }
}
