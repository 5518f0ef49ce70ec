/*
 * Fetches fixed PDF documents as raw bodies, probes the map and plot archives with HEAD requests,
 * and downloads any URL.
 */
package sp.rest.android.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Url;

import sp.rest.android.restcall.RestCall;

public interface FilesApi {
    @GET("files/terms.pdf")
    RestCall<ResponseBody> getTermsAndConditions();

    @GET("files/privacy.pdf")
    RestCall<ResponseBody> getPrivacy();

    @GET("files/manual.pdf")
    RestCall<ResponseBody> getUserManual();

    /**
     * HEAD returns headers only, and If-None-Match with a stored ETag lets the server answer 304
     * when the archive is unchanged.
     */
    @HEAD("files/map.zip")
    RestCall<Void> getMapInfo(@Header("If-None-Match") String etag);

    @GET
    RestCall<ResponseBody> getFile(@Url String url);

    @HEAD("files/plot.zip")
    RestCall<Void> getPlotInfo(@Header("If-None-Match") String etag);
}
