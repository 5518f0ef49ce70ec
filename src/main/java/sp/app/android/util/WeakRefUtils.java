/*
 * Wraps objects in weak references and runs a callback on the referent only while it is still
 * reachable, so a holder does not keep its target alive.
 */
package sp.app.android.util;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class WeakRefUtils
{
    public static <T> WeakReference<T> create(T object)
    {
        return new WeakReference<>(object);
    }

    public static <T> void exec(WeakReference<T> ref, Action<T> action)
    {
        if(ref != null)
        {
            final T object = ref.get();
            if(object != null)
            {
                action.exec(object);
            }
        }
    }

    public interface Action<T>
    {
        void exec(T object);
    }
}
