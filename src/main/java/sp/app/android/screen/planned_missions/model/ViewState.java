/*
 * Immutable description of what the View should show, built by the Presenter and applied as a
 * whole in onViewStateRenderRequested. Each value is set separately on the Builder, and anything
 * left unset is false or null, so a loading state that only sets isDataLoading carries no tasks
 * and no scroll offset.
 */
package sp.app.android.screen.planned_missions.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Task;

public final class ViewState {

    /**
     * Drives the progress bar's visibility.
     */
    public final boolean isDataLoading;
    /**
     * True only after a successful load that returned no tasks.
     */
    public final boolean showPlaceholder;
    /**
     * Applied only when plannedTasks differs from the list already shown.
     */
    public final ScrollPosition verticalScrollOffset;
    /**
     * Compared with Objects.equals against the shown list to decide whether rows are rebound.
     */
    public final ConstList<Task> plannedTasks;

    private ViewState(Builder builder) {
        isDataLoading = builder.isDataLoading;
        showPlaceholder = builder.showPlaceholder;
        verticalScrollOffset = builder.verticalScrollOffset;
        plannedTasks = builder.plannedTasks;
    }

    public static final class Builder {
        private boolean isDataLoading;
        private boolean showPlaceholder;
        private ScrollPosition verticalScrollOffset;
        private ConstList<Task> plannedTasks;

        public Builder isDataLoading(boolean val) {
            isDataLoading = val;
            return this;
        }

        public Builder showPlaceholder(boolean val) {
            showPlaceholder = val;
            return this;
        }

        public Builder verticalScrollOffset(ScrollPosition val) {
            verticalScrollOffset = val;
            return this;
        }

        public Builder plannedTasks(ConstList<Task> val) {
            plannedTasks = val;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
