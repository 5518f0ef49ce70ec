/*
 * Immutable snapshot of the followers model: the saved scroll position and the user-data wrapper,
 * either of which may be null; Model.restoreWithState adopts it only while it is recent enough.
 */
package sp.app.android.screen.profile_followers.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Follower;

public class State extends BaseStateImpl {
    public final ScrollPosition scrollPosition;
    public final ChangeIdRelData<ConstList<Follower>> users;

    public State(ScrollPosition scrollPosition, ChangeIdRelData<ConstList<Follower>> users) {
        this.scrollPosition = scrollPosition;
        this.users = users;
    }
}
