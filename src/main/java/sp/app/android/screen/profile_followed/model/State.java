/*
 * Immutable snapshot of the followed-profiles model: its scroll position and its wrapped user
 * list. Model.restoreWithState checks getMillisSinceCreation from BaseStateImpl before reusing
 * either field.
 */
package sp.app.android.screen.profile_followed.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Followed;

public class State extends BaseStateImpl {

    public final ScrollPosition scrollPosition;
    public final ChangeIdRelData<ConstList<Followed>> users;

    public State(ScrollPosition scrollPosition, ChangeIdRelData<ConstList<Followed>> users) {
        this.scrollPosition = scrollPosition;
        this.users = users;
    }
}
