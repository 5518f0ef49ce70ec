/*
 * A horizontal row of text chips: init inflates a base layout into this LinearLayout, and
 * addObjects appends one styled TextView per string. Chips are only ever added, never removed
 * here, so repeated calls keep growing the row.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sp.app.android.R;
import sp.app.android.util.TextViewUtils;

public class ChipsContainerView extends LinearLayout {
    public ChipsContainerView(Context context) {
        super(context);
        init();
    }

    public ChipsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChipsContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chip_container, this, true);
    }

    public void addObjects(List<String> chipList) {
        // An empty list adds nothing; each chip gets the chip background selector and a trailing
        // margin.
        for (String chipText : chipList) {
            TextView tvChip = new TextView(getContext());
            tvChip.setText(chipText);
            TextViewUtils.setTextAppearance(tvChip, R.style.RobotoReg1116Black54);
            tvChip.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_chips_selector));
            LayoutParams chipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margin is on the end side, so the spacing follows the layout direction.
            chipLayoutParams.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.offset_small));
            tvChip.setLayoutParams(chipLayoutParams);
            addView(tvChip);
        }
    }

    public boolean hasObjects() {
        // Counts every child, including any added by the inflated base layout, not only the chips.
        return getChildCount() != 0;
    }
}
