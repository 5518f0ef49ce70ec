/*
 * Caches a serializable value that stays usable only while two conditions hold: its TimeRelData
 * has not expired, and the DataChangeRegister change ids for its data types have not moved since
 * creation. Each create call snapshots the summed change id for the given types alongside the
 * timed data. isValid and isDataValid recompute that sum and compare it with the snapshot. A
 * raiseChange on any listed type therefore invalidates the entry even before it expires.
 */
package sp.app.android.util.relative_data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

public final class ChangeIdRelData<T extends Serializable> implements Serializable {
    private TimeRelData<T> mTimeRelData;

    /**
     * Summed register change id for mDataTypes, captured at creation and compared with the live
     * sum on each validity check.
     */
    private int mChangeId;
    /**
     * The types whose raised changes invalidate this entry; the same array is re-summed on every
     * validity check.
     */
    private DataChangeRegister.DataType[] mDataTypes;


    ///////////////////////////////////////////////////////////////////////////
    // Factory Methods
    ///////////////////////////////////////////////////////////////////////////

    @Nullable
    public static<T extends Serializable> ChangeIdRelData create(@Nullable TimeRelData<T> data,
                                                                 @NonNull DataChangeRegister dataChangeRegister,
                                                                 @NonNull DataChangeRegister.DataType... dataTypes) {
        // A null input yields a null result rather than an empty entry, so callers must handle
        // null.
        if (data == null) {
            return null;
        }
        ChangeIdRelData relData = new ChangeIdRelData();
        // Example: with FOLLOWED stored at 3 and PROFILE at 5 the snapshot is 8, and a later
        // raiseChange(PROFILE) makes the live sum 9, so the entry turns invalid.
        relData.mChangeId = dataChangeRegister.getChangeId(dataTypes);
        relData.mDataTypes = dataTypes;
        relData.mTimeRelData = data;
        return relData;
    }

    @Nullable
    public static<T extends Serializable> ChangeIdRelData create(@Nullable T data, long dataValidTimeMs,
                                                                 @NonNull DataChangeRegister dataChangeRegister,
                                                                 @NonNull DataChangeRegister.DataType... dataTypes) {
        if (data == null) {
            return null;
        }
        ChangeIdRelData relData = new ChangeIdRelData();
        relData.mChangeId = dataChangeRegister.getChangeId(dataTypes);
        relData.mDataTypes = dataTypes;
        // The expiry is fixed here as the current wall-clock time plus dataValidTimeMs.
        relData.mTimeRelData = TimeRelData.create(data, dataValidTimeMs);
        return relData;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Static Methods
    ///////////////////////////////////////////////////////////////////////////

    @Nullable
    public static<T extends Serializable> T get(@Nullable ChangeIdRelData<T> change) {
        return change == null ? null : TimeRelData.get(change.mTimeRelData);
    }

    public static boolean isValid(@Nullable ChangeIdRelData<?> change, DataChangeRegister dataChangeRegister) {
        // Gives false for a null entry, for expired or missing time data, or when the live
        // change-id sum differs from the snapshot.
        return change != null
                && TimeRelData.isValid(change.mTimeRelData)
                && dataChangeRegister.getChangeId(change.mDataTypes) == change.mChangeId;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public T get() {
        return TimeRelData.get(mTimeRelData);
    }

    public boolean isDataValid(DataChangeRegister dataChangeRegister) {
        // Same checks as the static isValid, applied to this instance.
        return TimeRelData.isValid(mTimeRelData) && mChangeId == dataChangeRegister.getChangeId(mDataTypes);
    }
}
