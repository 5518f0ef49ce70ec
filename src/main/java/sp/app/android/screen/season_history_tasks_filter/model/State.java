/*
 * Immutable snapshot of the model's scroll position and wrapped task list, produced by
 * Model.getCurrentState and applied by restoreWithState only when its getMillisSinceCreation age
 * is within the limit.
 */
package sp.app.android.screen.season_history_tasks_filter.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public final class State extends BaseStateImpl {
    public final ScrollPosition scrollPosition;
    public final ChangeIdRelData<ConstList<Task>> tasks;

    public State(ScrollPosition scrollPosition, ChangeIdRelData<ConstList<Task>> tasks) {
        this.scrollPosition = scrollPosition;
        this.tasks = tasks;
    }
}
