/*
 * Tracks calls enqueued through it so they can all be cancelled at once. RestCallAdapter stores
 * this register's callback and adds itself to the list. That callback removes the call on success
 * or error, while cancelActive cancels whatever is still listed.
 */
package sp.rest.android.restcall;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

@SuppressWarnings({"checkstyle:TodoComment", "PMD.BooleanGetMethodName"})
public final class RestCallRegister {

    private List<RestCall<?>> mCalls;
    private RestCallback<?> mCallback =
            new RestCallback<Object>() {
                @Override
                public void onCanceled(RestCall<Object> call) {
                }

                @Override
                public void onSuccess(RestCall<Object> call, Response<Object> response) {
                    mCalls.remove(call);
                }

                @Override
                public void onError(RestCall<Object> call, ErrorData errorData) {
                    mCalls.remove(call);
                }
            };

    @SuppressWarnings({"unchecked", "rawtypes"})
    void register(RestCall<?> call) {
        // The list is created lazily, and again after cancelActive clears it; the same call added
        // twice is listed twice.
        if (mCalls == null) {
            mCalls = new ArrayList<>();
        }
        mCalls.add(call);
    }

    @SuppressWarnings("unchecked")
    RestCallback getCallback() {
        return mCallback;
    }

    public void cancelActive() {
        if (mCalls != null) {
            //noinspection rawtypes
            List<RestCall> activeCallsClone = new ArrayList<>(mCalls);
            mCalls = null;
            //noinspection rawtypes
            for (RestCall call : activeCallsClone) {
                call.cancel();
            }
        }
    }

    private void unregister(RestCall call) {
        if (mCalls != null) {
            mCalls.remove(call);
        }
    }
}
