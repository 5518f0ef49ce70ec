/*
 * Read-only view of the service registry: it looks up a service by its resource id.
 */
package sp.app.android.util;

import android.support.annotation.IdRes;

public interface ServiceProvider {

    <T> T getService(@IdRes int id);

}
