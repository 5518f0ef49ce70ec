package sp.app.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sp.log.android.SpLog;

/**
 * Starts other apps: mail, dialer and the camera.
 */
public final class IntentUtils {

    private static final String TAG = IntentUtils.class.getSimpleName();

    public static final String CONTACT_EMAIL = "support@example.com";
    public static final String CONTACT_SUBJECT = "Support request";

    /**
     * PhotoGalleryActivity checks for this request code in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 10000;
    // Must match the provider authority in the manifest; res/xml/file_paths.xml shares the
    // external files Pictures folder.
    private static final String FILE_PROVIDER_AUTHORITY = "sp.app.android.fileprovider";

    private IntentUtils() {
    }

    /**
     * Opens a mail app with the address filled in. A null subject or body is left out.
     */
    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        startActivity(context, intent);
    }

    /**
     * Opens the dialer with the number filled in; the user still has to press call.
     */
    public static void dialNumber(Context context, String number) {
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    /**
     * Creates an empty JPEG file in the app's external Pictures folder and asks the camera to
     * write the photo there, with request code 10000. Returns the file's absolute path, or null
     * when the file cannot be created or no camera app is installed.
     */
    public static String dispatchTakePictureIntent(Activity activity) {
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            SpLog.w(TAG, "dispatchTakePictureIntent(): no external storage");
            return null;
        }

        File photoFile;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            storageDir.mkdirs();
            photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        } catch (IOException e) {
            SpLog.e(TAG, "dispatchTakePictureIntent(): cannot create file", e);
            return null;
        }

        Uri photoUri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            SpLog.w(TAG, "dispatchTakePictureIntent(): no camera app", e);
            photoFile.delete();
            return null;
        }
        return photoFile.getAbsolutePath();
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SpLog.w(TAG, "startActivity(): no app for " + intent.getAction(), e);
        }
    }
}
