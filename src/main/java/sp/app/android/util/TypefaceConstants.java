/*
 * Family names for the platform sans-serif typeface in regular, light and medium weights.
 */
package sp.app.android.util;

public final class TypefaceConstants {

    public static final String REGULAR = "sans-serif";
    public static final String LIGHT = "sans-serif-light";
    public static final String MEDIUM = "sans-serif-medium";

}
