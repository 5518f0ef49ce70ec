/*
 * A vertical LinearLayout that inflates a layout holding a ProgressWithTwoDataView and three text
 * labels, then exposes setters that forward text to the labels and progress values to the bar.
 * Construction runs inflate, view lookup and colouring in that order, because the later steps need
 * the inflated children.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;

public class ProgressWithTwoDataAndLabelView extends LinearLayout {

    // Max progress as float
    private final float MAX_PROGRESS = 100.0f;

    private TextView mLeftText;
    private TextView mRightText;
    private TextView mCenterText;
    private ProgressWithTwoDataView mProgress;

    public ProgressWithTwoDataAndLabelView(Context context) {
        super(context);
        init();
    }

    public ProgressWithTwoDataAndLabelView(Context context,
                                           @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWithTwoDataAndLabelView(Context context,
                                           @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        // Attaching with true makes this layout the parent of the inflated children, so findView
        // can look them up on this view.
        LayoutInflater.from(getContext())
            .inflate(R.layout.view_progress_with_two_data_label, this, true);
        findView();
        confView();
    }

    private void findView() {
        mProgress = findViewById(R.id.view_progress_two_data);
        mLeftText = findViewById(R.id.view_progress_two_data_first_label);
        mRightText = findViewById(R.id.view_progress_two_data_second_label);
        mCenterText = findViewById(R.id.view_progress_two_data_center_label);
        mProgress.setSecondaryProgress(MAX_PROGRESS);
    }

    private void confView() {
        // With plot colours, the left label takes the accent colour that the child view uses for
        // its primary bar, and the right label takes the primary colour it uses for its secondary
        // bar.
        if (ColorUtils.hasPlotColors(getContext())) {
            mLeftText.setTextColor(ColorUtils.getPlotAccentColor(getContext()));
            mRightText.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    public void setCenterText(String text) {
        mCenterText.setText(text);
    }

    public void setProgress(float value) {
        mProgress.setProgress(value);
    }

    /**
     * Forwarded to the child, which swaps its secondary bar colours but keeps both progress
     * values.
     */
    public void setEmptyProgress() {
        mProgress.setEmptyProgress();
    }
}
