package sp.app.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import sp.app.android.R;

/**
 * Empty full-width row closing a list, so its last item can scroll clear of a button floating over
 * the list's bottom edge.
 */
public class EmptyRowView extends View {

    public EmptyRowView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.offset_x4large)));
    }
}
