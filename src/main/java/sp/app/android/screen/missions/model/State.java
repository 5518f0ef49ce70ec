/*
 * Snapshot of the missions model, built with the Builder by Model.getCurrentState and read back by
 * restoreWithState. Its fields are public and not final.
 */
package sp.app.android.screen.missions.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public class State extends BaseStateImpl {
    /**
     * Keeps the validity wrapper rather than the bare list, so restored tasks stay tied to the
     * same change tracking.
     */
    public ChangeIdRelData<ConstList<Task>> tasks;
    public String selectedTaskId;

    private State(Builder builder) {
        tasks = builder.tasks;
        selectedTaskId = builder.selectedTaskId;
    }

    public static final class Builder {
        private ChangeIdRelData<ConstList<Task>> tasks;
        private String selectedTaskId;

        public Builder() {
        }

        public Builder tasks(ChangeIdRelData<ConstList<Task>> val) {
            tasks = val;
            return this;
        }

        public Builder selectedTaskId(String val) {
            selectedTaskId = val;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
