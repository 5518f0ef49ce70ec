/*
 * Wraps a Retrofit Call so callers get outcomes as RestCallback events (canceled, success, or
 * error with an ErrorData) instead of raw responses and throwables. enqueue hands a Retrofit
 * Callback to the call, and each response or failure goes first to an optional register callback
 * and then to the caller's callback. Both run on the given Executor when one is set. Responses are
 * sorted by HTTP status and transport failures by exception type and HTTP method, and error bodies
 * are parsed from JSON with Gson. Cancelling also wakes any installed delayer that is sleeping on
 * the same URL.
 */
package sp.rest.android.restcall;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sp.log.android.SpLog;
import sp.rest.android.model.UnauthorizedData;
import sp.rest.android.model.ValidationData;
import sp.rest.android.utils.RequestDelayerMock;

class RestCallAdapter<T> implements RestCall<T> {


    private static final String TAG = RestCallAdapter.class.getSimpleName();
    private final Call<T> call;
    private final Executor callbackExecutor;

    /**
     * Set only by enqueue with a register and null otherwise; the Impl methods skip a null
     * callback.
     */
    private RestCallback mCallRegisterCallback;

    RestCallAdapter(Call<T> call, Executor callbackExecutor) {
        super();
        this.call = call;
        this.callbackExecutor = callbackExecutor;
    }

    @SuppressWarnings({
            "rawtypes",
            "unchecked"
    })
    @Override
    public void cancel() {
        // Wakes a RequestDelayerMock thread waiting on this request's URL, if a default delayer is
        // installed, so a delayed request ends promptly when cancelled.
        RequestDelayerMock requestDelayer = RequestDelayerMock.getDefault();
        if (requestDelayer != null) {
            requestDelayer.interrupt(call.request());
        }
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    @SuppressWarnings("PMD.NPathComplexity")
    public void enqueue(final RestCallback<T> callback) {

        call.enqueue(new Callback<T>() {

            @Override
            public void onResponse(final Call<T> call, final Response<T> response) {
                // Without an executor, both callbacks run on the thread Retrofit calls back on;
                // with one, they run together in a single task in the same order.
                if (RestCallAdapter.this.callbackExecutor == null) {
                    // The register callback gets a synthetic 200 response instead of the real one,
                    // so for any completed HTTP exchange it sees onSuccess (or onCanceled) and can
                    // drop this call from its list.
                    onResponseImpl(mCallRegisterCallback, call, Response.success(null));
                    onResponseImpl(callback, call, response);
                } else {
                    RestCallAdapter.this.callbackExecutor.execute(() -> {
                        onResponseImpl(mCallRegisterCallback, call, Response.success(null));
                        onResponseImpl(callback, call, response);
                    });
                }
            }

            @Override
            public void onFailure(final Call<T> call, final Throwable t) {
                if (RestCallAdapter.this.callbackExecutor == null) {
                    onFailureImpl(mCallRegisterCallback, call, t);
                    onFailureImpl(callback, call, t);
                } else {
                    RestCallAdapter.this.callbackExecutor.execute(() -> {
                        onFailureImpl(mCallRegisterCallback, call, t);
                        onFailureImpl(callback, call, t);
                    });
                }
            }
        });
    }

    @Override
    public void enqueue(final RestCallRegister register, RestCallback<T> callback) {
        // The register's callback must be stored before enqueue so it is in place when the first
        // result arrives.
        mCallRegisterCallback = register.getCallback();
        register.register(RestCallAdapter.this);
        enqueue(callback);
    }

    @Override
    public RestCall<T> clone() {
        // Clones the underlying call but not the register callback, so a clone enqueued without a
        // register reports only to its own callback.
        return new RestCallAdapter<>(call.clone(), callbackExecutor);
    }

    @SuppressWarnings("unchecked")
    private void onResponseImpl(RestCallback<T> callback, Call<T> call, Response<T> response) {
        if (callback != null) {
            if (call.isCanceled()) {
                callback.onCanceled(this);
            } else {
                final int httpCode = response.code();
                // Any 2xx status and 304 Not Modified count as success; for example, 204 goes to
                // onSuccess and 404 to onError.
                if (httpCode >= 200 && httpCode < 300 || httpCode == 304) {
                    callback.onSuccess(this, response);
                } else {
                    ErrorData.Builder errorDataBuilder = new ErrorData.Builder();
                    @SuppressWarnings("unchecked") ValidationData errBody;
                    switch (httpCode) {
                        case 400:
                            // If a 400 body cannot be parsed, the reason stays at the Builder
                            // default GENERAL with no validation data.
                            errBody = (ValidationData) parseErrorBody(response, ValidationData.class);
                            if (errBody != null) {
                                errorDataBuilder.reason(ErrorData.Code.VALIDATION).validationData(errBody);
                            }
                            break;
                        case 401: {
                            UnauthorizedData unauthErrBody =
                                    (UnauthorizedData) parseErrorBody(response, UnauthorizedData.class);
                            // A 401 always yields AUTHORIZATION; with no readable body, a
                            // STALE_TOKEN UnauthorizedData is supplied so callers always get one.
                            if (unauthErrBody == null) {
                                unauthErrBody = new UnauthorizedData.Builder()
                                        .withCode(UnauthorizedData.Code.STALE_TOKEN)
                                        .build();
                            }
                            errorDataBuilder.reason(ErrorData.Code.AUTHORIZATION).unauthorizedData(unauthErrBody);
                            break;
                        }
                        default:
                            // Any other status, such as 500, is GENERAL with whatever validation
                            // body could be parsed, possibly null.
                            errBody = (ValidationData) parseErrorBody(response, ValidationData.class);
                            errorDataBuilder.reason(ErrorData.Code.GENERAL).validationData(errBody);
                            break;
                    }

                    callback.onError(this, errorDataBuilder.build());
                }
            }
        }
    }

    private void onFailureImpl(RestCallback<T> callback, Call<T> call, Throwable throwable) {
        if (callback != null) {
            if (call.isCanceled()) {
                callback.onCanceled(this);
            } else {
                final String httpMethod = call.request().method().toLowerCase();
                // HEAD counts as a read like GET; every other method, such as POST or DELETE, is
                // treated as a write.
                final boolean isGet = "get".equals(httpMethod) || "head".equals(httpMethod);
                ErrorData.Builder errorDataBuilder = new ErrorData.Builder();

                // Connect and timeout failures become NO_INTERNET with the read or write kind as
                // sub-code. A timed-out PUT gives NO_INTERNET with FAILED_TO_SET, while any other
                // throwable on a GET gives FAILED_TO_GET directly.
                if (throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) {
                    if (isGet) {
                        errorDataBuilder.reasonNoInternet(ErrorData.Code.FAILED_TO_GET);
                    } else {
                        errorDataBuilder.reasonNoInternet(ErrorData.Code.FAILED_TO_SET);
                    }
                } else {
                    if (isGet) {
                        errorDataBuilder.reason(ErrorData.Code.FAILED_TO_GET);
                    } else {
                        errorDataBuilder.reason(ErrorData.Code.FAILED_TO_SET);
                    }
                }
                callback.onError(this, errorDataBuilder.build());
            }
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private <R, T> T parseErrorBody(Response<R> response, Class<T> resultClass) {
        T errBody = null;
        if (response.errorBody() != null) {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    errBody = new Gson()
                            .fromJson(
                                    errorBody.charStream(),
                                    resultClass
                            );
                } catch (JsonSyntaxException | JsonIOException jsonEx) {
                    SpLog.w(TAG, "parseErrorBody", jsonEx);
                }
            }
        }
        return errBody;
    }
}
