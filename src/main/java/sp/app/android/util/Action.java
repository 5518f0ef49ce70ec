/*
 * Callback that performs an action on one argument and returns nothing.
 */
package sp.app.android.util;

public interface Action<T> {

    void execute(T arg);
}
