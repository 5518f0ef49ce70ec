/*
 * Keeps recent REST logs in memory, newest first. Every method is synchronized on the collector,
 * so concurrent adds, reads and clears do not interleave.
 */
package sp.app.android.manager.rest_logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MemoryRestLogCollector implements RestLogCollector {
    private LinkedList<RestLog> mQueue;

    private final int mCapacity;

    public MemoryRestLogCollector(int capacity) {
        mQueue = new LinkedList<>();
        mCapacity = capacity;
    }

    @Override
    public synchronized void addRestLog(RestLog restLog) {
        // With capacity 50, the 51st add first drops the oldest log from the tail.
        if (mQueue.size() + 1 > mCapacity) {
            mQueue.removeLast();
        }
        mQueue.addFirst(restLog);
    }

    @Override
    public synchronized List<RestLog> getRestLogs() {
        return new ArrayList<>(mQueue);
    }

    @Override
    public synchronized void clear() {
        mQueue.clear();
    }
}
