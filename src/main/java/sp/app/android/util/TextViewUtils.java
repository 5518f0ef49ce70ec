/*
 * Helpers for styling TextViews that pick the right platform call by SDK level, and that load
 * fonts from the app's assets, where a missing font is logged rather than thrown.
 */
package sp.app.android.util;

import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.StyleRes;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import sp.log.android.SpLog;

public class TextViewUtils {
    private static final String TAG = TextViewUtils.class.getSimpleName();

    @SuppressWarnings("deprecation")
    public static void setTextAppearance(TextView textView, @StyleRes int resid) {
        // From M on, the context-free overload is used; older levels need the context passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(resid);
        } else {
            textView.setTextAppearance(textView.getContext(), resid);
        }
    }

    public static void setTextFont(TextView textView, String strFont) {
        // RuntimeException covers a missing asset from createFromAsset, as well as an empty or
        // null font string. In each case the typeface is left unchanged.
        try {
            // Asset paths are relative, so one leading slash is removed: "/x.ttf" becomes "x.ttf".
            String font = strFont.charAt(0) == '/' ? strFont.substring(1) : strFont;
            Typeface tf = Typeface.createFromAsset(textView.getContext().getAssets(), font);
            textView.setTypeface(tf);
        } catch (RuntimeException ex) {
            SpLog.w(TAG, "setTextFont: font not found: ", ex);
        }
    }

    public static void setTextFont(TextInputLayout textInputLayout, String strFont) {
        try {
            // The same slash stripping and error handling apply here, but to the typeface of the
            // whole input layout.
            String font = strFont.charAt(0) == '/' ? strFont.substring(1) : strFont;
            Typeface tf = Typeface.createFromAsset(textInputLayout.getContext().getAssets(), font);
            textInputLayout.setTypeface(tf);
        } catch (RuntimeException ex) {
            SpLog.w(TAG, "setTextFont: font not found: ", ex);
        }
    }

    public static Spanned fromHtml(String html) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The legacy mode on N and later keeps the output the same as the older
            // single-argument call.
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            spanned = Html.fromHtml(html);
        }

        return spanned;
    }
}
