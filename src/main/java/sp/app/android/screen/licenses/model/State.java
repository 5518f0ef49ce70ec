/*
 * The saved state of the licenses screen, holding only the scroll position, which may be null.
 */
package sp.app.android.screen.licenses.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;

public class State extends BaseStateImpl {

    public final ScrollPosition scrollPosition;

    public State(ScrollPosition scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

}
