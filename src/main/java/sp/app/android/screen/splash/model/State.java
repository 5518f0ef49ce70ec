/*
 * Holds no fields of its own. getCurrentState in Model returns null rather than an instance.
 */
package sp.app.android.screen.splash.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {
}
