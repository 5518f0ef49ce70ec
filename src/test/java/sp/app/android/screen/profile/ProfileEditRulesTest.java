/*
 * Robolectric tests that drive the profile edit and change-password screens against a local
 * server, checking both the request bodies the screens send and the server errors they show. Each
 * test first copies the sample data into a temporary folder. It then overwrites the response file
 * for one endpoint with a 400 answer carrying a code and a message, and starts the server on that
 * copy. Screens are opened and read through helpers from ProfileEditJobTest, ProfileUi and
 * AppDriver. The server field is shared between each test and tearDown, which stops it after every
 * test.
 */
package sp.app.android.screen.profile;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.profile_edit.view.ProfileEditActivity;
import sp.app.android.screen.profile_edit_change_password.view.ProfileEditChangePasswordActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sp.app.android.screen.profile.ProfileEditJobTest.error;
import static sp.app.android.screen.profile.ProfileEditJobTest.input;
import static sp.app.android.screen.profile.ProfileEditJobTest.openProfileEdit;
import static sp.app.android.screen.profile.ProfileEditJobTest.waitForLoaded;
import static sp.app.android.AppDriver.writeResponse;
import static sp.app.android.AppDriver.copySampleData;
import static sp.app.android.AppDriver.count;
import static sp.app.android.AppDriver.findRequest;
import static sp.app.android.screen.profile.ProfileUi.idle;
import static sp.app.android.screen.profile.ProfileUi.openProfileTab;
import static sp.app.android.screen.profile.ProfileUi.PLAYER;
import static sp.app.android.screen.profile.ProfileUi.PLAYER_TOKEN;
import static org.robolectric.Shadows.shadowOf;
import static sp.app.android.screen.profile.ProfileUi.tap;
import static sp.app.android.AppDriver.awaitRequest;

/**
 * The rules and error paths of editing the profile: what save sends, the server's validation
 * message on the phone, and the change-password errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditRulesTest {

    /**
     * Each test gets a fresh folder, so rewritten responses never touch the shared sample data or
     * leak into another test.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Assigned inside each test only after its responses are written, so it can still be null at
     * tearDown if a test throws before startServer.
     */
    private StandInServer mServer;

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failed ones, so a server is not left running
        // into the next test.
        AppDriver.stopServer(mServer);
    }

    @Test
    public void saveSendsNothingUnchangedThePhoneWithTheChosenCountryAndShowsTheServersMessageOnThePhone() throws Exception {
        File data = copySampleData(mTemp.newFolder("data"));
        // The file api/PUT/profile/about.json is the answer to PUT /profile/about; this one
        // refuses the save with a 400 whose message the phone field should display.
        writeResponse(data, "api/PUT/profile/about.json",
                "{\"status\": 400, \"body\": {\"code\": \"wrongPhoneNumberFormat\", \"message\": \"Enter a phone number of 9 digits\"}}");
        mServer = AppDriver.startServer(data);
        ProfileEditActivity edit = openProfileEdit();
        waitForLoaded(edit);
        // The save button is looked up inside the edit toolbar because
        // toolbarWithButtonAndTitleButton is a shared id; the player profile screen uses it for
        // its follow button.
        View save = edit.findViewById(R.id.profile_edit_toolbar).findViewById(R.id.toolbarWithButtonAndTitleButton);

        // nothing changed: nothing goes out and the screen stays
        tap(save);
        // Letting queued work run first means any save request would already be recorded, so the
        // null check that follows proves that nothing was sent, not merely that nothing was sent
        // yet.
        idle();
        assertNull(findRequest(mServer, "PUT", "/profile/about"));
        assertFalse(edit.isFinishing());

        // another country and number: the phone goes with that country's code
        ((Spinner) edit.findViewById(R.id.profile_edit_country_spinner)).setSelection(2);
        // Index 2 of the country spinner plus the typed number gives "+420777 12 345": the
        // country's code is prefixed with no separator and the spaces are kept as typed.
        input(edit, R.id.profile_edit_phone_tiv).setText("777 12 345");
        tap(save);
        // The body is compared as an exact string, so it must hold only the changed phone field,
        // with no other profile values.
        assertEquals("{\"phone\":\"+420777 12 345\"}", awaitRequest(mServer, "PUT", "/profile/about").body);

        // the server refuses it: its message on the phone field, the screen stays for a correction
        AppDriver.waitUntil("the phone error", () -> "Enter a phone number of 9 digits".equals(String.valueOf(error(edit, R.id.profile_edit_phone_tiv))));
        assertFalse(edit.isFinishing());
        // After a refused save the loader overlay is gone and save is enabled again, so the user
        // can correct the number and retry.
        assertFalse(edit.findViewById(R.id.profile_edit_loader_overlay).isShown());
        assertTrue(save.isEnabled());
        input(edit, R.id.profile_edit_phone_tiv).setText("777 123 456");
        // Editing the field clears the server's message at once, before any new save.
        assertNull(error(edit, R.id.profile_edit_phone_tiv));

        // the "choose" row names no country: the phone goes without a code
        mServer.clearRequests();
        ((Spinner) edit.findViewById(R.id.profile_edit_country_spinner)).setSelection(0);
        // Requests were cleared above so that awaitRequest finds this new PUT rather than the
        // refused one. Index 0 is the "choose" row, so the number goes out with no country code.
        tap(save);
        assertEquals("{\"phone\":\"777 123 456\"}", awaitRequest(mServer, "PUT", "/profile/about").body);
    }

    @Test
    public void afterAFailedLoadAndItsRetryASuccessfulSaveStillClosesTheScreen() throws Exception {
        File data = copySampleData(mTemp.newFolder("data"));
        mServer = AppDriver.startServer(data);
        MainActivity main = openProfileTab(PLAYER, PLAYER_TOKEN);
        // The good header response is kept so it can be restored before the retry.
        String header = new String(java.nio.file.Files.readAllBytes(new File(data, "api/GET/profile/header/u1001.json").toPath()), "UTF-8");
        // Written after the profile tab has loaded, so only the header load made by the edit
        // screen receives the malformed body and fails.
        writeResponse(data, "api/GET/profile/header/u1001.json", "{\"body\": \"not a header\"}");
        tap(main.findViewById(R.id.profile_user_header).findViewById(R.id.header_button));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_profile_edit));
        ProfileEditActivity edit = AppDriver.follow(ProfileEditActivity.class);
        // The failed header load shows a "Download failed" alert whose positive button retries.
        AlertDialog failed = AppDriver.awaitLatestAlert("Download failed");
        // The good response is restored before tapping retry, which makes the retry succeed; the
        // server picks up the rewritten file without a restart.
        writeResponse(data, "api/GET/profile/header/u1001.json", header);
        tap(failed.getButton(DialogInterface.BUTTON_POSITIVE));
        // Exactly one countries request is expected, so the failed attempt must not have made one;
        // its arrival marks the retried load as complete.
        AppDriver.waitUntil("the profile loaded again", () -> count(mServer, "GET", "/profile/countries") == 1);
        waitForLoaded(edit);

        input(edit, R.id.profile_edit_position_tiv).setText("Key Account Manager");
        tap(edit.findViewById(R.id.profile_edit_toolbar).findViewById(R.id.toolbarWithButtonAndTitleButton));
        // Only the changed position goes out.
        assertEquals("{\"position\":\"Key Account Manager\"}", awaitRequest(mServer, "PUT", "/profile/about").body);
        // The success path still closes the screen even though this screen went through a failed
        // load and a retry first.
        AppDriver.waitUntil("the edit screen to close", edit::isFinishing);
    }

    @Test
    public void changePasswordShowsTheServersPasswordInvalidAndTooSimpleMessages() throws Exception {
        File data = copySampleData(mTemp.newFolder("data"));
        writeResponse(data, "api/POST/auth/password/change.json",
                "{\"status\": 400, \"body\": {\"code\": \"passwordInvalid\", \"message\": \"Your current password is not right\"}}");
        mServer = AppDriver.startServer(data);
        ProfileEditActivity edit = openProfileEdit();
        waitForLoaded(edit);
        tap(edit.findViewById(R.id.profile_edit_change_pass_btn));
        // follow returns the activity started by the tap, so its views can be read.
        ProfileEditChangePasswordActivity password = AppDriver.follow(ProfileEditChangePasswordActivity.class);
        View send = password.findViewById(R.id.change_password_btn);

        input(password, R.id.change_password_new_tiv).setText("n3w-Secret!");
        // A new password alone leaves send disabled; the old password is also required.
        assertFalse(send.isEnabled());
        input(password, R.id.change_password_old_tiv).setText("wrong-one");
        tap(send);
        // The body carries the old password first and the new one second, both exactly as typed.
        assertEquals("{\"oldPassword\":\"wrong-one\",\"newPassword\":\"n3w-Secret!\"}",
                awaitRequest(mServer, "POST", "/auth/password/change").body);
        // The server's passwordInvalid message appears on the new-password field, while the
        // old-password field only gets a single-space error that marks it without any text.
        AppDriver.waitUntil("the invalid password message",
                () -> "Your current password is not right".equals(String.valueOf(error(password, R.id.change_password_new_tiv))));
        assertEquals(" ", String.valueOf(error(password, R.id.change_password_old_tiv)));
        assertFalse(password.isFinishing());

        // typing clears the message; a too simple new password gets its own
        input(password, R.id.change_password_old_tiv).setText("secret123");
        // Typing into the old-password field also clears the message shown on the new-password
        // field.
        assertNull(error(password, R.id.change_password_new_tiv));
        // The response is rewritten while the server runs; the second send receives this
        // passwordTooSimple answer.
        writeResponse(data, "api/POST/auth/password/change.json",
                "{\"status\": 400, \"body\": {\"code\": \"passwordTooSimple\", \"message\": \"Use at least 8 characters with a digit\"}}");
        input(password, R.id.change_password_new_tiv).setText("abc");
        tap(send);
        // Waiting for the second request ensures the new answer is on its way before the message
        // check, which polls in turn.
        AppDriver.waitUntil("the second answer", () -> count(mServer, "POST", "/auth/password/change") == 2);
        AppDriver.waitUntil("the too simple message",
                () -> "Use at least 8 characters with a digit".equals(String.valueOf(error(password, R.id.change_password_new_tiv))));
        // Neither refusal closes the screen.
        assertFalse(password.isFinishing());
    }
}
