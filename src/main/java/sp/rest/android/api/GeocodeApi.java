/*
 * Reverse geocodes a point, sending latitude and longitude as the string query parameters lat and
 * lon.
 */
package sp.rest.android.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import sp.rest.android.model.GeocoderResponse;
import sp.rest.android.restcall.RestCall;

public interface GeocodeApi {
    @GET("geocode")
    RestCall<GeocoderResponse> reverseGeocode(@Query("lat") String lat, @Query("lon") String lon);
}
