/*
 * A side-effect callback on a value; Optional.execVoid runs it only when a value is present.
 */
package sp.app.android.util.opt;

public interface VoidAction<T> {
    void exec(T value);
}
