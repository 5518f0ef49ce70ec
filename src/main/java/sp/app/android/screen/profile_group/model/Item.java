/*
 * One immutable row type for the group profile list, whose type constant decides which fields are
 * filled. User rows carry a UserState, and header rows carry a title, experience, image URL and
 * id. Separators and empty rows carry nothing, so each of them is shared as a single instance made
 * on first use.
 */
package sp.app.android.screen.profile_group.model;

import android.support.annotation.NonNull;

import sp.app.android.view.UserItemView;

/**
 * Model class, which represents an item in an adapter.
 */

public class Item {

    public static final int TYPE_SEPARATOR = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_EMPTY_ROW = 3;

    public final String section;
    public final UserItemView.UserState userState;
    /**
     * Integer rather than int, so that rows other than headers can leave it null.
     */
    public final Integer experience;
    public final String groupImageUrl;
    public final String id;
    public final int type;

    private static Item mSeparator;
    private static Item mEmptyRow;

    private Item(UserItemView.UserState userState, String sectionTitle, Integer sectionExperience,
                 String sectionImageUrl, int type, String id) {
        this.type = type;
        this.section = sectionTitle;
        this.userState = userState;
        this.experience = sectionExperience;
        this.groupImageUrl = sectionImageUrl;
        this.id = id;
    }

    public static Item createUser(@NonNull UserItemView.UserState userState) {
        return new Item(userState, null, null, null, Item.TYPE_USER, null);
    }

    public static Item getHeader(@NonNull String title, int experience, String imageUrl, String id) {
        return new Item(null, title, experience, imageUrl, Item.TYPE_HEADER, id);
    }

    public static Item getSeparator() {
        // The instance is made on the first call and returned afterwards. Because its fields are
        // final and empty, every separator row can be the same object.
        if (mSeparator == null) {
            mSeparator = new Item(null, null, null, null, Item.TYPE_SEPARATOR, null);
        }
        return mSeparator;
    }

    public static Item getEmptyRow() {
        if (mEmptyRow == null) {
            mEmptyRow = new Item(null, null, null, null, Item.TYPE_EMPTY_ROW, null);
        }
        return mEmptyRow;
    }
}
