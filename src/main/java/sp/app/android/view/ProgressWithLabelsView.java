/*
 * Combines two text labels and a ProgressView inflated from a layout, with setters that write
 * straight into those children. Progress is forwarded through setRealProgress, and colors and
 * label color are passed on unchanged.
 */
package sp.app.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;

public class ProgressWithLabelsView extends RelativeLayout
{
    private TextView    mLeftTextView;
    private TextView    mRightTextView;
    private ProgressView mProgressView;

    public ProgressWithLabelsView(Context context)
    {
        super(context);
        initView(null);
    }

    public ProgressWithLabelsView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(attrs);
    }

    public ProgressWithLabelsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProgressWithLabelsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    //==============================================================================================
    // Actions
    //==============================================================================================

    public void setLeftText(String text)
    {
        mLeftTextView.setText(text);
    }

    public void setRightText(String text)
    {
        mRightTextView.setText(text);
    }

    /**
     * @param progress range: 0-100
     */
    public void setProgress(float progress)
    {
        // The bar uses the normalized value while the label prints the number as passed, so 120
        // shows "120%" beside a full-width bar.
        mProgressView.setRealProgress(progress);
    }

    public void setProgressValueTextColor(int color)
    {
        mProgressView.setProgressValueColor(color);
    }

    public void setProgressColors(int start, int end)
    {
        mProgressView.setProgressColors(start, end);
    }

    //----------------------------------------------------------------------------------------------
    // Inner actions
    //----------------------------------------------------------------------------------------------

    private void initView(@Nullable AttributeSet attrs)
    {
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, so findViewById in findViews can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress_with_labels, this, true);
        findViews();
    }

    private void findViews()
    {
        mLeftTextView = findViewById(R.id.progress_with_labels_left_label);
        mRightTextView = findViewById(R.id.progress_with_labels_right_label);
        // Every setter uses these fields without a null check, so the layout must contain all
        // three ids.
        mProgressView = findViewById(R.id.progress_with_labels_progress);
    }
}
