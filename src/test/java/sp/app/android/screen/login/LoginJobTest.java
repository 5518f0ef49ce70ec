/*
 * Drives the login screen under Robolectric against a StandInServer that answers from sample data,
 * and checks what the screen shows, what it sends and what it stores. Each test starts its own
 * server, and the @After method stops it. The second test first copies the sample data into a
 * temporary folder and rewrites some answers there before starting the server, so the shared
 * sample data stays as it is. The helpers reach the edit text and the input layout nested inside
 * each field container, so typing and reading errors go through the views a user would touch.
 */
package sp.app.android.screen.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.plot_download.view.PlotDownloadActivity;
import sp.app.android.screen.splash.view.SplashActivity;
import sp.rest.android.model.UserRole;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging in on the Login screen, with the inline wrong-credentials error.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Token of the sample coach account u2001; after the second login it must be stored and sent
     * as the Bearer header on every later request.
     */
    private static final String COACH_TOKEN = "token-coach-8b2e7d";

    /**
     * A fresh folder for each test, written to only by the test that changes the server's answers.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private StandInServer mServer;

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void wrongPasswordShowsTheInlineErrorAndRightCredentialsGoOn() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        LoginActivity login = openLogin();
        // The expected message is read from the app's own resources, so the test does not depend
        // on its wording.
        String wrongMessage = login.getString(R.string.invalid_credentials_error_msg);

        type(login, R.id.loginEmailView, "coach@example.com");
        type(login, R.id.loginPasswordView, "secret");
        logIn(login);
        // The error appears only once the login call has returned, so the check waits for it
        // instead of reading it at once.
        AppDriver.waitUntil("the inline error", () -> wrongMessage.equals(error(login, R.id.loginPasswordView)));
        // The email field gets a single space as its error, which flags it without repeating the
        // message shown under the password.
        assertEquals(" ", error(login, R.id.loginEmailView));
        assertTrue(AppDriver.visibleTexts(login).contains(wrongMessage));
        // The first recorded request is the failed login, and its JSON body carries the typed
        // email and password.
        StandInServer.Request sent = mServer.requests().get(0);
        assertEquals("POST /auth/login", sent.toString());
        JsonObject body = new JsonParser().parse(sent.body).getAsJsonObject();
        assertEquals("coach@example.com", body.get("email").getAsString());
        assertEquals("secret", body.get("password").getAsString());

        // Editing the email clears the error on both fields.
        type(login, R.id.loginEmailView, "coach@example.com");
        assertNull(error(login, R.id.loginEmailView));
        assertNull(error(login, R.id.loginPasswordView));

        // So does editing the password; the right one logs the ghost user in on its first team.
        logIn(login);
        // Sending the same wrong password again brings the error back, so the password edit below
        // has an error to clear.
        AppDriver.waitUntil("the inline error again", () -> wrongMessage.equals(error(login, R.id.loginPasswordView)));
        type(login, R.id.loginPasswordView, "secret123");
        assertNull(error(login, R.id.loginPasswordView));
        // Clearing here makes index 0 the successful login, which the subList checks below rely
        // on.
        mServer.clearRequests();
        logIn(login);
        // After a successful login the app passes through the plot download screen before the main
        // screen.
        AppDriver.follow(PlotDownloadActivity.class);
        AppDriver.follow(MainActivity.class);

        UserDataStorage storage = AppDriver.userDataStorage();
        // The stored user id, token, client id, ghost team and profile name all come from the
        // coach's sample answers.
        assertEquals("u2001", storage.getCurrentUserId());
        assertEquals(COACH_TOKEN, storage.getSessionToken());
        assertEquals("f00d7e6b_ae64_4b1c_aad4_1cd92e639298", storage.getClientId());
        assertEquals("team-north", storage.getGhostSubordinatesTeam().getId());
        assertEquals("Marek Kovac", storage.getCurrentProfile().getName());
        // The exact order is the login, then the ghost team list, the profile and two HEAD checks
        // on the download files.
        assertEquals("[POST /auth/login, GET /ghost/subordinatesTeams, GET /profile/me, HEAD /files/plot.zip, HEAD /files/map.zip]",
                mServer.requests().subList(0, 5).toString());
        // Only the login request goes out without a token; each of the four after it must carry
        // the coach's token.
        assertNull(mServer.requests().get(0).header("Authorization"));
        for (StandInServer.Request request : mServer.requests().subList(1, 5)) {
            // The request's text is the assertion message, so a failure names the request that
            // lacked the header.
            assertEquals(request.toString(), "Bearer " + COACH_TOKEN, request.header("Authorization"));
        }
    }

    @Test
    public void aGhostWithoutTeamsLogsInAsPlayerOrIsRefusedWithoutThePlayerRole() throws Exception {
        // The coach's server lists no teams; a second ghost-only user has none either.
        File data = AppDriver.copySampleData(mTemp.newFolder("data"));
        // An empty JSON array as the body means no subordinate teams, for the coach and for the
        // new user alike.
        AppDriver.writeResponse(data, "users/u2001/GET/ghost/subordinatesTeams.json", "{\"body\": []}");
        AppDriver.writeResponse(data, "users/u2009/GET/ghost/subordinatesTeams.json", "{\"body\": []}");
        String users = new String(Files.readAllBytes(new File(data, "users.json").toPath()), StandardCharsets.UTF_8);
        // The regex matches the closing bracket of the users array plus any trailing whitespace,
        // so replaceFirst appends a ghost-only user u2009 as the last element; this needs
        // users.json to end with that bracket.
        AppDriver.writeResponse(data, "users.json", users.replaceFirst("\\]\\s*$",
                ",{\"id\":\"u2009\",\"email\":\"ghost@example.com\",\"password\":\"secret123\",\"token\":\"token-ghost\","
                        + "\"roles\":[\"ghost\"],\"clientId\":\"c1\"}]"));
        // The server starts only after every file is written, so it serves the edited data.
        mServer = AppDriver.startServer(data);

        // A ghost without the player role is refused, even though the server took the password.
        LoginActivity ghostLogin = openLogin();
        type(ghostLogin, R.id.loginEmailView, "ghost@example.com");
        type(ghostLogin, R.id.loginPasswordView, "secret123");
        logIn(ghostLogin);
        // With only the ghost role and no team, login ends in a dialog instead of moving on.
        AppDriver.waitUntil("the privileges dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ghostLogin.getString(R.string.account_error_dialog_msg_sp),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refusal is shown only in the dialog; the inline credentials error stays unset.
        assertNull(error(ghostLogin, R.id.loginPasswordView));
        // The server saw just the login and the team list; no profile request follows a refusal.
        assertEquals("[POST /auth/login, GET /ghost/subordinatesTeams]", mServer.requests().toString());

        // The coach, with no teams either, goes on as a plain player.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog leads back to a login screen, which the rest of the test uses.
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        type(login, R.id.loginEmailView, "coach@example.com");
        type(login, R.id.loginPasswordView, "secret123");
        logIn(login);
        AppDriver.follow(PlotDownloadActivity.class);
        AppDriver.follow(MainActivity.class);
        // With no team, the coach keeps only the player role and no ghost team is stored.
        assertEquals(Collections.singletonList(UserRole.PLAYER), AppDriver.userDataStorage().getUserRoles());
        assertEquals(UserRole.PLAYER, AppDriver.userDataStorage().getCurrentRole());
        assertNull(AppDriver.userDataStorage().getGhostSubordinatesTeam());
    }

    /**
     * Starts at the splash screen, as the app itself does, and returns the login screen it moves
     * on to.
     */
    private LoginActivity openLogin() {
        AppDriver.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        return AppDriver.follow(LoginActivity.class);
    }

    /**
     * Each field id names a container; the EditText inside it has the shared id textInputEdt.
     */
    private static void type(LoginActivity login, int fieldId, String text) {
        ((EditText) login.findViewById(fieldId).findViewById(R.id.textInputEdt)).setText(text);
    }

    private static void logIn(LoginActivity login) {
        login.findViewById(R.id.loginBtn).performClick();
    }

    /**
     * Returns null when no error is set, so assertNull can tell a cleared error from any text.
     */
    private static String error(LoginActivity login, int fieldId) {
        CharSequence error = ((TextInputLayout) login.findViewById(fieldId).findViewById(R.id.textInputTil)).getError();
        return error == null ? null : error.toString();
    }
}
