/*
 * Immutable, serializable filter for one tab: user id, season id and the task status to list. The
 * presenter builds one per status and hands each to a filter fragment.
 */
package sp.app.android.screen.season_history_tasks.model;

import java.io.Serializable;

import sp.app.android.util.Preconditions;
import sp.rest.android.model.Task;

public final class FilterParams implements Serializable {

    public final String          userId;
    public final String          seasonId;
    public final Task.Status     filter;

    public FilterParams(String userId, String seasonId, Task.Status filter) {
        this.userId     = userId;
        this.seasonId   = seasonId;
        // Only filter goes through Preconditions.getNonNull; userId and seasonId are stored as
        // given and may be null.
        this.filter     = Preconditions.getNonNull(filter);
    }

}
