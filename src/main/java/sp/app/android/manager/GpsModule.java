/*
 * Contract for checking location settings and delivering one current location to a listener.
 */
package sp.app.android.manager;

import android.app.Activity;

public interface GpsModule {

    int LOCATION_PERMISSION_REQUEST = 3;

    boolean isLocationServiceEnabled(final Activity activity);

    void requestLastKnownLocation(final Activity activity, final GpsModuleImpl.LocationChangedListener listener);
}
