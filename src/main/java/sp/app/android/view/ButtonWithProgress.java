/*
 * A button-like RelativeLayout that inflates a label and a progress bar and swaps between them.
 * showProgress hides the label, shows the bar and stops click delivery. It also covers each passed
 * view with a translucent colour overlay and swallows that view's touches. hideProgress undoes
 * each of these using the views and overlays saved by the last showProgress, whose two arrays
 * share indices. Clicks reach the caller through a proxy listener that is registered with the
 * superclass only while no progress is shown.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.TextViewUtils;

public class ButtonWithProgress extends RelativeLayout {
    @SuppressWarnings("unused")
    private static final String TAG = ButtonWithProgress.class.getSimpleName();

    private TextView mTvText;
    private AppProgressBar mProgressBar;
    /**
     * The caller's listener; it is held here because the public setOnClickListener registers
     * nothing with the view itself.
     */
    private OnClickListener mOnClickListener;
    private int mOverlayColor;
    /**
     * Views dimmed by the last showProgress; mOverlays holds the drawable added to the view at the
     * same index.
     */
    private View[] mViewsToDim;
    private Drawable[] mOverlays;

    /**
     * Forwards each click to whatever caller listener is set at that moment, so replacing that
     * listener needs no new registration.
     */
    private OnClickListener mProxyOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }
    };

    public ButtonWithProgress(Context context) {
        super(context);
        init(null, 0);
    }

    public ButtonWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ButtonWithProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @SuppressWarnings("deprecation")
    protected void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_button_with_progress, this, true);
        mTvText = (TextView) findViewById(R.id.buttonText);
        mProgressBar = (AppProgressBar) findViewById(R.id.buttonProgress);
        // Default overlay colour, replaced below if the attribute is set.
        mOverlayColor = ContextCompat.getColor(getContext(), R.color.white_70);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonWithProgress, defStyle, 0);

        // indices: 0 text, 1 overlay color, 2 progress color, 3 text appearance
        if (a.hasValue(0)) {
            setText(a.getString(0));
        }
        if (a.hasValue(3)) {
            setTextAppearance(mTvText, a.getResourceId(3, 0));
        }
        if (a.hasValue(2)) {
            setProgressColor(a.getColor(2, 0));
        }
        if (a.hasValue(1)) {
            setOverlayColor(a.getColor(1, mOverlayColor));
        }
        a.recycle();
        // Clicks are enabled after setup, matching the state with the label visible.
        setDetectingClicksState(true);
    }

    public void setTextAllCaps(boolean isAllCaps) {
        mTvText.setAllCaps(isAllCaps);
    }

    /**
     * The value is passed straight to AppProgressBar.setProgressColor; init passes it a resolved
     * colour read from the attributes.
     */
    public void setProgressColor(int resolutionId) {
        mProgressBar.setProgressColor(resolutionId);
    }

    public void setTextColor(@ColorInt int color) {
        mTvText.setTextColor(color);
    }

    public void setTextColor(final ColorStateList color) {
        mTvText.setTextColor(color);
    }

    /**
     * A fresh drawable for each dimmed view, in the colour current when showProgress runs; later
     * setOverlayColor calls do not change overlays already shown.
     */
    private Drawable createOverlayDrawable() {
        return new ColorDrawable(mOverlayColor);
    }

    private void setTextAppearance(TextView tvText, int styleResID) {
        TextViewUtils.setTextAppearance(tvText, styleResID);
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    public void setTextAppearance(int styleResID) {
        setTextAppearance(mTvText, styleResID);
    }

    public void setText(@StringRes int textResId) {
        mTvText.setText(textResId);
    }

    public boolean isProgressShow() {
        return mProgressBar.getVisibility() == VISIBLE;
    }

    /**
     * Dims the given views before swapping the label for the bar; with no arguments nothing is
     * dimmed, and only the swap and the click block apply.
     */
    public void showProgress(View... viewsToDim) {
        mViewsToDim = viewsToDim;
        dimAndDisableSelectedViews(viewsToDim);
        mProgressBar.setVisibility(VISIBLE);
        mTvText.setVisibility(INVISIBLE);
        setDetectingClicksState(false);
    }

    public void hideProgress() {
        // Zero when showProgress was never called, so hiding on a fresh button only resets
        // visibility and clicks.
        int length = mViewsToDim != null ? mViewsToDim.length : 0;
        for (int i = 0; i < length; i++) {
            View viewToUndim = mViewsToDim[i];
            // Removes exactly the drawable added for this view; clearing the touch listener ends
            // the touch swallowing.
            viewToUndim.getOverlay().remove(mOverlays[i]);
            viewToUndim.setOnTouchListener(null);
        }
        mOverlays = null;
        mViewsToDim = null;

        mProgressBar.setVisibility(GONE);
        mTvText.setVisibility(VISIBLE);
        setDetectingClicksState(true);
    }

    private void dimAndDisableSelectedViews(View... viewsToDim) {
        int length = viewsToDim.length;
        mOverlays = new Drawable[length];
        for (int i = 0; i < length; i++) {
            View viewToDim = viewsToDim[i];
            Drawable overlayDrawable = createOverlayDrawable();
            mOverlays[i] = overlayDrawable;
            // Bounds come from the view's size at this moment; a view not yet laid out has a width
            // and height of 0, and later resizes are not followed.
            overlayDrawable.setBounds(0, 0, viewToDim.getWidth(), viewToDim.getHeight());
            viewToDim.getOverlay().add(overlayDrawable);
            //prevent click and long click by listening touch events
            viewToDim.setOnTouchListener((view, motionEvent) -> true);
            // Touch blocking does not affect key events, so focus is cleared as well.
            viewToDim.clearFocus();
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener newDelegator) {
        mOnClickListener = newDelegator;
    }

    private void setDetectingClicksState(boolean isDetect) {
        // Registering null removes click handling, so taps during progress reach no listener.
        super.setOnClickListener(isDetect ? mProxyOnClickListener : null);
    }

    public void setText(SpannableStringBuilder accentEntry, TextView.BufferType spannable) {
        mTvText.setText(accentEntry, spannable);
    }

    public void setRightIconToText(Drawable iconDrawable, int iconPadding) {
        Drawable[] drawables = mTvText.getCompoundDrawablesRelative();
        // Index 2 is the end drawable in relative order. Start, top and bottom are kept, and each
        // keeps the bounds it was given (the caller sizes the icon).
        drawables[2] = iconDrawable;
        // This padding applies between the label and every compound drawable it has.
        mTvText.setCompoundDrawablePadding(iconPadding);
        mTvText.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setOverlayColor(int color) {
        mOverlayColor = color;
    }
}
