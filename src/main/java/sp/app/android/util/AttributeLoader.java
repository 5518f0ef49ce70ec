/*
 * Wraps a TypedArray of styled attributes obtained from a context and an attribute set. Its typed
 * getters take resource ids as fallbacks, not literal values. The constructor obtains the array
 * and the getters read from it. recycle must be called once reading is done, and the getters must
 * not be used afterwards, because the array goes back to the system pool.
 */
package sp.app.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

public final class AttributeLoader {

    private Context mContext;
    private TypedArray mTypedArray;
    private Resources mResources;

    /**
     * The int array lists the attributes to retrieve, and the indices passed to the getters are
     * positions in that array.
     */
    public AttributeLoader(Context context, AttributeSet attrs, @StyleableRes int[] defStyleAttr) {
        mContext = context;
        mResources = context.getResources();
        mTypedArray = context.obtainStyledAttributes(attrs, defStyleAttr);
    }

    public Resources getResources() {
        return mResources;
    }

    public TypedArray getTypedArray() {
        return mTypedArray;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean hasValue(int value) {
        return mTypedArray.hasValue(value);
    }

    /**
     * Each default resource id is resolved before the attribute is read, so it must name an
     * existing resource even when the attribute is set.
     */
    public int getDimensionPixelSize(@StyleableRes int index, @DimenRes int defaultValue) {
        return mTypedArray.getDimensionPixelSize(index, mResources.getDimensionPixelSize(defaultValue));
    }

    public float getDimension(@StyleableRes int index, @DimenRes int defaultValue) {
        // The fallback is converted to whole pixels before use, while a set attribute keeps its
        // fractional dimension.
        return mTypedArray.getDimension(index, mResources.getDimensionPixelSize(defaultValue));
    }

    public int getColor(@StyleableRes int index, @ColorRes int defaultValue) {
        return mTypedArray.getColor(index, ContextCompat.getColor(mContext, defaultValue));
    }

    public int getInt(@StyleableRes int index, @IntegerRes int defaultValue) {
        return mTypedArray.getInt(index, mResources.getInteger(defaultValue));
    }

    /**
     * Falls back to the string resource only when the attribute yields null, for example when it
     * is not set.
     */
    public String getString(@StyleableRes int index, @StringRes int defaultValue) {
        String result = mTypedArray.getString(index);
        if (result == null) {
            result = mResources.getString(defaultValue);
        }
        return result;
    }

    /**
     * Returns null when the attribute is not set.
     */
    public String getString(@StyleableRes int index) {
        return mTypedArray.getString(index);
    }

    public void recycle() {
        mTypedArray.recycle();
    }
}
