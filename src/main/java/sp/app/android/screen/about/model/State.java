package sp.app.android.screen.about.model;

import sp.app.android.mvp.BaseStateImpl;

/**
 * About screen state object.
 */

public class State extends BaseStateImpl {
}
