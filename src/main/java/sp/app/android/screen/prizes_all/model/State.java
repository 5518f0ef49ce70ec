/*
 * Snapshot of the prize model's data, built with Builder and read back by Model.restoreWithState.
 * The age that restoreWithState checks comes from BaseStateImpl. The items may be null when
 * nothing was loaded, and then null comes back on restore.
 */
package sp.app.android.screen.prizes_all.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.ShopItem;

public class State extends BaseStateImpl {
    private ChangeIdRelData<ConstList<ShopItem>> shopItems;

    private State(Builder builder) {
        shopItems = builder.shopItems;
    }

    public ChangeIdRelData<ConstList<ShopItem>> getShopItems() {
        return shopItems;
    }

    public static final class Builder {
        private ChangeIdRelData<ConstList<ShopItem>> shopItems;

        public Builder shopItems(ChangeIdRelData<ConstList<ShopItem>> shopItems) {
            this.shopItems = shopItems;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
