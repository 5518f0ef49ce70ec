/*
 * Shows a horizontal row of star icons in which the first `gained` stars are checked and the rest
 * are unchecked. renderStars rebuilds the children only when their count differs from `available`,
 * then sets the checked flag on every star in order. Each star uses a drawable tinted with the
 * plot primary color when plot colors exist, or the default star selector otherwise.
 */
package sp.app.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;

public class StarsView extends LinearLayout {

    public StarsView(Context context) {
        super(context);
        initView(null);
    }

    public StarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public StarsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StarsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Example: with 3 stars shown, renderStars(2, 5) removes all three and adds five. Stars 0 and
     * 1 are then checked and stars 2 to 4 unchecked.
     */
    public void renderStars(int gained, int available) {
        int CURRENT_STARS = getChildCount();
        if (CURRENT_STARS != available) {
            removeAllViews();
            for (int i = 0; i < available; i++) {
                addView(createStarView());
            }
        }

        int starIdx = 0;
        if (gained != 0) {
            while (starIdx < gained) {
                CheckableImageView starView = (CheckableImageView) getChildAt(starIdx);
                starView.setChecked(true);
                starIdx++;
            }
        }

        // Every remaining star is unchecked explicitly, because reused children keep the checked
        // state from the previous call.
        while (starIdx < available) {
            CheckableImageView starView = (CheckableImageView) getChildAt(starIdx);
            starView.setChecked(false);
            starIdx++;
        }
    }

    private void initView(AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * The drawable switches between the normal and active star images by the checked state of the
     * CheckableImageView. FIT_CENTER with adjusted bounds keeps the image's proportions inside the
     * space the layout gives it.
     */
    private CheckableImageView createStarView() {
        CheckableImageView result = new CheckableImageView(getContext());

        if (ColorUtils.hasPlotColors(getContext())) {
            result.setImageDrawable(

                    ColorUtils.createStateListDrawable(ColorUtils.getPlotPrimaryColor(getContext()),
                            R.drawable.quiz_star_64_normal,
                            R.drawable.quiz_star_64_active,
                            getContext()));
        } else {
            result.setImageResource(R.drawable.quiz_star_selector);
        }

        result.setAdjustViewBounds(true);
        result.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return result;
    }
}
