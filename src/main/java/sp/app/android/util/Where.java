/*
 * A single-method predicate that selects items, such as the child views matched in ViewUtils.
 */
package sp.app.android.util;

public interface Where<E> {
    boolean isMatching(E item);
}
