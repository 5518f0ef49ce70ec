/*
 * One Robolectric test walks the profile menu: About with its version, developer link, three PDF
 * documents and licences, then Contact and Log out. setUp starts a StandInServer on the sample
 * data; tearDown destroys screens through Ui and then stops the server. openMenu clicks the
 * profile header button and then finds the popup item through Ui.inWindows. openDocument opens a
 * row, checks the token on the file request, waits for the page count and finishes the viewer, so
 * the next call starts from About again.
 */
package sp.app.android.screen.platform;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.about.view.AboutActivity;
import sp.app.android.screen.document_viewer.view.DocumentViewerActivity;
import sp.app.android.screen.licenses.view.LicensesActivity;
import sp.app.android.screen.login.view.LoginActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.util.IntentUtils;
import sp.app.android.util.SharedAppContext;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * About from the profile menu (version, developer's site, terms, privacy, manual,
 * licences), contact and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    /**
     * Used to log in and expected back in the Authorization header of each document request.
     */
    private static final String TOKEN = "token-player-4f1c9a";

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        Ui.destroyScreens();
        AppDriver.stopServer(mServer);
    }

    private static void openMenu(MainActivity main, int item) {
        main.findViewById(R.id.profile_user_header).findViewById(R.id.header_button).performClick();
        // The menu item is looked up through Ui.inWindows, not through main.findViewById.
        Ui.inWindows(item).performClick();
    }

    /**
     * Opens a document from About and waits until the viewer shows its first page.
     */
    private void openDocument(AboutActivity about, int row, String path, int pages) {
        about.findViewById(row).performClick();
        DocumentViewerActivity viewer = AppDriver.follow(DocumentViewerActivity.class);
        // awaitRequest returns the recorded request, so its header can be checked.
        assertEquals("Bearer " + TOKEN, AppDriver.awaitRequest(mServer, "GET", path).header("Authorization"));
        PDFView pdf = viewer.findViewById(R.id.document_viewer_content);
        // The expected page count comes from the caller: 1 for terms and privacy, 2 for the
        // manual.
        AppDriver.waitUntil(path + " shown", () -> pdf.getPageCount() == pages);
        // The viewer opens on the first page, index 0.
        assertEquals(0, pdf.getCurrentPage());
        assertEquals(View.GONE, viewer.findViewById(R.id.document_viewer_loader).getVisibility());
        // Finishing the viewer returns to About before the next document row is clicked.
        viewer.finish();
    }

    @Test
    public void aboutShowsTheAppAndItsDocumentsThenContactAndLogOut() {
        MainActivity main = AppDriver.startAs("u1001", TOKEN);
        main.findViewById(R.id.tab_profile).performClick();
        // Waits for the profile header to load before its button is used.
        AppDriver.awaitRequest(mServer, "GET", "/profile/header/u1001");

        openMenu(main, R.id.menu_profile_about);
        AboutActivity about = AppDriver.follow(AboutActivity.class);
        List<String> version = AppDriver.texts(about.findViewById(R.id.about_version));
        // The version is the last text in the view.
        assertEquals("1.2.3", version.get(version.size() - 1));

        about.findViewById(R.id.about_developer).performClick();
        // nextIntent returns the intent the click started, here a view of the developer's site.
        Intent site = AppDriver.nextIntent();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("https://www.developer.example/"), site.getData());

        openDocument(about, R.id.about_terms_of_use, "/files/terms.pdf", 1);
        openDocument(about, R.id.about_privacy, "/files/privacy.pdf", 1);
        openDocument(about, R.id.about_app_manual, "/files/manual.pdf", 2);

        about.findViewById(R.id.about_licences).performClick();
        LicensesActivity licenses = AppDriver.follow(LicensesActivity.class);
        RecyclerView list = licenses.findViewById(R.id.licenses_recyclerview);
        // Seven rows: an introduction row followed by six entries, the first of which is Gson.
        assertEquals(7, list.getAdapter().getItemCount());
        List<String> rows = AppDriver.texts(list);
        assertEquals("This app uses the following open source software.", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("Gson\n"));
        licenses.finish();
        // Finishing both screens returns to main for the remaining menu items.
        about.finish();

        openMenu(main, R.id.menu_profile_contact);
        Intent mail = AppDriver.nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address and subject must equal the IntentUtils constants, so changing those changes
        // what this test expects.
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(IntentUtils.CONTACT_EMAIL, mail.getData().getSchemeSpecificPart());
        assertEquals(IntentUtils.CONTACT_SUBJECT, mail.getStringExtra(Intent.EXTRA_SUBJECT));

        openMenu(main, R.id.menu_profile_logout);
        Intent login = AppDriver.nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exactly these two flags, so the login screen opens in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        UserDataStorage storage = SharedAppContext.getServiceProvider().getService(R.id.module_user_data_storage);
        // Logging out clears the stored session token.
        assertNull(storage.getSessionToken());
        // Launching the recorded intent checks that the login screen actually shows its email
        // field.
        LoginActivity loginScreen = AppDriver.launch(LoginActivity.class, login);
        assertTrue(loginScreen.findViewById(R.id.loginEmailView).isShown());
    }
}
