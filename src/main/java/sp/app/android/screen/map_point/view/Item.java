/*
 * Immutable row model for the map point list: each instance holds a row type plus either a
 * UserState for user rows or text for header and empty-state rows, and it can only be built
 * through the three factories.
 */
package sp.app.android.screen.map_point.view;

import sp.app.android.screen.map.model.UserState;

class Item {

    /**
     * These values serve as the RecyclerView view types and also pick the grid span size in
     * MapPointActivity.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_EMPTY_STATE = 1;
    static final int TYPE_USER = 2;

    final UserState userState;
    final String text;
    final int type;

    static Item header(String text) {
        return new Item(null, text, TYPE_HEADER);
    }

    static Item user(UserState userState) {
        return new Item(userState, null, TYPE_USER);
    }

    static Item emptyState(String text) {
        return new Item(null, text, TYPE_EMPTY_STATE);
    }

    private Item(UserState userState, String text, int type) {
        this.userState = userState;
        this.text = text;
        this.type = type;
    }
}
