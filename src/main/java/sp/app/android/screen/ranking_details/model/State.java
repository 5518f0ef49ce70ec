/*
 * Snapshot of the ranking screen's scroll offset, used to restore it; the offset may be null.
 */
package sp.app.android.screen.ranking_details.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;

public class State extends BaseStateImpl{

    public final ScrollPosition verticalScrollOffset;

    public State(ScrollPosition offset) {
        this.verticalScrollOffset = offset;
    }
}
