/*
 * Robolectric tests cover the dialogs shown for failed requests: a 401 with no body, a 401 without
 * a known code, a refused connection while fetching a PDF, and a PDF body that cannot be read.
 * startServer copies the sample data into a temp folder, optionally overriding one response file,
 * and keeps that folder in mData so a test can edit a file or restart the server on it. Each test
 * logs in, reaches the failing call through a tab or About, waits for the alert by its title and
 * presses the positive button.
 */
package sp.app.android.screen.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.about.view.AboutActivity;
import sp.app.android.screen.document_viewer.view.DocumentViewerActivity;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.view.MultimediaDoubleTextWithLeftIconView;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs a failed request shows, a failed PDF fetch among them, and what their buttons do.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogsTest {

    /**
     * Session token for logging in as u1001.
     */
    private static final String TOKEN = "token-player-4f1c9a";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Kept so a test can delete an override or restart the server on the same data.
     */
    private File mData;
    private StandInServer mServer;

    @After
    public void tearDown() {
        Ui.destroyScreens();
        // Guarded because startServer can throw before mServer is set.
        if (mServer != null) {
            AppDriver.stopServer(mServer);
        }
    }

    /**
     * Starts the stand-in on a copy of the sample data in which the given response file (path
     * under the data folder) holds the given text.
     */
    private void startServer(String... responseFile) throws IOException {
        // The arguments are used as a response path followed by its text, for example
        // "api/GET/stats.json" and "{\"status\": 401}"; with none, the sample data is used as it
        // is.
        mData = AppDriver.copySampleData(mTemp.newFolder("data"), responseFile);
        mServer = AppDriver.startServer(mData);
    }

    private static AboutActivity openAbout(MainActivity main) {
        // Profile tab, then header button, then the About item in the popup menu.
        main.findViewById(R.id.tab_profile).performClick();
        main.findViewById(R.id.profile_user_header).findViewById(R.id.header_button).performClick();
        Ui.inWindows(R.id.menu_profile_about).performClick();
        return AppDriver.follow(AboutActivity.class);
    }

    @Test
    public void unauthorizedWithoutBodyShowsLoggedOutDialogThenLoginInANewTask() throws Exception {
        // The statistics of the profile page answer 401 with no body.
        startServer("api/GET/stats.json", "{\"status\": 401}");
        MainActivity main = AppDriver.startAs("u1001", TOKEN);
        main.findViewById(R.id.tab_profile).performClick();
        // Waits until the profile tab has actually made the failing stats request.
        AppDriver.awaitRequest(mServer, "GET", "/stats");

        AlertDialog dialog = AppDriver.awaitLatestAlert(main.getString(R.string.logged_in_another_device_dialog_title));
        assertTrue(Ui.texts(dialog).contains(main.getString(R.string.logged_in_another_device_dialog_msg)));
        // Confirming sends the player to login in a cleared task and finishes main.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = AppDriver.nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(main.isFinishing());
    }

    @Test
    public void unauthorizedWithoutAKnownCodeShowsTheServerErrorDialog() throws Exception {
        // A body with only a message and no code gives the generic server-error dialog instead of
        // the logged-out one.
        startServer("api/GET/stats.json", "{\"status\": 401, \"body\": {\"message\": \"Session ended\"}}");
        MainActivity main = AppDriver.startAs("u1001", TOKEN);
        main.findViewById(R.id.tab_profile).performClick();
        AppDriver.awaitRequest(mServer, "GET", "/stats");

        AlertDialog dialog = AppDriver.awaitLatestAlert(main.getString(R.string.rest_error_server_title));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming only closes the dialog.
        AppDriver.waitUntil("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void refusedConnectionShowsNoInternetAndComingBackFromSettingsAsksAgain() throws Exception {
        // No override: the terms are fetchable until the server stops.
        startServer();
        MainActivity main = AppDriver.startAs("u1001", TOKEN);
        AboutActivity about = openAbout(main);

        // Nothing listens any more: the terms cannot be fetched.
        mServer.stop();
        about.findViewById(R.id.about_terms_of_use).performClick();
        DocumentViewerActivity viewer = AppDriver.follow(DocumentViewerActivity.class);
        AlertDialog dialog = AppDriver.awaitLatestAlert(viewer.getString(R.string.rest_error_no_internet_title));
        // The dialog also offers a close button.
        assertTrue(Ui.texts(dialog).contains(viewer.getString(R.string.rest_error_no_internet_close)));

        // Settings opens the system's Wi-Fi settings; coming back asks for the terms again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = AppDriver.nextIntent();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        // Restarted on the same data before the result is delivered, so the repeated fetch can
        // succeed.
        mServer = AppDriver.startServer(mData);
        // Even a cancelled result from settings triggers the new request.
        shadowOf(viewer).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppDriver.awaitRequest(mServer, "GET", "/files/terms.pdf");
        PDFView pdf = viewer.findViewById(R.id.document_viewer_content);
        AppDriver.waitUntil("the terms", () -> pdf.getPageCount() == 1);
    }

    @Test
    public void failedReadOffersRetryWhichAsksAgain() throws Exception {
        // The product guide arrives as a body that cannot be read (gzip announced, not sent).
        String guide = "api/GET/files/documents/product-guide.pdf.json";
        // Announces gzip but sends plain text, so the body cannot be read.
        startServer(guide, "{\"headers\": {\"Content-Encoding\": \"gzip\"}, \"body\": \"not a PDF\"}");

        MainActivity main = AppDriver.startAs("u1001", TOKEN);
        main.findViewById(R.id.tab_social).performClick();
        AppDriver.awaitText(main, "Product guide");
        // Finds the row view of that class carrying the text and clicks it.
        Ui.find(main.findViewById(R.id.social_list), MultimediaDoubleTextWithLeftIconView.class, "Product guide").performClick();
        DocumentViewerActivity viewer = AppDriver.follow(DocumentViewerActivity.class);
        AlertDialog dialog = AppDriver.awaitLatestAlert(viewer.getString(R.string.rest_error_get_title));
        // Exactly one request before the retry, so a failed read is not retried automatically.
        assertEquals(1, AppDriver.count(mServer, "GET", "/files/documents/product-guide.pdf"));
        PDFView pdf = viewer.findViewById(R.id.document_viewer_content);
        // Nothing is shown after the failure.
        assertEquals(0, pdf.getPageCount());

        // Retry asks again; now the guide arrives.
        assertTrue(new File(mData, guide).delete());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the guide", () -> pdf.getPageCount() == 2);
        assertFalse(dialog.isShowing());
        // Retry made exactly one more request.
        assertEquals(2, AppDriver.count(mServer, "GET", "/files/documents/product-guide.pdf"));
    }
}
