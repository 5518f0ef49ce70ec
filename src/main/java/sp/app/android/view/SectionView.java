package sp.app.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.ViewGroup;

import sp.app.android.R;
import sp.app.android.util.TextViewUtils;

/**
 * Full-width section row of a list: a padded text, such as a heading or a plot message between
 * groups of items. setText keeps spans, so inline images in the text are shown.
 */
public class SectionView extends AppCompatTextView {

    public SectionView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int horizontal = getResources().getDimensionPixelSize(R.dimen.offset_default);
        int vertical = getResources().getDimensionPixelSize(R.dimen.offset_medium);
        setPadding(horizontal, vertical, horizontal, vertical);
        TextViewUtils.setTextAppearance(this, R.style.RobotoReg1216Black54);
    }
}
