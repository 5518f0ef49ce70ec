package sp.rest.android.restcall;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets API interfaces return RestCall<T>. Callbacks are delivered through Retrofit's callback
 * executor (the main thread on Android); with no executor RestCallAdapter calls back on
 * Retrofit's own thread.
 */
public final class RestCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(final Type returnType, final Annotation[] annotations, final Retrofit retrofit) {
        if (getRawType(returnType) != RestCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("RestCall must be parameterized as RestCall<Foo>");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final Executor callbackExecutor = retrofit.callbackExecutor();

        return new CallAdapter<Object, RestCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public RestCall<?> adapt(final Call<Object> call) {
                return new RestCallAdapter<>(call, callbackExecutor);
            }
        };
    }
}
