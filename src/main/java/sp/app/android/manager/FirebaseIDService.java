/*
 * Keeps the server's copy of this device's push token current. A refreshed token is sent through
 * the profile API only when it differs from the stored token and a session token exists. The new
 * value is stored locally only after the server accepts it. A failed or cancelled call therefore
 * leaves the old token in storage, and a later refresh sends it again.
 */
package sp.app.android.manager;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Response;

import sp.app.android.R;
import sp.app.android.util.SharedAppContext;
import sp.log.android.SpLog;
import sp.rest.android.model.ChangeFirebaseIdRequest;
import sp.rest.android.restcall.ErrorData;
import sp.rest.android.restcall.RestCall;
import sp.rest.android.restcall.RestCallback;

public class FirebaseIDService extends FirebaseInstanceIdService {

    private static final String TAG = FirebaseIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SpLog.d(TAG, "Refreshed token: " + refreshedToken);

        // A null token means none is available yet, so nothing is sent.
        if (refreshedToken != null) {
            sendRegistrationToServer(refreshedToken);
        }
    }

    private void sendRegistrationToServer(final String token) {
        final UserDataStorage userDataStorage = (UserDataStorage) SharedAppContext.getServiceProvider()
                .getService(R.id.module_user_data_storage);
        final String oldFireBaseToken = userDataStorage.getFirebaseToken();
        final String appToken = userDataStorage.getSessionToken();

        // Skips the call when the stored token already matches this one or when there is no
        // session token.
        if (!token.equals(oldFireBaseToken) && !TextUtils.isEmpty(appToken)) {
            SpLog.d(TAG, "send firebase token to server");
            final NetworkModule networkModule = (NetworkModule) SharedAppContext.getServiceProvider()
                    .getService(R.id.module_network);
            RestCall<Void> call = networkModule.getApiProvider().getProfileApi()
                    .changeFirebaseId(new ChangeFirebaseIdRequest.Builder().withFirebaseId(token).build());

            call.enqueue(new RestCallback<Void>() {
                @Override
                public void onSuccess(RestCall<Void> call, Response<Void> response) {
                    SpLog.d(TAG, "Firebase id change success");
                    // Storing the token only on success makes the equality check above work as an
                    // "already sent" marker.
                    userDataStorage.setFirebaseToken(token);
                }

                @Override
                public void onError(RestCall<Void> call, ErrorData errorData) {
                    SpLog.d(TAG, "Firebase id change error");
                }

                @Override
                public void onCanceled(RestCall<Void> call) {
                    SpLog.d(TAG, "Firebase id change cancelled");
                }
            });
        }
    }

}
