/*
 * Contract for storing REST logs: add one, read all, clear all.
 */
package sp.app.android.manager.rest_logger;

import java.util.List;

public interface RestLogCollector {
    void addRestLog(RestLog restLog);
    List<RestLog> getRestLogs();
    void clear();
}
