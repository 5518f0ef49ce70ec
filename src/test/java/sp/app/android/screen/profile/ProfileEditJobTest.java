/*
 * One Robolectric test walks through profile editing. It opens the edit screen from the profile
 * header menu, checks the loaded fields and changes the password on its own screen. It then picks
 * an avatar in the gallery, saves, and checks the request bodies. The gallery reads images from
 * MediaStoreWithPhotos, a ContentProvider registered under MediaStore.AUTHORITY, so install must
 * run before the gallery opens. The static helpers are package-private and hold the shared steps:
 * opening the editor, waiting for its load, reaching inputs and errors, and handing back results.
 */
package sp.app.android.screen.profile;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.photo_gallery.view.PhotoGalleryActivity;
import sp.app.android.screen.profile_edit.view.ProfileEditActivity;
import sp.app.android.screen.profile_edit_change_password.view.ProfileEditChangePasswordActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sp.app.android.AppDriver.awaitRequest;
import static sp.app.android.AppDriver.text;
import static sp.app.android.screen.profile.ProfileUi.PLAYER;
import static sp.app.android.screen.profile.ProfileUi.PLAYER_TOKEN;
import static sp.app.android.screen.profile.ProfileUi.openProfileTab;
import static sp.app.android.screen.profile.ProfileUi.row;
import static sp.app.android.screen.profile.ProfileUi.tap;
import static sp.app.android.screen.profile.ProfileUi.waitForItems;

/**
 * Edit profile, change the password, pick a new avatar and save, from the profile menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobTest {

    /**
     * Holds the photo files that install writes for each test.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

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
    public void editProfileChangePasswordNewAvatarAndSave() throws Exception {
        // Two photos are written; the returned file is the one the upload is expected to name.
        File photo = MediaStoreWithPhotos.install(mTemp.newFolder("Pictures"), 2);
        // Granted before opening the gallery so it may read external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ProfileEditActivity edit = openProfileEdit();
        awaitRequest(mServer, "GET", "/profile/about/u1001");
        awaitRequest(mServer, "GET", "/profile/countries");
        // The about data and the country list come from separate requests, so the test waits for
        // the loader to hide and the spinner to fill.
        waitForLoaded(edit);
        assertEquals("Anna Novak", text(edit.findViewById(R.id.profile_edit_name_tv).getRootView(), R.id.profile_edit_name_tv));
        assertEquals("900 111 222", input(edit, R.id.profile_edit_phone_tiv).getText().toString());
        assertEquals("Sales Representative", input(edit, R.id.profile_edit_position_tiv).getText().toString());
        assertEquals("North Region", input(edit, R.id.profile_edit_area_tiv).getText().toString());
        assertEquals("2016-03-01", input(edit, R.id.profile_edit_work_since_tiv).getText().toString());
        Spinner countries = edit.findViewById(R.id.profile_edit_country_spinner);
        // The country spinner holds 6 entries, with the saved one selected.
        assertEquals(6, countries.getCount());
        assertEquals("Slovakia (421)", countries.getSelectedItem().toString());
        assertEquals("Female", ((Spinner) edit.findViewById(R.id.profile_edit_sex_spinner)).getSelectedItem().toString());

        // change the password: the button waits for both fields
        tap(edit.findViewById(R.id.profile_edit_change_pass_btn));
        ProfileEditChangePasswordActivity password = AppDriver.follow(ProfileEditChangePasswordActivity.class);
        View send = password.findViewById(R.id.change_password_btn);
        // The send button stays off while either field is empty, including when only the old
        // password is filled.
        assertFalse(send.isEnabled());
        input(password, R.id.change_password_old_tiv).setText("secret123");
        assertFalse(send.isEnabled());
        input(password, R.id.change_password_new_tiv).setText("n3w-Secret!");
        tap(send);
        StandInServer.Request change = awaitRequest(mServer, "POST", "/auth/password/change");
        assertEquals("Bearer " + PLAYER_TOKEN, change.header("Authorization"));
        // The body carries the old and new passwords under oldPassword and newPassword.
        assertEquals("{\"oldPassword\":\"secret123\",\"newPassword\":\"n3w-Secret!\"}", change.body);
        AppDriver.waitUntil("the password screen to close", password::isFinishing);
        // Handing the result back lets the edit screen show its "Password changed" confirmation.
        returnResult(password, edit);
        AppDriver.waitUntil("the confirmation", () -> AppDriver.visibleTexts(edit).contains("Password changed"));

        // a new avatar from the gallery
        tap(edit.findViewById(R.id.profile_edit_change_btn));
        PhotoGalleryActivity gallery = AppDriver.follow(PhotoGalleryActivity.class);
        RecyclerView photos = waitForItems(gallery.getWindow().getDecorView(), R.id.photo_gallery_grid, 3);
        // The cell tapped must hold the file install returned, because the upload check below
        // expects that file name.
        tap(row(photos, 1));
        // The toolbar button confirms the choice and finishes the gallery.
        tap(gallery.findViewById(R.id.toolbarWithButtonAndTitleButton));
        assertTrue(gallery.isFinishing());
        returnResult(gallery, edit);

        // one changed field, then save
        input(edit, R.id.profile_edit_position_tiv).setText("Key Account Manager");
        tap(edit.findViewById(R.id.profile_edit_toolbar).findViewById(R.id.toolbarWithButtonAndTitleButton));
        StandInServer.Request about = awaitRequest(mServer, "PUT", "/profile/about");
        assertEquals("{\"position\":\"Key Account Manager\"}", about.body);
        StandInServer.Request avatar = awaitRequest(mServer, "PUT", "/files/avatar");
        assertEquals("Bearer " + PLAYER_TOKEN, avatar.header("Authorization"));
        // The avatar goes as multipart form data, with a part name built from the user id, the
        // chosen file name and an image/png content type.
        assertTrue(avatar.header("Content-Type").startsWith("multipart/form-data"));
        assertTrue(avatar.body, avatar.body.contains("name=\"user_avataru1001\"; filename=\"" + photo.getName() + "\""));
        assertTrue(avatar.body.contains("Content-Type: image/png"));
        AppDriver.waitUntil("the edit screen to close", edit::isFinishing);
    }

    static ProfileEditActivity openProfileEdit() {
        MainActivity main = openProfileTab(PLAYER, PLAYER_TOKEN);
        // The header button opens a popup menu, taken here as the application's latest popup
        // window.
        tap(main.findViewById(R.id.profile_user_header).findViewById(R.id.header_button));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(R.id.menu_profile_edit));
        // Choosing the item closes the menu before the edit screen starts.
        assertFalse(menu.isShowing());
        return AppDriver.follow(ProfileEditActivity.class);
    }

    static void waitForLoaded(ProfileEditActivity edit) {
        // Both conditions are needed: the loader hides once loading ends, and the spinner count
        // shows the countries arrived.
        AppDriver.waitUntil("the profile to edit", () -> !edit.findViewById(R.id.profile_edit_loader).isShown()
                && ((Spinner) edit.findViewById(R.id.profile_edit_country_spinner)).getCount() > 0);
    }

    static EditText input(Activity activity, int textInputViewId) {
        // Text input views are compound, and the EditText sits at the child id textInputEdt.
        return activity.findViewById(textInputViewId).findViewById(R.id.textInputEdt);
    }

    static CharSequence error(Activity activity, int textInputViewId) {
        // getError returns the TextInputLayout's current error, null when none is set.
        return ((TextInputLayout) activity.findViewById(textInputViewId).findViewById(R.id.textInputTil)).getError();
    }

    /**
     * Hands a finished screen's result back to the screen that started it, as the system does.
     */
    static void returnResult(Activity finished, Activity caller) {
        // The finished screen must already be finishing; after the result is delivered,
        // ProfileUi.idle runs before the caller's state is checked.
        assertTrue(finished.isFinishing());
        AppDriver.returnResult(caller, finished);
        ProfileUi.idle();
    }

    /**
     * The device's media store with a few photos in it, for the gallery.
     */
    public static class MediaStoreWithPhotos extends ContentProvider {

        /**
         * Static because Robolectric creates the provider instance itself; install sets this
         * folder before any query reads it.
         */
        private static File sFolder;

        /**
         * Writes count 8×8 PNG files named IMG_000<i>.png. Up to 9 files their names sort in
         * number order, which the ids in query rely on.
         */
        static File install(File folder, int count) throws IOException {
            sFolder = folder;
            File first = null;
            for (int i = 1; i <= count; i++) {
                File file = new File(folder, "IMG_000" + i + ".png");
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                if (first == null) {
                    first = file;
                }
            }
            // Registered under the media store authority, so image queries through the content
            // resolver reach this provider.
            Robolectric.buildContentProvider(MediaStoreWithPhotos.class).create(MediaStore.AUTHORITY);
            // the gallery lists the newest id first, so the first cell holds the last photo
            return new File(folder, "IMG_000" + count + ".png");
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only _ID and DATA are offered; the projection, selection and sort order passed in
            // are not used.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            // Only the external images URI gets rows; any other URI gets an empty cursor.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                File[] files = sFolder.listFiles();
                // Files are sorted by name and given ids 1 to n in that order, so with two photos
                // IMG_0002.png has the highest id.
                java.util.Arrays.sort(files);
                for (int i = 0; i < files.length; i++) {
                    cursor.addRow(new Object[]{i + 1, files[i].getAbsolutePath()});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing is stored: type lookups and inserts return null, and deletes and updates
            // report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
