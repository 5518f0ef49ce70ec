/*
 * Exposes a possibly null Bundle as presenter request parameters, reading each value with
 * getSerializable and falling back to the caller's default when the bundle is missing or lacks the
 * key.
 */
package sp.app.android.mvp.base;

import android.os.Bundle;

import sp.app.android.mvp.PresenterReqParams;

public class BundlePresenterReqParams implements PresenterReqParams {
    private Bundle mBundle;

    public BundlePresenterReqParams(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public <T> T getParam(String requestedParameter, T defaultValue) {
        // If the key is present but holds null, the result is null and not the default.
        if (mBundle != null && mBundle.containsKey(requestedParameter)) {
            return (T) mBundle.getSerializable(requestedParameter);
        } else {
            return defaultValue;
        }
    }

    @Override
    public <T> T getParam(String requestedParameter) {
        return this.<T>getParam(requestedParameter, null);
    }


}
