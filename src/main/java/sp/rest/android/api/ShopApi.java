/*
 * Lists shop items and item details, including ghostPeekTeamId variants, buys an item, and loads
 * the prize history and the details of its items.
 */
package sp.rest.android.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BuyItemBody;
import sp.rest.android.model.MyPrizes;
import sp.rest.android.model.ShopItem;
import sp.rest.android.model.ShopItemDetails;
import sp.rest.android.restcall.RestCall;

public interface ShopApi {
    /**
     * Unlike the relative routes below, the leading slash makes Retrofit resolve this path from
     * the host root, dropping any path in the base URL.
     */
    @GET("/shop/items/{ghostPeekTeamId}")
    RestCall<ConstList<ShopItem>> getGhostShopItems(@Path("ghostPeekTeamId") String ghostPeekTeamId);

    @GET("/shop/item/{itemId}/{ghostPeekTeamId}")
    RestCall<ShopItemDetails> getGhostShopItemDetails(@Path("itemId")String itemId, @Path("ghostPeekTeamId") String ghostPeekTeamId);

    @GET("shop/items")
    RestCall<ConstList<ShopItem>> getShopItems();

    @GET("shop/item/{itemId}")
    RestCall<ShopItemDetails> getShopItemDetails(@Path("itemId")String itemId);

    @GET("shop/history/item/{itemId}")
    RestCall<ShopItemDetails> getShopHistoryItemDetails(@Path("itemId") String itemId);

    /**
     * Void means only the success or failure of the purchase is reported, with no reply body
     * converted.
     */
    @POST("shop/buyItem")
    RestCall<Void> buyItem(@Body BuyItemBody buyItemBody);

    @GET("shop/history")
    RestCall<MyPrizes> getMyPrizes();
}
