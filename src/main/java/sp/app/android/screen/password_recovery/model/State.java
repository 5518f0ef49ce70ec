/*
 * Snapshot of the entered email, restored into the model's mEmail.
 */
package sp.app.android.screen.password_recovery.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {
    public final String email;

    public State(String email) {
        this.email = email;
    }
}
