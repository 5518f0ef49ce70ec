/*
 * Predicate-driven search, mapping and filtering over lists, built on Where and Mapper callbacks.
 * Searches are linear and stop at the first match. map and filter delegate to their appending
 * forms with a fresh ArrayList, and the appending forms let callers collect into any collection
 * they already hold.
 */
package sp.app.android.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    public interface Consumer<T> {
        void consume(T item);
    }

    public static <E, C extends Collection<E>> void forEach(C collection, Consumer<E> consumer) {
        for (E item : collection) {
            consumer.consume(item);
        }
    }

    /**
     * Returns null rather than -1 when nothing matches. It reads elements through indexed get, so
     * each step costs whatever the list's get costs.
     */
    public static <E> Integer indexOfFirst(@NonNull List<? extends E> list, @NonNull Where<E> where) {
        final int COUNT = list.size();
        for (int idx = 0; idx < COUNT; idx++) {
            if (where.isMatching(list.get(idx))) {
                return idx;
            }
        }
        return null;
    }

    /**
     * Stops at the first match, and an empty list gives false.
     */
    public static <E> boolean contains(@NonNull List<? extends E> list, @NonNull Where<E> where) {
        for (E item : list) {
            if (where.isMatching(item)) {
                return true;
            }
        }
        return false;
    }

    public static <E> int indexOfFirst(@NonNull List<? extends E> list, @NonNull Where<E> where, int notFound) {
        Integer index = indexOfFirst(list, where);
        return index != null ? index : notFound;
    }

    /**
     * Returns null both when nothing matches and when the matching element is itself null.
     */
    public static <E> E first(@NonNull List<? extends  E> list, @NonNull Where<E> where) {
        Integer index = indexOfFirst(list, where);
        return index != null ? list.get(index) : null;
    }

    public static <E, T> List<E> map(@NonNull List<T> list, Mapper<T, E> mapper) {
        return mapAppending(list, new ArrayList<E>(), mapper);
    }

    /**
     * Adds into the given collection and returns that same instance, so anything it already holds
     * remains; a Set here drops duplicate mapped values.
     */
    public static <E, T, C extends Collection<E>> C mapAppending(@NonNull List<T> list, C result, Mapper<T, E> mapper) {
        for (T source : list) {
            result.add(mapper.map(source));
        }
        return result;
    }

    public static <E> List<E> filter(@NonNull List<E> list, Where<E> where) {
        return filterAppending(list, new ArrayList<E>(), where);
    }

    /**
     * Keeps the source order and returns the collection that was passed in.
     */
    public static <E, C extends Collection<E>> C  filterAppending(@NonNull List<E> list, C result, Where<E> where) {
        for (E source : list) {
            if (where.isMatching(source)) {
                result.add(source);
            }
        }
        return result;
    }

    /**
     * Null counts as having no items, so this is always the negation of isNullOrEmpty.
     */
    public static boolean hasItems(@Nullable Collection<?> collection) {
        return collection != null && collection.size() != 0;
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }
}
