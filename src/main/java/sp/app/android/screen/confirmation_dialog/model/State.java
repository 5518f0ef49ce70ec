/*
 * Empty state type, because the confirmation dialog keeps no state of its own.
 */
package sp.app.android.screen.confirmation_dialog.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {
}
