/*
 * Declares Retrofit POST endpoints for logging in, refreshing a login, and changing or resetting a
 * password; each one sends its request object as the body.
 */
package sp.rest.android.api;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sp.rest.android.model.ChangePasswordRequest;
import sp.rest.android.model.LoginRequest;
import sp.rest.android.model.LoginResponse;
import sp.rest.android.model.RefreshTokenRequest;
import sp.rest.android.model.ResetPasswordRequest;
import sp.rest.android.restcall.RestCall;

public interface AuthApi {
    @POST("auth/login")
    RestCall<LoginResponse> login(@Body LoginRequest loginRequest);

    @POST("auth/login/refreshToken")
    RestCall<LoginResponse> refreshToken(@Body RefreshTokenRequest refreshTokenRequest);

    /**
     * Void means no reply body is converted, so the caller only learns whether the call succeeded.
     */
    @POST("auth/password/change")
    RestCall<Void> requestChangePassword(@Body ChangePasswordRequest changePasswordRequest);

    @POST("auth/password/reset")
    RestCall<Void> requestResetPasswordEmail(@Body ResetPasswordRequest resetPasswordRequest);
}
