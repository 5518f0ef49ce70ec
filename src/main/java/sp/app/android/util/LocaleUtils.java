/*
 * Reads the primary locale from a Resources configuration.
 */
package sp.app.android.util;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public final class LocaleUtils {
    /**
     * Get current locale from a resource.
     *
     * @return current locale
     */
    public static Locale getCurrentLocale(Resources resources) {
        Locale locale;
        // API 24 added a locale list whose first entry is the top preference; older versions
        // expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = resources.getConfiguration().getLocales().get(0);
        } else {
            locale = resources.getConfiguration().locale;
        }
        return locale;
    }
}
