/*
 * Immutable rows for the ranking list. Each row has a type code that the list adapter uses as its
 * view type. Depending on that type, a row also holds either a section title or a user state.
 */
package sp.app.android.screen.ranking_details.model;

import sp.app.android.view.UserItemView;

public class Item {

    private static Item mSeparator;

    public static final int TYPE_SEPARATOR = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_SECTION = 2;

    public final int type;
    public final String section;
    public final UserItemView.UserState userState;

    private Item(UserItemView.UserState userState, String section, int type) {
        this.type = type;
        this.section = section;
        this.userState = userState;
    }

    public static Item createUser(UserItemView.UserState userState) {
        return new Item(userState, null, TYPE_USER);
    }

    public static Item getSection(String section) {
        return new Item(null, section, TYPE_SECTION);
    }

    public static Item getSeparator() {
        // The separator is created on first use, and every later call returns that same instance
        // for every separator row.
        if (mSeparator == null) {
            mSeparator = new Item(null, null, TYPE_SEPARATOR);
        }
        return mSeparator;
    }
}
