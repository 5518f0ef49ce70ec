/*
 * Runs the mission proof screen end to end from the missions tab under Robolectric, as the player
 * u1001 against a StandInServer serving the sample data. setUp writes two small JPEG files as the
 * media store's photos and registers MediaStoreRows under the media store authority, so the photo
 * gallery reads those rows. The SystemMediaScanner shadow adds each file the app scans to the same
 * rows and reports it back with a matching id. Location goes through a GpsModuleImpl that
 * gpsModuleOf() plants in the screen's model, which lets handLocation() call its callback with a
 * fixed position. Screens are chained with AppDriver.follow() and MissionsDriver.returnResult(),
 * which is used to pass a finished screen's result to the screen that opened it.
 */
package sp.app.android.screen.mission_confirmation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.GpsModuleImpl;
import sp.app.android.mvp.BasePresenterImpl;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.mission_confirmation.view.MissionConfirmationActivity;
import sp.app.android.screen.missions.MissionsDriver;
import sp.app.android.screen.missions_details.view.MissionsDetailsActivity;
import sp.app.android.screen.photo_gallery.view.PhotoGalleryActivity;
import sp.app.android.view.TextWithIconView;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sp.app.android.AppDriver.awaitRequest;
import static sp.app.android.screen.missions.MissionsDriver.requests;

/**
 * Proof of a mission execution (note, address, photos from the media store or the camera)
 * sent as a new execution, an existing execution edited, and the screen's checks on the way.
 * The host has no media store and no media scanner that calls back: the test stands in for both
 * (MediaStore rows, a scanner that indexes the file it is given).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MissionConfirmationJobTest.SystemMediaScanner.class)
public class MissionConfirmationJobTest {

    /**
     * The player's id and token from the sample users, used to start the main screen in every
     * test.
     */
    private static final String PLAYER = "u1001";
    private static final String TOKEN = "token-player-4f1c9a";

    private StandInServer mServer;
    /**
     * Used for permission grants, the app's file folders and the location service.
     */
    private Application mApp;
    /**
     * The two media store photos written in setUp; with ids from 11, shop1 gets 11 and shop2 gets
     * 12.
     */
    private File mShop1;
    private File mShop2;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        mApp = RuntimeEnvironment.getApplication();
        // ROWS is static and outlives a test, so clearing it first limits each test's media store
        // to the two photos below plus whatever that test scans.
        MediaStoreRows.ROWS.clear();
        File camera = new File(mApp.getExternalFilesDir(null), "DCIM");
        // Added in this order, shop1 is row 0 and shop2 is row 1.
        mShop1 = MediaStoreRows.add(jpeg(new File(camera, "shop1.jpg")));
        mShop2 = MediaStoreRows.add(jpeg(new File(camera, "shop2.jpg")));
        // Registering under MediaStore.AUTHORITY routes the app's media store queries to
        // MediaStoreRows.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(mServer);
    }

    @Test
    public void playerSendsProofWithNoteAddressAndPhotos() throws Exception {
        // All four permissions are granted up front, so no permission request interrupts this
        // test.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        MissionsDriver.openMissionsTab(main);
        MissionsDetailsActivity details = openDetails(main);
        MissionConfirmationActivity proof = confirmExecution(details);
        // The proof screen gets the mission id m1 in its intent.
        assertEquals("m1", proof.getIntent().getStringExtra("key_mission_id"));
        assertTrue(AppDriver.visibleTexts(proof).containsAll(List.of("Add location", "Add picture (0)", "Add a note")));

        // The note and the address are required, the picture is not.
        send(proof);
        // Sending with nothing entered shows both required-field errors and leaves the picture
        // count at 0.
        assertTrue(AppDriver.visibleTexts(proof).containsAll(List.of("Location is required", "A note is required", "Add picture (0)")));
        // A refused send makes no request.
        assertTrue(requests(mServer, "POST", "/files/mission/m1/execution").isEmpty());

        noteField(proof).setText("Visited Dr. Max");

        // Play services' own availability check runs, and shows its dialog on this host.
        GpsModuleImpl gps = gpsModuleOf(proof);
        methodRow(proof, 0).performClick();
        // On this host the Play services check shows its own dialog; the test dismisses it and
        // goes on.
        Dialog playServices = ShadowDialog.getLatestDialog();
        assertTrue(MissionsDriver.texts(playServices).toString(),
                MissionsDriver.texts(playServices).stream().anyMatch(text -> text.contains("Google Play services")));
        playServices.dismiss();
        handLocation(gps, 48.1486, 17.1077, 12f);
        // The reverse geocoding request carries the handed coordinates in its query and has an
        // empty body.
        assertEquals("", awaitRequest(mServer, "GET", "/geocode?lat=48.1486&lon=17.1077").body);
        AppDriver.waitUntil("the address", () -> AppDriver.visibleTexts(proof).contains("Obchodna 12, 811 06 Bratislava, Slovakia"));
        // Once an address is set, the location row is disabled.
        assertFalse(methodRow(proof, 0).isEnabled());

        // Photos: one from the camera, one from the media store.
        methodRow(proof, 1).performClick();
        PhotoGalleryActivity gallery = AppDriver.follow(PhotoGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.photo_gallery_grid);
        // Three cells: the camera cell at position 0 and the two media store photos.
        AppDriver.waitUntil("the gallery", () -> grid.getChildCount() == 3);
        String taken = takePhoto(gallery);
        // The scanner shadow adds the new photo to the rows, so the grid grows to four.
        AppDriver.waitUntil("the new photo", () -> grid.getAdapter().getItemCount() == 4);
        // Gives the grid time to lay out the new holders before they are clicked.
        MissionsDriver.idle(200);
        // As the asserted paths show, position 1 holds the new photo and position 3 holds shop1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(AppDriver.visibleTexts(gallery).contains("Done (2)"));
        // The toolbar button confirms the choice and sets the gallery's result with the chosen
        // paths.
        gallery.findViewById(R.id.photo_gallery_toolbar).findViewById(R.id.toolbarWithButtonAndTitleButton).performClick();
        assertEquals(List.of(taken, mShop1.getAbsolutePath()), shadowOf(gallery).getResultIntent().getStringArrayListExtra("chosen_photos_paths"));
        MissionsDriver.returnResult(gallery, proof);
        RecyclerView rows = proof.findViewById(R.id.mission_confirmation_photos_container);
        // Three items hold the two chosen photos.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(AppDriver.visibleTexts(proof).contains("Add picture (2)"));

        // Only requests from this send onward stay recorded.
        mServer.clearRequests();
        send(proof);
        StandInServer.Request sent = awaitRequest(mServer, "POST", "/files/mission/m1/execution");
        assertEquals("Bearer " + TOKEN, sent.header("Authorization"));
        // A multipart body with a generated boundary.
        assertTrue(sent.header("Content-Type"), sent.header("Content-Type").startsWith("multipart/form-data; boundary="));
        assertTrue(sent.body.contains("Content-Disposition: form-data; name=\"NewExecutionRequestBody\"\r\n"));
        // The JSON part holds the note and the location; the accuracy of 12f is written as 12.
        assertTrue(sent.body.contains("{\"text\":\"Visited Dr. Max\",\"location\":{\"name\":\"Obchodna 12, 811 06 Bratislava, Slovakia\","
                + "\"lat\":48.1486,\"lon\":17.1077,\"accuracy\":12}}"));
        // Photos are numbered from artifacts1 in the chosen order: first the camera photo, with
        // its file name and exact byte length, then shop1.
        assertTrue(sent.body.contains("Content-Disposition: form-data; name=\"artifacts1\"; filename=\"" + new File(taken).getName()
                + "\"\r\nContent-Type: image/jpeg\r\nContent-Length: " + new File(taken).length()));
        assertTrue(sent.body.contains("Content-Disposition: form-data; name=\"artifacts2\"; filename=\"shop1.jpg\"\r\nContent-Type: image/jpeg"));
        // Once the server has taken the execution, the screen closes by itself with RESULT_OK for
        // its caller.
        AppDriver.waitUntil("the proof screen to close", proof::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(proof).getResultCode());

        mServer.clearRequests();
        // Given that result, the details screen reloads mission m1 and reports RESULT_OK in turn.
        MissionsDriver.returnResult(proof, details);
        awaitRequest(mServer, "GET", "/mission/m1");
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    /**
     * Editing sends only what changed: unchanged proof closes without a request; removing the
     * required picture is refused until another is added (through the storage permission
     * request); the update carries the new note, no location and the removed picture's id.
     */
    @Test
    public void editingAnExecutionSendsOnlyWhatChanged() throws Exception {
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        MissionsDriver.openMissionsTab(main);
        // Swipes the cards to the mission shown as 2 of 7, whose last execution is edited below.
        MissionsDriver.swipeCards(main, false, "Mission 2 of 7");
        MissionsDetailsActivity details = openDetails(main);

        MissionConfirmationActivity proof = editLastExecution(details);
        // The edit screen starts filled with the execution's note, its address and one picture.
        assertTrue(AppDriver.visibleTexts(proof).containsAll(List.of("Second demo, two pharmacists attended.", "Obchodna 12, Bratislava", "Add picture (1)")));
        // The kept photo loads from the server, as on the details screen.
        RecyclerView keptRows = proof.findViewById(R.id.mission_confirmation_photos_container);
        keptRows.scrollToPosition(1);
        MissionsDriver.idle(200);
        View kept = keptRows.findViewHolderForAdapterPosition(1).itemView;
        AppDriver.waitUntil("the kept photo", () -> kept.findViewById(R.id.mission_confirmation_photo_item_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, kept.findViewById(R.id.mission_confirmation_photo_item_error_container).getVisibility());
        // The kept photo is fetched with the player's token.
        assertEquals("Bearer " + TOKEN, awaitRequest(mServer, "GET", "/images/executions/e22-1.png").header("Authorization"));
        send(proof);
        AppDriver.waitUntil("the unchanged proof to close", proof::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(proof).getResultCode());
        // An unchanged proof closes with RESULT_OK and sends no PUT.
        assertTrue(requests(mServer, "PUT", "/files/mission/execution/e22").isEmpty());
        MissionsDriver.returnResult(proof, details);

        MissionConfirmationActivity edit = editLastExecution(details);
        noteField(edit).setText("Second demo, three pharmacists attended.");
        RecyclerView rows = edit.findViewById(R.id.mission_confirmation_photos_container);
        rows.scrollToPosition(1);
        MissionsDriver.idle(200);
        // The close icon on the kept photo removes that photo from the proof.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mission_confirmation_photo_item_close).performClick();
        send(edit);
        // With its only picture removed, the proof is refused.
        assertTrue(AppDriver.visibleTexts(edit).contains("A picture is required"));

        methodRow(edit, 1).performClick();
        // This test never granted storage access, so tapping the picture row asks for
        // READ_EXTERNAL_STORAGE alone.
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test grants the permission and delivers the granted result itself, which opens the
        // gallery.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        PhotoGalleryActivity gallery = AppDriver.follow(PhotoGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.photo_gallery_grid);
        AppDriver.waitUntil("the gallery", () -> grid.getChildCount() == 3);
        // Position 1 is shop2 here, as the file name in the sent body shows.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        gallery.findViewById(R.id.photo_gallery_toolbar).findViewById(R.id.toolbarWithButtonAndTitleButton).performClick();
        MissionsDriver.returnResult(gallery, edit);

        send(edit);
        StandInServer.Request sent = awaitRequest(mServer, "PUT", "/files/mission/execution/e22");
        // The update holds only the changed note and the removed picture's id a223; the unchanged
        // address is left out.
        assertTrue(sent.body.contains("{\"text\":\"Second demo, three pharmacists attended.\",\"deleted\":[\"a223\"]}"));
        // The new picture is artifacts1, numbered from 1 as in a new execution.
        assertTrue(sent.body.contains("name=\"artifacts1\"; filename=\"shop2.jpg\""));
        AppDriver.waitUntil("the proof screen to close", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /**
     * Leaving: with nothing entered the screen closes at once, with a note it asks first. The
     * address: with location services off the no-GPS dialog leads to the settings; a found
     * address can be removed, and is then required again.
     */
    @Test
    public void leavingAsksFirstAndTheAddressCanBeRemoved() throws Exception {
        MainActivity main = AppDriver.startAs(PLAYER, TOKEN);
        MissionsDriver.openMissionsTab(main);
        MissionsDetailsActivity details = openDetails(main);

        MissionConfirmationActivity empty = confirmExecution(details);
        tapClose(empty);
        // An empty proof closes at once, without a dialog.
        assertTrue(empty.isFinishing());

        MissionConfirmationActivity proof = confirmExecution(details);
        LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, the location tap shows the no-GPS dialog instead of asking for
        // a position.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        methodRow(proof, 0).performClick();
        AlertDialog noGps = (AlertDialog) MissionsDriver.awaitDialog("Location is off");
        assertEquals(List.of("Location is off", "Turn on location to add your address to the mission.", "Cancel", "Settings"), MissionsDriver.texts(noGps));
        // The positive button is Settings, and it starts the location source settings screen.
        noGps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MissionsDriver.idle(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(proof).getNextStartedActivity().getAction());

        // With GPS on again, the next tap goes on to the Play services check.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsModuleImpl gps = gpsModuleOf(proof);
        methodRow(proof, 0).performClick();
        // That dialog is dismissed, as in the first test, before the location is handed in.
        ShadowDialog.getLatestDialog().dismiss();
        handLocation(gps, 48.7164, 21.2611, 30f);
        awaitRequest(mServer, "GET", "/geocode?lat=48.7164&lon=21.2611");
        View address = proof.findViewById(R.id.mission_confirmation_location_verification_method_container);
        AppDriver.waitUntil("the address", () -> address.getVisibility() == View.VISIBLE);
        proof.findViewById(R.id.mission_confirmation_location_remove_btn).performClick();
        // Removing the address hides it and enables the location row again.
        assertEquals(View.GONE, address.getVisibility());
        assertTrue(methodRow(proof, 0).isEnabled());
        noteField(proof).setText("Visited two stores");
        send(proof);
        // With the address gone and a note entered, sending asks for the location again.
        assertTrue(AppDriver.visibleTexts(proof).contains("Location is required"));

        tapClose(proof);
        // Because a note is entered, closing opens the cancel dialog fragment instead of
        // finishing.
        Dialog giveUp = MissionsDriver.dialogFragment(proof, "MISSION_CONFIRMATION_CANCEL_DIALOG");
        assertEquals(List.of("Leave this job?", "What you wrote down will be lost.", "Continue", "Give up"), MissionsDriver.texts(giveUp));
        // The negative button is Continue, so the screen stays open.
        giveUp.findViewById(R.id.confirmationDialogNegativeButton).performClick();
        MissionsDriver.idle(200);
        assertFalse(proof.isFinishing());
        tapClose(proof);
        // The positive button is Give up: the screen finishes with RESULT_CANCELED.
        MissionsDriver.dialogFragment(proof, "MISSION_CONFIRMATION_CANCEL_DIALOG").findViewById(R.id.confirmationDialogPositiveButton).performClick();
        assertTrue(proof.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(proof).getResultCode());
        // No request to any /files/mission path was sent during the whole test.
        assertTrue(mServer.requests().stream().noneMatch(r -> r.path.startsWith("/files/mission")));
    }

    private static MissionsDetailsActivity openDetails(MainActivity main) {
        // Opens the details of the mission on the front card and waits until its list is shown.
        main.findViewById(R.id.missionsCheckDetailsBtn).performClick();
        MissionsDetailsActivity details = AppDriver.follow(MissionsDetailsActivity.class);
        AppDriver.waitUntil("the mission", () -> details.findViewById(R.id.missions_details_recycler_view).getVisibility() == View.VISIBLE);
        return details;
    }

    private static MissionConfirmationActivity confirmExecution(MissionsDetailsActivity details) {
        // The confirm button on the details screen opens a new, empty proof screen.
        details.findViewById(R.id.missions_details_confirm_execution_btn).performClick();
        return AppDriver.follow(MissionConfirmationActivity.class);
    }

    /** Taps Edit on the last execution card of the details list. */
    private static MissionConfirmationActivity editLastExecution(MissionsDetailsActivity details) {
        RecyclerView list = details.findViewById(R.id.missions_details_recycler_view);
        // Scrolls to the last item so its card is laid out; the last laid-out child is then taken
        // as that card.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        MissionsDriver.idle(200);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.mission_details_execution_card_edit_btn).performClick();
        MissionConfirmationActivity proof = AppDriver.follow(MissionConfirmationActivity.class);
        // Gives the edit screen time to fill its fields before callers read them.
        MissionsDriver.idle(200);
        return proof;
    }

    private static void send(MissionConfirmationActivity proof) {
        // The toolbar's title button sends the proof; the idle gives validation messages or the
        // request time to start.
        proof.findViewById(R.id.mission_confirmation_toolbar).findViewById(R.id.toolbarWithButtonAndTitleButton).performClick();
        MissionsDriver.idle(100);
    }

    /** The toolbar's close (navigation) icon. */
    private static void tapClose(MissionConfirmationActivity proof) {
        // The navigation icon has no id to look up, so it is found as the toolbar's first
        // ImageButton child.
        ViewGroup toolbar = proof.findViewById(R.id.mission_confirmation_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                MissionsDriver.idle(100);
                return;
            }
        }
        throw new AssertionError("no close icon");
    }

    private static TextView noteField(MissionConfirmationActivity proof) {
        return proof.findViewById(R.id.mission_confirmation_edit_text);
    }

    /** The verification method rows at the bottom: 0 is the location, 1 the picture. */
    private static TextWithIconView methodRow(MissionConfirmationActivity proof, int index) {
        // Each row is a child of one container, and the clickable view is the text_with_left_icon
        // inside it.
        ViewGroup methods = proof.findViewById(R.id.mission_confirmation_verification_methods_container);
        return methods.getChildAt(index).findViewById(R.id.text_with_left_icon);
    }

    /**
     * The screen's model makes a new GpsModuleImpl on each use (it never keeps one); the test
     * hands it one to keep, so that it can reach the location callback the screen's tap sets up.
     */
    private static GpsModuleImpl gpsModuleOf(MissionConfirmationActivity proof) throws Exception {
        // The presenter's model holds the field mGpsModule, and reflection replaces it with the
        // planted module.
        Object model = ((BasePresenterImpl<?, ?, ?>) proof.getPresenter()).getModel();
        GpsModuleImpl gps = new GpsModuleImpl();
        Field field = model.getClass().getDeclaredField("mGpsModule");
        field.setAccessible(true);
        field.set(model, gps);
        return gps;
    }

    /** What the fused location provider would deliver to the module's callback. */
    private static void handLocation(GpsModuleImpl gps, double lat, double lon, float accuracy) throws Exception {
        // The provider name only labels the Location; the screen uses the latitude, longitude and
        // accuracy.
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        // The tap must already have set this callback; the test then calls it with a result
        // holding one location.
        Field field = GpsModuleImpl.class.getDeclaredField("mLocationCallback");
        field.setAccessible(true);
        ((LocationCallback) field.get(gps)).onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    /**
     * Taps the camera cell: the app asks the camera for a photo with request code 10000 and a
     * FileProvider Uri; the camera writes the photo there and answers RESULT_OK.
     */
    private String takePhoto(PhotoGalleryActivity gallery) throws IOException {
        RecyclerView grid = gallery.findViewById(R.id.photo_gallery_grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(10000, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://sp.app.android.fileprovider/pictures/", output.toString().substring(0, 47));
        // The Uri's last segment names the file in the app's external Pictures folder.
        File photo = new File(mApp.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The app creates the file before starting the camera, and the test only writes its
        // contents.
        assertTrue(photo.exists());
        jpeg(photo);
        // The answer carries no data intent, so the app must find the photo at the path it gave.
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return photo.getAbsolutePath();
    }

    private static File jpeg(File file) throws IOException {
        // Creates the DCIM or Pictures folder when it is missing.
        file.getParentFile().mkdirs();
        // A small bitmap in a single colour, saved as JPEG at quality 90, gives a real image file
        // with a nonzero length for the multipart check.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's media store: image rows (_id, _data) of the external volume. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static, so the provider instance and the scanner shadow share one list; a path's place
         * in it gives its id.
         */
        static final List<String> ROWS = new ArrayList<>();

        static File add(File file) {
            ROWS.add(file.getAbsolutePath());
            return file;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns a cursor with both columns, but only the external images Uri
            // gets rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < ROWS.size(); i++) {
                    // Ids start at 11: row 0 gets 11 and row 1 gets 12.
                    cursor.addRow(new Object[]{11 + i, ROWS.get(i)});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only queries are served; insert, delete and update change nothing and return null or 0.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The system's media scanner: indexes the scanned files and reports each one back. */
    @Implements(MediaScannerConnection.class)
    public static class SystemMediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Each path is added before its callback, so the id it reports already counts it.
            for (String path : paths) {
                MediaStoreRows.add(new File(path));
                if (callback != null) {
                    // 10 + size matches the query's 11 + index: with shop1 and shop2 in place, a
                    // scanned photo makes the size 3 and gets id 13, which is 11 + 2 for its row.
                    callback.onScanCompleted(path, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(10 + MediaStoreRows.ROWS.size())));
                }
            }
        }
    }
}
