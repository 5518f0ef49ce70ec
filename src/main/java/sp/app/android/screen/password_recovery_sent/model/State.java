/*
 * Empty state for the recovery-sent screen; it adds no fields to the base state.
 */
package sp.app.android.screen.password_recovery_sent.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {
}
