/*
 * Maps integer ids to REST log collectors and creates an in-memory collector holding up to 50 logs
 * on the first use of an id.
 */
package sp.app.android.manager.rest_logger;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class RestLogManager {

    public static final int DEFAULT_COLLECTOR_ID = 0;

    private static final int LOG_CAPACITY = 50;
    /**
     * Passed unchanged to every interceptor created here.
     */
    private static final boolean ENABLED = false;

    private final SparseArray<RestLogCollector> mCollectors;

    public RestLogManager() {
        mCollectors = new SparseArray<>();
    }

    /**
     * Interceptors created for the same id share one collector. Lookup and insert happen in one
     * synchronized block, so concurrent calls cannot create two collectors for one id.
     */
    public RestLogInterceptor createInterceptor(int collectorId) {
        RestLogCollector collector;
        synchronized (mCollectors) {
            collector = mCollectors.get(collectorId);
            if (collector == null) {
                collector = new MemoryRestLogCollector(LOG_CAPACITY);
                mCollectors.put(collectorId, collector);
            }
        }
        return new RestLogInterceptor(collector, ENABLED);
    }


    /**
     * An id never passed to createInterceptor yields an empty list.
     */
    public List<RestLog> getRestLogs(int collectorId) {
        RestLogCollector collector;
        synchronized (mCollectors) {
            collector = mCollectors.get(collectorId);
        }

        if (collector != null) {
            return collector.getRestLogs();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Does nothing for an unknown id.
     */
    public void clearRestLogs(int collectorId) {
        RestLogCollector collector;
        synchronized (mCollectors) {
            collector = mCollectors.get(collectorId);
        }
        if (collector != null) {
            collector.clear();
        }
    }
}
