/*
 * Snapshot of the picked value; null means none has been registered.
 */
package sp.app.android.screen.number_picker.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {
    public final Integer selectedValue;

    public State(Integer selectedValue) {
        this.selectedValue = selectedValue;
    }
}
