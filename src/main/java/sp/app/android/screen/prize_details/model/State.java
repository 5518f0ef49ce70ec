/*
 * Immutable snapshot of the prize details model that holds only the loaded item details and is
 * built through Builder. Model.restoreWithState checks its age through getMillisSinceCreation,
 * which State inherits from BaseStateImpl.
 */
package sp.app.android.screen.prize_details.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.model.ShopItemDetails;

public class State extends BaseStateImpl {

    private ShopItemDetails shopItemDetails;

    public State(Builder builder) {
        shopItemDetails = builder.shopItemDetails;
    }

    public ShopItemDetails getShopItemDetails() {
        return shopItemDetails;
    }

    public static final class Builder {

        private ShopItemDetails shopItemDetails;

        public Builder shopItemDetails(ShopItemDetails shopItemDetails) {
            this.shopItemDetails = shopItemDetails;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
