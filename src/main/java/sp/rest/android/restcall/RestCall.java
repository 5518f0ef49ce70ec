/*
 * A request handle that can be started asynchronously with a callback, optionally tracked by a
 * RestCallRegister, cancelled, queried for state, or cloned into a fresh call.
 */
package sp.rest.android.restcall;

@SuppressWarnings({
        "PMD.MethodNamingConventions",
        "PMD.ShortMethodName",
        "PMD.LongVariable",
        "PMD.ShortClassName"
})
public interface RestCall<T> {


    void cancel();

    boolean isCanceled();

    boolean isExecuted();

    void enqueue(RestCallback<T> callback);

    void enqueue(RestCallRegister register, RestCallback<T> callback);

    RestCall<T> clone();
}
