/*
 * Linear search over arrays that finds the index of the first element a Where predicate accepts.
 */
package sp.app.android.util;

import android.support.annotation.NonNull;

public class ArrayUtils {

    /**
     * Returns null rather than -1 when nothing matches or the array is empty.
     */
    public static <E> Integer indexOfFirst(@NonNull E[] array, @NonNull Where<E> where) {
        final int COUNT = array.length;
        for (int idx = 0; idx < COUNT; idx++) {
            if (where.isMatching(array[idx])) {
                return idx;
            }
        }
        return null;
    }

    /**
     * Same search, with the caller's notFound value in place of null.
     */
    public static <E> int indexOfFirst(@NonNull E[] array, @NonNull Where<E> where, int notFound) {
        Integer index = indexOfFirst(array, where);
        return index != null ? index : notFound;
    }
}
