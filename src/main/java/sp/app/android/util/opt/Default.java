/*
 * Supplies a fallback value on demand; Optional calls get only when no value is held.
 */
package sp.app.android.util.opt;

public interface Default<T> {
    T get();
}
