/*
 * Saved form of the screen model, holding the chosen tab index, or null when none was chosen.
 */
package sp.app.android.screen.season_history_tasks.model;

import sp.app.android.mvp.BaseStateImpl;

public final class State extends BaseStateImpl {

    public final Integer selectedFilterIdx;

    public State(Integer selectedFilterIdx) {
        this.selectedFilterIdx = selectedFilterIdx;
    }

}
