/*
 * Adds one-call setup to the double-text view with a left icon: each confView overload sets the
 * left icon, then the top text, then the bottom text, through the inherited setters. The
 * constructors only forward to the parent, so inflation and styling come from it.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class MultimediaDoubleTextWithLeftIconView extends DoubleTextWithLeftIconView {

    public MultimediaDoubleTextWithLeftIconView(Context context) {
        super(context);
    }

    public MultimediaDoubleTextWithLeftIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultimediaDoubleTextWithLeftIconView(Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void confView(@DrawableRes int imageResId,
            @NonNull String topText,
            @NonNull String bottomText)
    {
        setLeftIconImageResource(imageResId);
        setTopText(topText);
        setBottomText(bottomText);
    }

    /**
     * Same as the overload above, but the tint color goes to the parent together with the image
     * resource.
     */
    public void confView(@ColorInt int tintColor,
            @DrawableRes int imageResId,
            @NonNull String topText,
            @NonNull String bottomText)
    {
        setLeftIconImageResource(tintColor, imageResId);
        setTopText(topText);
        setBottomText(bottomText);
    }
}
