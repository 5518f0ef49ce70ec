/*
 * Pairs a serializable value with an absolute expiry time in wall-clock milliseconds. The value
 * counts as valid until the current time passes that expiry. create sets the expiry from a
 * duration measured from the moment of creation. The static get and isValid accept null and then
 * return null or false, so callers can pass possibly absent entries without checks.
 */
package sp.app.android.util.relative_data;

import android.support.annotation.Nullable;

import java.io.Serializable;

public final class TimeRelData<T extends Serializable> implements Serializable {

    private T mData;

    /**
     * Absolute time in milliseconds; the boundary is inclusive, so data is still valid at exactly
     * this instant.
     */
    private long mExpirationTime;

    ///////////////////////////////////////////////////////////////////////////
    // Factory Methods
    ///////////////////////////////////////////////////////////////////////////

    @Nullable
    public static <T extends Serializable> TimeRelData<T> create(@Nullable T object, long validTimeMs) {
        if (object == null) {
            return null;
        }
        TimeRelData<T> result = new TimeRelData<>();
        result.mData = object;
        // Example: created at time 1000 with validTimeMs 500 gives an expiry of 1500, valid
        // through 1500 and invalid from 1501; a negative duration produces already expired data.
        result.mExpirationTime = getCurrentTimeMillis() + validTimeMs;
        return result;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Static Methods
    ///////////////////////////////////////////////////////////////////////////

    @Nullable
    public static <T extends Serializable> T get(@Nullable TimeRelData<T> relData) {
        return relData != null ? relData.get() : null;
    }

    public static boolean isValid(@Nullable TimeRelData<?> relData) {
        return relData != null && relData.isDataValid();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public T get() {
        return mData;
    }

    public boolean isDataValid() {
        // Relies on System.currentTimeMillis, so changing the device clock moves an entry's
        // validity.
        return mData != null && getCurrentTimeMillis() <= mExpirationTime;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Private Methods
    ///////////////////////////////////////////////////////////////////////////

    private static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
