/*
 * Immutable snapshot of everything the missions view renders, passed to
 * onViewStateRenderRequested. Its Builder leaves unset booleans false, and tasks and
 * selectedTaskIdx null. Task data and the validity flag travel separately, so the view can hold a
 * list and still know whether it is valid. Each render gets a new instance, since the fields are
 * final and can't be changed after build.
 */
package sp.app.android.screen.missions.model;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public final class ViewState {
    public final ConstList<Task> tasks;
    public final boolean areTasksValid;
    /**
     * Boxed so it can stay null when no index was set.
     */
    public final Integer selectedTaskIdx;
    public final boolean isTasksLoading;
    public final boolean isGhost;

    private ViewState(Builder builder) {
        tasks = builder.tasks;
        areTasksValid = builder.areTasksValid;
        selectedTaskIdx = builder.selectedTaskIdx;
        isTasksLoading = builder.isTasksLoading;
        isGhost = builder.isGhost;
    }

    public static final class Builder {
        private ConstList<Task> tasks;
        private boolean areTasksValid;
        private Integer selectedTaskIdx;
        private boolean isTasksLoading;
        private boolean isGhost;

        public Builder() {
        }

        public Builder tasks(ConstList<Task> val) {
            tasks = val;
            return this;
        }

        public Builder areTasksValid(boolean val) {
            areTasksValid = val;
            return this;
        }

        public Builder selectedTaskIdx(Integer val) {
            selectedTaskIdx = val;
            return this;
        }

        public Builder isTasksLoading(boolean val) {
            isTasksLoading = val;
            return this;
        }

        public Builder isGhost(boolean val) {
            isGhost = val;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
