/*
 * Defines a callback that releases a single object of type T.
 */
package sp.app.android.util;

public interface Releaser<T> {

    void release(T object);

}
