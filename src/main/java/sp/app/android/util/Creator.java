/*
 * Factory callback that supplies a value of type T when asked.
 */
package sp.app.android.util;

public interface Creator<T> {

    T create();
}
