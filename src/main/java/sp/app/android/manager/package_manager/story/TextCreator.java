/*
 * Builds Spanned text from a format string in two passes. First, every %n% placeholder, where n is
 * a decimal index, is replaced by params[n].toString(). Then each %currency% marker in the result
 * is covered by an ImageSpan that shows the currency icon, scaled to a maximum size. The icon
 * comes from the package through PackageImageLoader and is cached under a WeakReference, so it is
 * loaded again after being collected. getText reads the maximum size from a dimension resource and
 * delegates to getTextWithCurrencyMaxSize.
 */
package sp.app.android.manager.package_manager.story;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sp.app.android.R;
import sp.app.android.manager.package_manager.PackageImageLoader;
import sp.app.android.manager.package_manager.PackagesDataProvider;
import sp.app.android.util.BitmapUtils;
import sp.app.android.util.VerticalImageSpan;
import sp.log.android.SpLog;

class TextCreator {
    private static final String TAG = TextCreator.class.getSimpleName();

    /**
     * The marker is "%currency%". Its letters do not match the digits-only pattern, so the
     * parameter pass leaves it untouched.
     */
    private static final String KEY_TOKEN = "%";
    private static final String KEY_CURRENCY = KEY_TOKEN + "currency" + KEY_TOKEN;
    private Pattern mPattern;
    private WeakReference<Bitmap> mCurrencyBitmap;
    private PackageImageLoader mImageHandler;

    TextCreator(PackagesDataProvider packagesDataProvider) {
        mImageHandler = new PackageImageLoader(packagesDataProvider);
        // The pattern matches "%12%" and captures "12".
        mPattern = Pattern.compile(KEY_TOKEN + "(\\d+)" + KEY_TOKEN);
    }


    Spanned getTextWithCurrencyMaxSize(Resources resources, int MAX_CURRENCY_SIZE,
                                       String key, Object... params) {
        final int AVAILABLE_PARAMS_LENGTH = params.length;
        List<String> paramIndexes = new ArrayList<>();
        Matcher matcher = mPattern.matcher(key);
        // Indexes are collected before any replacement, duplicates included: "%0% and %0%" gives
        // ["0","0"], and the second replaceAll simply finds nothing left.
        while (matcher.find()) {
            String index = matcher.group(1);
            SpLog.d(TAG, "get(): index[%s]", index);
            paramIndexes.add(index);
        }
        for (String paramIndex : paramIndexes) {
            // A digit run too long for an int throws NumberFormatException here.
            int index = Integer.valueOf(paramIndex);
            // "%2%" with only two params throws, with the key and index in the message.
            if (index >= AVAILABLE_PARAMS_LENGTH) {
                throw new IndexOutOfBoundsException(String.format(Locale.ENGLISH, "key[%s]," +
                        " index" +
                        "[%d]", key, index));
            }
            // The placeholder holds only "%" and digits, so as a regex it matches literally;
            // quoteReplacement keeps any "$" or "\" in the parameter text literal.
            key = key.replaceAll(KEY_TOKEN + paramIndex + KEY_TOKEN,
                    Matcher.quoteReplacement(params[index].toString()));
        }
        SpannableString result = new SpannableString(key);

        final int KEY_CURRENCY_LENGTH = KEY_CURRENCY.length();
        // Starting at the full length makes the first lastIndexOf search from the end. For
        // "a%currency%b%currency%" (length 22) the search finds 12, then 1, then -1 on the next
        // pass, and the loop stops.
        int currencyIndex = key.length();
        do {
            currencyIndex = key.lastIndexOf(KEY_CURRENCY, currencyIndex - 1);
            if (currencyIndex < 0) {
                break;
            }
            // When the icon cannot be loaded, the loop stops and the remaining markers stay as
            // plain text.
            Bitmap currencyBitmap = getCurrency();
            if (null == currencyBitmap) {
                break;
            }
            // Each marker gets its own drawable, scaled so that it fits within MAX_CURRENCY_SIZE.
            BitmapDrawable currencyDrawable = BitmapUtils.createDrawableWithMaxRes(resources,
                    currencyBitmap, MAX_CURRENCY_SIZE);
            ImageSpan span = new VerticalImageSpan(currencyDrawable);
            // The span covers the marker's ten characters, so the icon is drawn in place of
            // "%currency%".
            result.setSpan(span, currencyIndex, currencyIndex + KEY_CURRENCY_LENGTH, Spanned
                    .SPAN_INCLUSIVE_INCLUSIVE);
        } while (currencyIndex >= 0);

        return result;
    }

    Spanned getText(Resources resources, String key, Object... params) {
        int MAX_CURRENCY_SIZE = resources.getDimensionPixelSize(R.dimen.currency_max_size);
        return getTextWithCurrencyMaxSize(resources, MAX_CURRENCY_SIZE, key, params);
    }

    private Bitmap getCurrency() {
        // The weak reference lets the bitmap be collected once no drawn span holds it. The next
        // call then loads it again.
        Bitmap bitmap = mCurrencyBitmap != null ? mCurrencyBitmap.get() : null;
        if (null == bitmap) {
            SpLog.v(TAG, "getCurrency(): loading required");
            bitmap = mImageHandler.load(StoryPackage.CURRENCY);
            // The reference is stored even when the load returned null, so every later call
            // retries the load and logs the failure again.
            mCurrencyBitmap = new WeakReference<>(bitmap);
        }
        if (null == bitmap) {
            SpLog.e(TAG, "getCurrency(): failed to load");
        }
        return bitmap;
    }
}
