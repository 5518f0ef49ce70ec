/*
 * Receives the single outcome of an enqueued RestCall: a cancellation, a successful response, or
 * an error described by ErrorData.
 */
package sp.rest.android.restcall;

import retrofit2.Response;

@SuppressWarnings({
        "PMD.MethodNamingConventions",
        "PMD.ShortMethodName",
        "PMD.LongVariable",
        "PMD.ShortClassName"
})
public interface RestCallback<T> {

    void onCanceled(RestCall<T> call);

    void onSuccess(RestCall<T> call, Response<T> response);

    void onError(RestCall<T> call, ErrorData errorData);
}
