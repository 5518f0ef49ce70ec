/*
 * Declares Retrofit endpoints for profiles: search with follow-up pages, the caller's own profile,
 * avatar upload, profile edits, badges, headers, KPIs, countries, cash, a ping and Firebase id
 * registration.
 */
package sp.rest.android.api;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BadgeItem;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.ChangeFirebaseIdRequest;
import sp.rest.android.model.Countries;
import sp.rest.android.model.KeyPerformanceIndicator;
import sp.rest.android.model.Profile;
import sp.rest.android.model.ProfileCash;
import sp.rest.android.model.ProfileHeader;
import sp.rest.android.model.ProfileHeaderOnMap;
import sp.rest.android.restcall.RestCall;

public interface ProfileApi {
    @GET("profile/search")
    RestCall<List<BasicProfile>> getSearchResults(@Query("query") String profileName);

    /**
     * followParams is inserted without percent-encoding right after 'search', so its text, for
     * instance a query string, reaches the URL unchanged.
     */
    @GET("profile/search{followParams}")
    RestCall<List<BasicProfile>> getMoreSearchResults(@Path(value = "followParams", encoded = true) String followParams);

    @GET("profile/me")
    RestCall<BasicProfile> getMyProfile();

    @Multipart
    @PUT("files/avatar")
    RestCall<BasicProfile> updateAvatar(@Part MultipartBody.Part file);

    /**
     * Sends the whole edited Profile as the body and gets a Profile back.
     */
    @PUT("profile/about")
    RestCall<Profile> sendEditedProfile(@Body Profile profile);

    @GET("profile/badges/{userId}")
    RestCall<ConstList<BadgeItem>> getBadges(@Path("userId") String userId);

    @GET("profile/header/{userId}")
    RestCall<ProfileHeader> getProfileHeader(@Path("userId") String userId);

    @GET("profile/about/{userId}")
    RestCall<Profile> getProfile(@Path("userId") String userId);

    @GET("profile/kpi/{ghostPeekTeamId}")
    RestCall<ConstList<KeyPerformanceIndicator>> getGhostKPIs(@Path("ghostPeekTeamId") String ghostPeekTeamId);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and ignore any path
     * part of the base URL, unlike the relative routes around it.
     */
    @POST("/profile/ping")
    RestCall<Void> ping();

    @GET("profile/kpi")
    RestCall<ConstList<KeyPerformanceIndicator>> getUserKPIs();

    @GET("profile/countries")
    RestCall<List<Countries>> getCountries();

    @POST("profile/firebaseId")
    RestCall<Void> changeFirebaseId(@Body ChangeFirebaseIdRequest changeFirebaseIdRequest);

    @GET("profile/cash")
    RestCall<ProfileCash> getUserCash();

    @GET("profile/mapHeader")
    RestCall<ProfileHeaderOnMap> getProfileHeaderOnMap();

}
