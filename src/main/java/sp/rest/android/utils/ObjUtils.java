/*
 * Null-tolerant helpers: hashing null gives 0, two nulls count as equal, and value and
 * valueOrDefault substitute a default for null.
 */
package sp.rest.android.utils;

@SuppressWarnings("PMD.UseUtilityClass")
public final class ObjUtils {

    public static int hash(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    public static boolean areEquals(Object obj1, Object obj2) {
        return (obj1 == null) ? obj2 == null : obj1.equals(obj2);
    }

    @SuppressWarnings({"PMD.LinguisticNaming", "PMD.ShortVariable"})
    public static <T> T value(T val, T def) {
        return (val == null) ? def : val;
    }

    @SuppressWarnings({"PMD.LinguisticNaming", "PMD.ShortVariable"})
    public static <T> T valueOrDefault(T val, Creator<T> defaultCreator) {
        // The Creator runs only when val is null, so the default is built only when needed.
        return (val == null) ? defaultCreator.create() : val;
    }

    public interface Creator<T> {
        T create();
    }
}
