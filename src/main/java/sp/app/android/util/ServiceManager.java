/*
 * Registry that maps integer resource ids to service objects, with each map access synchronized on
 * the map. Registering a different object under an id that is taken throws, and so does looking up
 * an id that is absent.
 */
package sp.app.android.util;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import java.util.Locale;

public class ServiceManager implements ServiceProvider {

    private final SparseArray<Object> mServices = new SparseArray<>();


    @SuppressWarnings("SynchronizeOnNonFinalField")
    public final void registerService(@IdRes int id, Object service) {
        synchronized (mServices) {
            Object s = mServices.get(id);
            // Registering the same instance again under its id is allowed. Only a different object
            // under a taken id is rejected.
            if (s != null && s != service)
                throw new IllegalStateException(String.format(Locale.ENGLISH, "service already registered, id[%d]", id));
            mServices.put(id, service);
        }
    }


    @SuppressWarnings({"SynchronizeOnNonFinalField", "unchecked"})
    @NonNull
    @Override
    public final <T> T getService(@IdRes int id) {
        synchronized (mServices) {
            // The cast is unchecked, so asking for the wrong type shows up as a ClassCastException
            // where the caller uses the result, not here.
            T res = (T)mServices.get(id);
            if (res == null)
                throw new IllegalStateException(String.format(Locale.ENGLISH, "service not registered, id[%d]", id));
            return res;
        }
    }

}
