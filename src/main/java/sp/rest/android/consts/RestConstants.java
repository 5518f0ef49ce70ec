/*
 * Shared HTTP names and codes: ETag and If-None-Match for conditional requests, the statuses 200,
 * 304 Not Modified and 401, plus Content-Disposition and Content-Length.
 */
package sp.rest.android.consts;

public final class RestConstants {
    public static final String HEADER_ETAG = "ETag";
    public static final String HEADER_IF_NONE_MATCH = "If-None-Match";
    public static final int STATUS_OK = 200;
    public static final int STATUS_NOT_MODIFIED = 304;
    public static final int STATUS_UNAUTHENTICATED = 401;

    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
}
