/*
 * Represents one logged HTTP exchange as a serializable value made with a fluent Builder. Callers
 * set fields on the builder, add headers one at a time, and call build(), which copies the
 * builder's state into a new RestLog. The log exposes only getters, so its fields cannot change
 * after building. Header name-value pairs are stored as small serializable Header objects in both
 * the builder and the log.
 */
package sp.app.android.manager.rest_logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RestLog implements Serializable {
    private String url;
    private String method;
    private List<Header> requestHeaders;
    private List<Header> responseHeaders;
    private String requestBody;

    private String responseBody;
    /**
     * Boxed so it stays null when the builder never set it, unlike requestTime.
     */
    private Integer statusCode;
    private String statusMessage;
    private String exception;

    /**
     * Primitive, so it is 0 when the builder never set it.
     */
    private long requestTime;
    /**
     * Null until the builder sets a response time.
     */
    private Long responseTime;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns null, not an empty list, when no request header was added. Otherwise the list is
     * unmodifiable.
     */
    public List<Header> getRequestHeaders() {
        return requestHeaders;
    }

    public List<Header> getResponseHeaders() {
        return responseHeaders;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getException() {
        return exception;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public Long getResponseTime() {
        return responseTime;
    }

    /**
     * Copies each builder field. Header lists are copied into new unmodifiable lists, so headers
     * added to the same builder afterwards, or a second build(), do not change this log.
     */
    private RestLog(Builder builder) {
        url = builder.url;
        method = builder.method;
        requestHeaders = builder.requestHeaders != null
                ? Collections.unmodifiableList(new ArrayList<>(builder.requestHeaders))
                : null;
        responseHeaders = builder.responseHeaders != null
                ? Collections.unmodifiableList(new ArrayList<>(builder.responseHeaders))
                : null;
        requestBody = builder.requestBody;
        responseBody = builder.responseBody;
        statusCode = builder.statusCode;
        statusMessage = builder.statusMessage;
        exception = builder.exception;
        requestTime = builder.requestTime;
        responseTime = builder.responseTime;
    }

    /**
     * Each build() takes a snapshot of the builder's current state, so one builder can produce
     * several logs.
     */
    public static final class Builder {
        private String url;
        private String method;
        private List<Header> requestHeaders;
        private List<Header> responseHeaders;
        private String requestBody;
        private String responseBody;
        private Integer statusCode;
        private String statusMessage;
        private String exception;
        private long requestTime;
        private Long responseTime;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder requestTime(long requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public Builder responseTime(Long responseTime) {
            this.responseTime = responseTime;
            return this;
        }

        /**
         * The list is created on the first header, which keeps requestHeaders null when no header
         * is ever added. Duplicate keys are kept as separate entries in insertion order.
         */
        public Builder addRequestHeader(String key, String value) {
            if (requestHeaders == null) {
                requestHeaders = new ArrayList<>();
            }
            requestHeaders.add(new Header(key, value));
            return this;
        }

        /**
         * Uses the same lazy list creation as addRequestHeader, for response headers.
         */
        public Builder addResponseHeader(String key, String value) {
            if (responseHeaders == null) {
                responseHeaders = new ArrayList<>();
            }
            responseHeaders.add(new Header(key, value));
            return this;
        }

        public Builder requestBody(String requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder responseBody(String responseBody) {
            this.responseBody = responseBody;
            return this;
        }

        public Builder statusCode(Integer statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder statusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
            return this;
        }

        public Builder exception(String exception) {
            this.exception = exception;
            return this;
        }

        public RestLog build() {
            return new RestLog(this);
        }
    }

    /**
     * Holds a name-value pair. The constructor is package-private, so headers are created through
     * the builder or other code in this package.
     */
    public static class Header implements Serializable {
        public final String name;
        public final String value;

        Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
