package sp.app.android.manager.rest_logger;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Records every exchange that passes through it into the collector: request line, headers and
 * body, then either the response (status, headers, body) or the exception that ended the call.
 * The exception is rethrown, so the call fails as it would without the interceptor. When
 * disabled it only proceeds.
 */
public class RestLogInterceptor implements Interceptor {

    /**
     * Response bodies are read through peekBody, so at most this many bytes are kept per log and
     * the caller still receives the whole body.
     */
    private static final long MAX_RESPONSE_BODY_BYTES = 256 * 1024;

    private final RestLogCollector mCollector;
    private final boolean mEnabled;

    public RestLogInterceptor(RestLogCollector collector, boolean enabled) {
        mCollector = collector;
        mEnabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!mEnabled) {
            return chain.proceed(request);
        }

        RestLog.Builder builder = new RestLog.Builder()
                .url(request.url().toString())
                .method(request.method())
                .requestTime(System.currentTimeMillis());
        Headers requestHeaders = request.headers();
        for (int i = 0; i < requestHeaders.size(); i++) {
            builder.addRequestHeader(requestHeaders.name(i), requestHeaders.value(i));
        }
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            builder.requestBody(buffer.readUtf8());
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            builder.responseTime(System.currentTimeMillis())
                    .exception(e.toString());
            mCollector.addRestLog(builder.build());
            throw e;
        }

        builder.responseTime(System.currentTimeMillis())
                .statusCode(response.code())
                .statusMessage(response.message());
        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            builder.addResponseHeader(responseHeaders.name(i), responseHeaders.value(i));
        }
        if (response.body() != null) {
            builder.responseBody(response.peekBody(MAX_RESPONSE_BODY_BYTES).string());
        }
        mCollector.addRestLog(builder.build());
        return response;
    }
}
