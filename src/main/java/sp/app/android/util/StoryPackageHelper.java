/*
 * Loads the currency icon images through Glide and places them as compound drawables on a
 * TextView. The positions argument is a bit mask that picks which of the start, top, end and
 * bottom slots receive the icon. The pending Glide target is stored in a view tag, so a repeated
 * call while a load is running reuses that target. When the bitmap arrives it is scaled to at most
 * maxSizePx and set in the chosen slots, and the tag is cleared on both success and failure.
 */
package sp.app.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;

public final class StoryPackageHelper {

    /**
     * The flags can be combined. For example, START | END is 0b0101 and puts the icon on both
     * sides.
     */
    public static final int START = 0b0001;
    public static final int TOP = 0b0010;
    public static final int END = 0b0100;
    public static final int BOTTOM = 0b1000;

    private static final String TAG = StoryPackageHelper.class.getSimpleName();


    public static void loadCurrencyIcon(TextView view, ImageHandler imageHandler, int positions, int maxSizePx) {
        loadIcon("jar:plot.zip!General.Currency.Normal.png", view, imageHandler, positions, maxSizePx);
    }


    public static void loadDisabledCurrencyIcon(TextView view, ImageHandler imageHandler, int positions, int maxSizePx) {
        loadIcon("jar:plot.zip!General.Currency.Disabled.png", view, imageHandler, positions, maxSizePx);
    }


    //----------------------------------------------------------------------------------------------

    private static void loadIcon(String icon, TextView view, ImageHandler imageHandler, int positions, int maxSizePx) {
        Target<Bitmap> newTarget;
        // If a load is still pending, its target is reused, and in that case the view, positions
        // and maxSizePx captured by the first call apply rather than those of this call.
        Target<Bitmap> target = (Target<Bitmap>)view.getTag(R.id.tag_currency_target);
        if (target == null) {
            newTarget = new BaseTarget<Bitmap>() {

                @Override
                public void getSize(@NonNull SizeReadyCallback cb) {
                    // Asking for the original size loads the full bitmap. It is scaled down later
                    // with maxSizePx when it arrives.
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }


                @Override
                public void removeCallback(@NonNull SizeReadyCallback cb) {  }


                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The tag is cleared first, so the next call builds a fresh target with its
                    // own arguments.
                    view.setTag(R.id.tag_currency_target, null);
                    BitmapDrawable d = BitmapUtils.createDrawableWithMaxRes(view.getResources(), resource, maxSizePx);
                    setDrawable(view, d, positions);
                }


                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    view.setTag(R.id.tag_currency_target, null);
                }

            };

            view.setTag(R.id.tag_currency_target, newTarget);

        } else {
            newTarget = target;
        }

        imageHandler.get()
                .asBitmap()
                .load(icon)
                .into(newTarget);
    }


    /**
     * The array is in relative order: start, top, end, bottom. Slots that are not selected keep
     * their current drawable. For example, START | BOTTOM (0b1001) replaces indices 0 and 3 only.
     */
    private static void setDrawable(TextView view, Drawable d, int positions) {
        Drawable[] compounds = view.getCompoundDrawablesRelative();
        if ((positions & START) == START) compounds[0] = d;
        if ((positions & TOP) == TOP) compounds[1] = d;
        if ((positions & END) == END) compounds[2] = d;
        if ((positions & BOTTOM) == BOTTOM) compounds[3] = d;
        view.setCompoundDrawablesRelative(compounds[0], compounds[1], compounds[2], compounds[3]);
    }

}
