/*
 * Runs the comment input bar: an edit field, a send button that is enabled only while the text is
 * non-empty, an error line, and a loader that takes the button's place. Pressing send hides the
 * error, shows the loader and hands the text to the listener. The bar stays in that state until
 * the caller reports the outcome through setResult, which clears the text on success or keeps it
 * and shows the error on failure. When the context has plot colors, the loader, cursor and send
 * icon are tinted with them.
 */
package sp.app.android.screen.social_post.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AppProgressBar;

public class PostInputView extends LinearLayout
{
    private TextView mErrorText;
    private EditText mInputEditText;
    private ImageView mSendButton;
    private AppProgressBar mAppProgressBar;

    private OnPostInputListener mOnPostInputListener;

    public PostInputView(Context context)
    {
        super(context);
        init(null);
    }

    public PostInputView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public PostInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PostInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_1));
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_input, this, true);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        mErrorText = findViewById(R.id.post_input_error_text);
        mInputEditText = findViewById(R.id.post_input_edit_text);
        mSendButton = findViewById(R.id.post_input_send_img);
        mAppProgressBar = findViewById(R.id.post_input_loader);

        // Each of the three plot-color steps checks for plot colors on its own; without them, the
        // widgets keep their layout defaults.
        if(ColorUtils.hasPlotColors(getContext()))
            mAppProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));

        if (ColorUtils.hasPlotColors(getContext()))
            ColorUtils.setCursorDrawableColor(mInputEditText, ColorUtils.getPlotPrimaryColor(getContext()),
                    ColorUtils.getPlotAccentColor(getContext()));

        if (ColorUtils.hasPlotColors(getContext()))
            mSendButton.setImageDrawable(ColorUtils.createStateListDrawable(ColorUtils.getPlotPrimaryColor(getContext()),
                    R.drawable.social_send_active, R.drawable.social_send_disabled,
                    R.drawable.social_send_white, getContext()));

        mInputEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Re-checks after every edit, including the clear done by a successful setResult.
                confSendButtonEnable();
            }
        });

        mInputEditText.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus)
            {
                // Losing focus hides the keyboard, using the window token of the field itself.
                hideSoftKeyboard(view1);
            }
        });

        mSendButton.setOnClickListener(view1 -> {
            // Without a listener a click does nothing: no loader is shown and the text is not
            // sent.
            if (mOnPostInputListener != null)
            {
                hideError();
                showLoader();
                // The text is sent as typed, untrimmed. The loader stays until setResult is
                // called.
                mOnPostInputListener.onSendClicked(this, mInputEditText.getText().toString());
            }
        });

        // Applies the enable rule once at start, before any text change has fired the watcher.
        confSendButtonEnable();
    }

    public void hideSoftKeyboard(View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void confSendButtonEnable()
    {
        mSendButton.setEnabled(!StringUtils.isEmpty(mInputEditText.getText().toString()));
    }

    private void showLoader()
    {
        // The loader and send button swap places, so a second send cannot be pressed while one is
        // pending.
        mSendButton.setVisibility(GONE);
        mAppProgressBar.setVisibility(VISIBLE);
    }

    private void hideLoader()
    {
        mAppProgressBar.setVisibility(GONE);
        mSendButton.setVisibility(VISIBLE);
    }

    /**
     * The error shows both as the text line and as an error background on the field; hideError
     * restores the normal background.
     */
    private void showError()
    {
        mErrorText.setVisibility(VISIBLE);
        mInputEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.social_post_input_background_error));
    }

    private void hideError()
    {
        mErrorText.setVisibility(GONE);
        mInputEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.social_post_input_background));
    }

    public void setOnPostInputListener(OnPostInputListener listener)
    {
        mOnPostInputListener = listener;
    }

    public void setResult(boolean success)
    {
        if (success)
        {
            // Clearing the text also fires the watcher, so the button is disabled for the now
            // empty field.
            mInputEditText.getText().clear();
            hideError();
            hideLoader();
        } else {
            // On failure the typed text is kept, so the user can send it again.
            showError();
            hideLoader();
        }

        // Runs after hideLoader brings the button back, so its enabled state matches the text on
        // both paths.
        confSendButtonEnable();
    }

    public interface OnPostInputListener
    {
        void onSendClicked(PostInputView postInputView, String content);
    }
}
