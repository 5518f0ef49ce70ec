/*
 * Immutable snapshot of the Model's cached tasks and scroll position, made by
 * Model.getCurrentState and read back in restoreWithState. Its age comes from BaseStateImpl
 * through getMillisSinceCreation, which the Model compares with its duration before trusting these
 * fields.
 */
package sp.app.android.screen.planned_missions.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public class State extends BaseStateImpl {

    /**
     * Either field may be null, because the Model passes its own fields through unchanged.
     */
    public final ScrollPosition scrollPosition;
    public final ChangeIdRelData<ConstList<Task>> plannedTasks;

    private State(Builder builder) {
        scrollPosition = builder.scrollPosition;
        plannedTasks = builder.plannedTasks;
    }

    /**
     * Builder fields that are never set stay null.
     */
    public static final class Builder {
        private ScrollPosition scrollPosition;
        private ChangeIdRelData<ConstList<Task>> plannedTasks;

        public Builder withScrollPosition(ScrollPosition val) {
            scrollPosition = val;
            return this;
        }

        public Builder withPlannedTasks(ChangeIdRelData<ConstList<Task>> val) {
            plannedTasks = val;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
