/*
 * A search bar that sends debounced search requests to a listener. Every text change cancels any
 * pending request and, when the input is valid, schedules a new one after 500 ms, so only the last
 * edit in a burst of typing reaches onSearchRequested. The request reads the text at the moment it
 * runs. Empty input counts as valid, so clearing the field also sends a request with an empty
 * string. The clear icon is shown only while there is text, and showBackIcon swaps the back and
 * search icons.
 */
package sp.app.android.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;

public class SocialSearchView extends RelativeLayout {
    /**
     * Debounce delay in milliseconds between the last edit and the search request.
     */
    private static final int REQUEST_DELAY_MS = 500;
    /**
     * Minimum number of characters for a non-empty query to trigger a search.
     */
    private static final int MIN_SEARCH_INPUT_LENGTH = 3;

    public interface OnSearchViewListener {
        void onSearchRequested(String input);

        void onBackClicked();

        void onFocusChanged(boolean hasFocus);
    }

    private EditText mSearchEditText;
    private ImageView mBackIconView;
    private ImageView mSearchIconView;
    private ImageView mClearIconView;
    private Handler mHandler;

    private OnSearchViewListener mOnSearchViewListener;

    public SocialSearchView(Context context) {
        super(context);
        init(null);
    }

    public SocialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SocialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setOnSearchViewListener(OnSearchViewListener onSearchViewListener) {
        mOnSearchViewListener = onSearchViewListener;
    }

    private void init(AttributeSet attributeSet) {
        // Created without a Looper argument, so the handler is bound to the constructing thread's
        // looper, and the delayed search runs on that thread.
        mHandler = new Handler();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_social_search, this, true);

        // EditText
        mSearchEditText = findViewById(R.id.social_search_edit_text);
        if (ColorUtils.hasPlotColors(getContext())) {
            ColorUtils.setCursorDrawableColor(mSearchEditText,
                    ColorUtils.getPlotPrimaryColor(getContext()),
                    ColorUtils.getPlotAccentColor(getContext()));
        }
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);

        // EditText Listener
        mSearchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (mOnSearchViewListener != null) {
                mOnSearchViewListener.onFocusChanged(hasFocus);
            }
        });

        // Back Icon
        mBackIconView = findViewById(R.id.social_search_back_icon);
        mBackIconView.setOnClickListener(view -> {
            if (mOnSearchViewListener != null) {
                mOnSearchViewListener.onBackClicked();
            }
        });

        // Clear Icon Listener
        mClearIconView = findViewById(R.id.social_search_clear_icon);
        // Clearing the text fires afterTextChanged with empty text, which hides this icon and
        // schedules a search for the empty string.
        mClearIconView.setOnClickListener(view -> mSearchEditText.getText().clear());

        // Search Icon
        mSearchIconView = findViewById(R.id.social_search_icon);

        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_stroke_grey));
    }

    //region Text Watcher
    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Nothing to do here
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Nothing to do here
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The pending request is removed before validation, so an edit that makes the input
            // invalid still cancels the earlier search. Deleting "abc" down to "ab" drops the
            // search for "abc" and schedules nothing.
            mHandler.removeCallbacks(mSearchRequester);
            if (isInputValid()) {
                mHandler.postDelayed(mSearchRequester, REQUEST_DELAY_MS);
            }

            // Visibility follows the text on every edit, so the icon is gone exactly when the
            // field is empty.
            mClearIconView.setVisibility(editable.length() == 0 ? GONE : VISIBLE);
        }
    };

    private Runnable mSearchRequester = new Runnable() {
        @Override
        public void run() {
            if (mOnSearchViewListener != null) {
                mOnSearchViewListener.onSearchRequested(getInput());
            }
        }
    };
    //endregion

    public void showBackIcon(boolean show) {
        // The back icon and the search icon share one position; only one of them is visible at a
        // time.
        if (show) {
            mSearchIconView.setVisibility(GONE);
            mBackIconView.setVisibility(VISIBLE);
        } else {
            mBackIconView.setVisibility(GONE);
            mSearchIconView.setVisibility(VISIBLE);
        }
    }

    public String getInput() {
        return mSearchEditText.getText().toString();
    }

    /**
     * "" and "abc" are valid and "ab" is not; the empty case lets clearing the field send a
     * request.
     */
    public boolean isInputValid() {
        return mSearchEditText.length() == 0
                || mSearchEditText.length() >= MIN_SEARCH_INPUT_LENGTH;
    }
}
