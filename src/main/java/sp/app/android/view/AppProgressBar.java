package sp.app.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate circular progress bar whose colour can be changed at run time, e.g. to the plot
 * primary colour.
 */
public class AppProgressBar extends ProgressBar {

    public AppProgressBar(Context context) {
        super(context);
    }

    public AppProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Tints the spinning drawable with a plain colour.
     */
    public void setProgressColor(@ColorInt int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
