/*
 * Immutable snapshot of the selected division index, which stays null when no page was chosen.
 */
package sp.app.android.screen.ranking_predicted.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {
    public final Integer selectedDivisionIdx;

    public State(Integer selectedDivisionIdx) {
        this.selectedDivisionIdx = selectedDivisionIdx;
    }
}
