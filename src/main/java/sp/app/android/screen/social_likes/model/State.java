/*
 * Immutable snapshot of the likes screen, pairing the scroll position with the profile list;
 * either may be null.
 */
package sp.app.android.screen.social_likes.model;

import java.util.List;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.model.BasicProfile;

public class State extends BaseStateImpl {

    /**
     * Null when no scroll has been registered.
     */
    public final ScrollPosition scrollPosition;
    public final List<BasicProfile> users;

    public State(ScrollPosition scrollPosition, List<BasicProfile> users) {
        this.scrollPosition = scrollPosition;
        this.users = users;
    }
}
