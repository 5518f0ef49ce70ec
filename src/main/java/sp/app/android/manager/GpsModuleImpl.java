/*
 * Fetches a single current location through Google Play services' fused provider and hands it to a
 * listener. requestLastKnownLocation stores the activity and listener, then either reuses a
 * connected client or checks Play services and builds a new one. onConnected creates a
 * high-accuracy request, and startLocation subscribes, asking for fine-location permission first
 * on Android 6 and later. The first result is passed on and updates are stopped; a suspended or
 * failed connection reports onInitializationFailed instead. Only the latest activity and listener
 * are kept, so a second request replaces the first caller.
 */
package sp.app.android.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import sp.log.android.SpLog;

public class GpsModuleImpl implements
        GpsModule,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = GpsModuleImpl.class.getSimpleName();
    /**
     * Request code passed to the Play services error dialog; the dialog's result returns to the
     * activity under this code.
     */
    private final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Preferred update interval in milliseconds (10 s); LOCATION_FASTEST_INTERVAL caps delivery at
     * once per 5 s.
     */
    private final int LOCATION_INTERVAL = 10000;
    private final int LOCATION_FASTEST_INTERVAL = 5000;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Set by requestLastKnownLocation before any other step runs; client building, the permission
     * check and the fused provider all go through it.
     */
    private Activity mActivity;
    private LocationChangedListener mLocationChangedListener;

    public GpsModuleImpl() {
    }

    private void initGoogleLocation(final Activity activity) {
        SpLog.d(TAG, "initGoogleLocation()");
        if (checkPlayServices(activity)) {
            // An old client is unhooked and disconnected before it is replaced, so its callbacks
            // cannot reach this object again.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                mGoogleApiClient.unregisterConnectionFailedListener(this);
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            mGoogleApiClient.connect();
        }
    }

    /**
     * Returns true only when Play services is available. A user-fixable problem shows the platform
     * dialog and still returns false, so no client is built on this call. Any other problem just
     * logs and returns false, and in neither false case is the listener notified.
     */
    private boolean checkPlayServices(final Activity activity) {
        SpLog.d(TAG, "checkPlayServices: ");
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(mActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                SpLog.i(TAG, "This device is not supported.");
                return false;
            }
            return false;
        }
        return true;
    }

    private boolean isGoogleApiClientConnected() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        SpLog.d(TAG, "onConnected() ");
        createLocationRequest();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        SpLog.d(TAG, "onConnectionSuspended() " + cause);
        if (mLocationChangedListener != null) {
            mLocationChangedListener.onInitializationFailed();
        }
        stopLocation();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        SpLog.e(TAG, "onConnectionFailed() ");
        if (mLocationChangedListener != null) {
            mLocationChangedListener.onInitializationFailed();
        }
        stopLocation();
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(LOCATION_INTERVAL);
        mLocationRequest.setFastestInterval(LOCATION_FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        startLocation();
    }

    private void startLocation() {
        SpLog.d(TAG, "startLocation()");

        // Before marshmallow we don't need to worry about runtime permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, no updates are requested in this call and nothing in this
            // class retries.
            final int fineLocationPermission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
                // The permission result is delivered to the Activity, not here
            } else {
                // Updates are delivered on the calling thread's Looper.
                LocationServices.getFusedLocationProviderClient(mActivity).requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            }
        } else {
            LocationServices.getFusedLocationProviderClient(mActivity).requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            if (mLocationChangedListener != null) {
                SpLog.d(TAG, "onLocationResult()");

                if (locationResult != null) {
                    // Only the batch's last location is forwarded. If the client is no longer
                    // connected at this point, updates are not removed and the listener can be
                    // called again.
                    mLocationChangedListener.onLocationChanged(locationResult.getLastLocation());

                    // only one location is needed, so stop further updates
                    if (isGoogleApiClientConnected()) {
                        stopLocation();
                    }
                }
            }
        }
    };

    private void stopLocation() {
        SpLog.d(TAG, "stopLocation()");

        // Removal is skipped only when no client was ever built; the fused client itself is
        // obtained from mActivity.
        if (mGoogleApiClient != null) {
            LocationServices.getFusedLocationProviderClient(mActivity).removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public boolean isLocationServiceEnabled(final Activity activity) {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Either provider counts as enabled; a provider whose check throws is logged and treated
        // as off.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            SpLog.e("isLocationEnabled()", "" + ex);
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            SpLog.e("isLocationEnabled()", "" + ex);
        }

        return gps_enabled || network_enabled;
    }

    @Override
    public void requestLastKnownLocation(final Activity activity, final LocationChangedListener listener) {
        mActivity = activity;
        mLocationChangedListener = listener;

        // A connected client skips setup and reuses the location request created by the earlier
        // onConnected.
        if (!isGoogleApiClientConnected()) {
            initGoogleLocation(activity);
        } else {
            startLocation();
        }
    }

    /**
     * Callback for requestLastKnownLocation: onLocationChanged on success, and
     * onInitializationFailed when the Play services connection is suspended or fails.
     */
    public interface LocationChangedListener {
        void onLocationChanged(Location location);

        void onInitializationFailed();
    }
}
