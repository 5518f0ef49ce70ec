/*
 * Immutable description of one render of the filtered task list: loader and placeholder
 * visibility, the tasks, and the scroll position to restore. It is built only through Builder,
 * whose unset fields stay false or null, so a loading state made from isDataLoading(true) alone
 * carries no tasks and no scroll position.
 */
package sp.app.android.screen.season_history_tasks_filter.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public final class ViewState {
    public final boolean isDataLoading;
    public final boolean showPlaceholder;
    public final ConstList<Task> tasks;
    public final ScrollPosition scrollPosition;

    private ViewState(Builder builder) {
        this.isDataLoading = builder.isDataLoading;
        this.showPlaceholder = builder.showPlaceholder;
        this.scrollPosition = builder.scrollPosition;
        this.tasks = builder.tasks;
    }

    public static final class Builder {
        private boolean isDataLoading;
        private boolean showPlaceholder;
        private ConstList<Task> tasks;
        private ScrollPosition scrollPosition;

        public Builder() {
        }

        public Builder isDataLoading(boolean isDataLoading) {
            this.isDataLoading = isDataLoading;
            return this;
        }

        public Builder showPlaceholder(boolean showPlaceholder) {
            this.showPlaceholder = showPlaceholder;
            return this;
        }

        public Builder scrollPosition(ScrollPosition scrollPosition) {
            this.scrollPosition = scrollPosition;
            return this;
        }

        public Builder tasks(ConstList<Task> tasks) {
            this.tasks = tasks;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls on the same builder do not
         * change a ViewState already built.
         */
        public ViewState build() {
            return new ViewState(this);
        }
    }
}
