/*
 * A generic callback that maps a value of type T to a result of type R; Optional.exec uses it to
 * transform a held value.
 */
package sp.app.android.util.opt;

public interface Action<R, T> {
    R exec(T value);
}
