/*
 * Image view that, once setSquared(true) is called, measures its height with the same spec as its
 * width, so a width-constrained cell comes out square.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class GridImageView extends AppCompatImageView {

    private boolean isSquared;

    public GridImageView(Context context) {
        super(context);
    }

    public GridImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSquared(boolean isSquared) {
        this.isSquared = isSquared;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag is read only here and setSquared requests no layout, so a change shows on the
        // next measure pass.
        super.onMeasure(widthMeasureSpec, isSquared ? widthMeasureSpec : heightMeasureSpec);
    }
}
