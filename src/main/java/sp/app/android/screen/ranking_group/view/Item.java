/*
 * Wraps one row of the ranking list as a tagged value. The type says which single field is filled
 * (section title, group or category), and the type constants double as the adapter's view types. A
 * separator carries no data.
 */
package sp.app.android.screen.ranking_group.view;

import sp.app.android.screen.ranking_group.model.CategoryItemState;
import sp.app.android.screen.ranking_group.model.GroupItemState;

class Item {
    static final int TYPE_SECTION = 0;
    static final int TYPE_SEPARATOR = 1;
    static final int TYPE_GROUP = 2;
    static final int TYPE_CATEGORY = 3;

    private static Item mSeparator;

    final String section;
    final GroupItemState group;
    final CategoryItemState category;
    /**
     * Holds one of the TYPE_ constants; only the field of that kind is non-null.
     */
    final int type;

    private Item(String section, GroupItemState group, CategoryItemState category, int type) {
        this.type = type;
        this.section = section;
        this.group = group;
        this.category = category;
    }

    static Item createSection(String section) {
        return new Item(section, null, null, TYPE_SECTION);
    }

    static Item createGroup(GroupItemState group) {
        return new Item(null, group, null, TYPE_GROUP);
    }

    static Item createCategory(CategoryItemState category) {
        return new Item(null, null, category, TYPE_CATEGORY);
    }

    /**
     * Created lazily and then reused, so every separator row in every list is the same instance.
     */
    static Item getSeparator() {
        if(mSeparator == null)
            mSeparator = new Item(null, null, null, TYPE_SEPARATOR);
        return mSeparator;
    }

}
