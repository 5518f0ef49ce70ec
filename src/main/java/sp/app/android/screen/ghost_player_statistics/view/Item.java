/*
 * An immutable row descriptor for the statistics list: a type code plus, for progress rows only,
 * the ProgressState to bind. Section and placeholder rows carry null.
 */
package sp.app.android.screen.ghost_player_statistics.view;

import sp.app.android.screen.ghost_player_statistics.model.ProgressState;

class Item {

    /**
     * These codes also serve as RecyclerView view types, so each must stay distinct.
     */
    static final int ITEM_TYPE_PROGRESS = 0;
    static final int ITEM_TYPE_SECTION = 1;
    static final int ITEM_TYPE_PLACEHOLDER = 2;

    final ProgressState progress;
    final int type;

    private Item(ProgressState progress, int type) {
        this.progress = progress;
        this.type = type;
    }

    static Item createProgress(ProgressState progress) {
        return new Item(progress, ITEM_TYPE_PROGRESS);
    }

    static Item createSection() {
        return new Item(null, ITEM_TYPE_SECTION);
    }

    static Item createPlaceholder() {
        return new Item(null, ITEM_TYPE_PLACEHOLDER);
    }

}
