/*
 * Robolectric tests cover password recovery against a StandInServer that setUp starts on the
 * sample data and tearDown stops. The first test goes from splash through login to the recovery
 * form, sends an address the server refuses, clears the field, and then sends an accepted one,
 * checking the confirmation screen and both request bodies. The second stops the server first to
 * test the failure path. type and emailError reach into the compound email view for its inner
 * EditText and TextInputLayout.
 */
package sp.app.android.screen.password_recovery;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.password_recovery.view.PasswordRecoveryActivity;
import sp.app.android.screen.password_recovery_sent.view.PasswordRecoverySentActivity;
import sp.app.android.screen.splash.view.SplashActivity;
import sp.app.android.view.ButtonWithProgress;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Recovering a password from the Login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryJobTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void remindPasswordSendsTheResetMailAndNamesTheAddress() {
        AppDriver.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        login.findViewById(R.id.loginRemindPasswordBtn).performClick();
        PasswordRecoveryActivity recovery = AppDriver.follow(PasswordRecoveryActivity.class);
        // Send starts disabled while the field is empty.
        assertFalse(recovery.findViewById(R.id.passwordRecoveryBtn).isEnabled());

        // An address the server refuses: its message shows on the email field.
        type(recovery, "nobody@example.com");
        assertTrue(recovery.findViewById(R.id.passwordRecoveryBtn).isEnabled());
        recovery.findViewById(R.id.passwordRecoveryBtn).performClick();
        // Waits because the reply arrives asynchronously; the server's message is set as the
        // TextInputLayout error.
        AppDriver.waitUntil("the email error", () -> "No account uses this email address".equals(emailError(recovery)));
        assertTrue(AppDriver.visibleTexts(recovery).contains("No account uses this email address"));

        // Clearing the field clears the error and turns Send off again.
        type(recovery, "");
        // Editing the field alone clears the error, with no request sent.
        assertNull(emailError(recovery));
        assertFalse(recovery.findViewById(R.id.passwordRecoveryBtn).isEnabled());

        type(recovery, "player@example.com");
        recovery.findViewById(R.id.passwordRecoveryBtn).performClick();
        PasswordRecoverySentActivity sent = AppDriver.follow(PasswordRecoverySentActivity.class);
        String info = ((TextView) sent.findViewById(R.id.passwordRecoverySentInfoTv)).getText().toString();
        // The spaces on both sides require the address to stand as its own word inside the
        // sentence.
        assertTrue(info, info.contains(" player@example.com "));
        // The whole request log holds exactly two calls, so the cleared field sent nothing and no
        // other screen made a request.
        assertEquals("[POST /auth/password/reset, POST /auth/password/reset]", mServer.requests().toString());
        assertEquals("{\"email\":\"nobody@example.com\"}", mServer.requests().get(0).body);
        assertEquals("{\"email\":\"player@example.com\"}", mServer.requests().get(1).body);
    }

    @Test
    public void aFailedSendShowsTheSharedDialogAndLeavesTheFormUsable() {
        // Stopped before launch, so the send cannot connect.
        mServer.stop();
        // Launched directly, skipping the splash and login screens.
        PasswordRecoveryActivity recovery = AppDriver.launch(PasswordRecoveryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordRecoveryActivity.class));
        type(recovery, "player@example.com");
        recovery.findViewById(R.id.passwordRecoveryBtn).performClick();
        // Progress shows as soon as the button is clicked, before the failure arrives.
        assertTrue(((ButtonWithProgress) recovery.findViewById(R.id.passwordRecoveryBtn)).isProgressShow());

        AppDriver.waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(recovery.getString(R.string.rest_error_no_internet_description), message.getText().toString());
        // Once the dialog is up, the progress is off, no field error is set, and the screen stays
        // open, so the form can be sent again.
        assertFalse(((ButtonWithProgress) recovery.findViewById(R.id.passwordRecoveryBtn)).isProgressShow());
        assertNull(emailError(recovery));
        assertFalse(recovery.isFinishing());
    }

    /**
     * setText runs the field's watchers, which are what enable Send and clear the error in the
     * checks above.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.passwordRecoveryEmailView).findViewById(R.id.textInputEdt)).setText(text);
    }

    private static String emailError(Activity activity) {
        CharSequence error = ((TextInputLayout) activity.findViewById(R.id.passwordRecoveryEmailView)
                .findViewById(R.id.textInputTil)).getError();
        // Returns null rather than an empty string when there is no error, so callers can use
        // assertNull.
        return error == null ? null : error.toString();
    }
}
