/*
 * Text view whose XML attribute at index 0, when present, is passed through PlotTextProvider's
 * default instance with the view's resources, and the result becomes the view's text. Without that
 * attribute it behaves as a plain AppCompatTextView.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import sp.app.android.R;
import sp.app.android.manager.package_manager.story.PlotTextProvider;

public class PlotTextView extends AppCompatTextView {

    public PlotTextView(Context context) {
        super(context);
        init(null);
    }

    public PlotTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PlotTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.PlotTextView);
        // The finally block recycles the typed array even if the provider or setText throws.
        try {
            if (typedArray.hasValue(0)) {
                String predefinedText = typedArray.getString(0);
                setText(PlotTextProvider.getDefault()
                        .getText(getResources(), predefinedText));
            }
        } finally {
            typedArray.recycle();
        }
    }
}
