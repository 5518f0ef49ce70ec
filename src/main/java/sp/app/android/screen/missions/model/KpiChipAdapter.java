/*
 * Turns a list of KPI strings into styled TextView chips for a ChipsView. A fresh chip gets its
 * style, background and end margin. A reused chip only gets new text.
 */
package sp.app.android.screen.missions.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sp.app.android.R;
import sp.app.android.util.TextViewUtils;
import sp.app.android.view.ChipsView;

public class KpiChipAdapter implements ChipsView.Adapter {
    private final List<String> mKpiList;
    private Context mContext;

    public KpiChipAdapter(List<String> list, Context context) {
        mKpiList = list;
        mContext = context;
    }

    @Override
    public int getChipsCount() {
        // A null list counts as zero chips; createChipView itself reads mKpiList without a null
        // check.
        return mKpiList != null && !mKpiList.isEmpty() ? mKpiList.size() : 0;
    }

    @Override
    public View createChipView(int idx, View convertView, ViewGroup parent) {
        // Styling and layout params are applied only when a view is created, so a reused
        // convertView is taken to be a chip built here and is cast to TextView.
        if (convertView == null) {
            TextView chip = new TextView(mContext);
            chip.setText(mKpiList.get(idx));
            TextViewUtils.setTextAppearance(chip, R.style.RobotoReg1116Black54);
            chip.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_chips_selector));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(mContext.getResources().getDimensionPixelOffset(R.dimen.offset_small));
            chip.setLayoutParams(lp);
            return chip;
        } else {
            TextView chip = (TextView) convertView;
            chip.setText(mKpiList.get(idx));
            return chip;
        }
    }
}
