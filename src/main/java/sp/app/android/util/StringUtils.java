package sp.app.android.util;

import android.support.annotation.Nullable;

import java.util.List;

public final class StringUtils {

    /**
     * Null counts as empty. A whitespace-only string does not.
     */
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }


    public static boolean isNotEmpty(String string) {
        return string != null && string.length() != 0;
    }


    // Creates and returns a string by concatenating a list of strings interspersed with the specified
    // separator. If the list is empty or null, returns null.
    public static String concatenate(List<String> strings, String separator) {
        return concatenate(strings, separator, null);
    }


    /**
     * Creates and returns a string by concatenating a list of strings interspersed with the specified
     * separator. If the list is empty or null, return the value specified by the "ifEmpty" argument
     */
    public static String concatenate(List<String> strings, String separator, String ifEmpty) {
        if (strings != null) {
            StringBuffer buffer = new StringBuffer();
            for (String string : strings) {
                // Null and empty entries are skipped, so no separators are doubled. For example,
                // ["a", "", "b"] with "," gives "a,b".
                if (string != null && string.length() != 0) {
                    if (buffer.length() > 0) {
                        buffer.append(separator);
                    }
                    buffer.append(string);
                }
            }

            // If every entry was null or empty, the ifEmpty value is returned.
            if (buffer.length() != 0) {
                ifEmpty = buffer.toString();
            }
        }

        return ifEmpty;
    }


    /**
     * Returns null for null or whitespace-only input. Otherwise it returns the string untrimmed,
     * so " a " stays " a ".
     */
    @Nullable
    public static String getNotEmpty(@Nullable String str) {
        if (str == null)
            return null;

        String s = str.trim();
        if (s.isEmpty())
            return null;

        return str;
    }
}
