package sp.app.android.screen.ranking_group.model;

import java.io.Serializable;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.RankingGroupItem;

/**
 * Serializable launch argument: a full ranking list and the category id whose groups are shown
 * without any network load.
 */
public final class ScreenParams implements Serializable {

    public final ConstList<RankingGroupItem> data;

    public final String categoryId;

    public ScreenParams( ConstList<RankingGroupItem> data, String categoryId ) {
        this.data = data;
        this.categoryId = categoryId;
    }
}
