package sp.app.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sp.app.android.manager.UserDataStorage;
import sp.app.android.manager.package_manager.PackageDownloaderService;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.splash.view.SplashActivity;
import sp.app.android.util.SharedAppContext;
import sp.stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric against the REST server's stand-in: starts the stand-in on the
 * port of the app's server_address setting, waits for the app's network answers on the main
 * looper, and follows the activities the app starts.
 */
public final class AppDriver {

    public static final File SAMPLE_DATA = new File("stubs/server/data");
    private static final long TIMEOUT_MS = 15000;
    private static final List<ActivityController<?>> sLaunched = new ArrayList<>();

    private AppDriver() {
    }

    public static StandInServer startServer(File dataDir) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.server_address)).getPort();
        StandInServer server = new StandInServer(dataDir, port);
        server.start();
        bindPackageDownloaderService(app);
        return server;
    }

    /**
     * Robolectric binds no service by itself: hand the app the real service's binder, as the
     * system would.
     */
    private static void bindPackageDownloaderService(Application app) {
        Intent intent = new Intent(app, PackageDownloaderService.class);
        PackageDownloaderService service = Robolectric.buildService(PackageDownloaderService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PackageDownloaderService.class), service.onBind(intent));
    }

    /**
     * Stores a session as a log in does, so the start restores it.
     */
    public static void storeSession(String userId, String token) {
        UserDataStorage storage = SharedAppContext.getServiceProvider().getService(R.id.module_user_data_storage);
        storage.setCurrentUserId(userId);
        storage.setSessionToken(token);
    }

    /**
     * Starts the app from its launcher with a stored session and follows the screens it opens by
     * itself (the package download among them) until Main shows.
     */
    public static MainActivity startAs(String userId, String token) {
        storeSession(userId, token);
        launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Activity activity;
        do {
            activity = follow();
        } while (!(activity instanceof MainActivity));
        return (MainActivity) activity;
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // The app's own delays run on the main looper's clock, which moves with real time here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        sLaunched.add(controller);
        return controller.get();
    }

    /**
     * Ends a test's run: destroys the screens it launched, as leaving the app does, so that their
     * requests are cancelled and no answer reaches the next test; then stops the server.
     */
    public static void stopServer(StandInServer server) {
        for (int i = sLaunched.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = sLaunched.get(i);
            if (!controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    // A screen the test already took through part of its life cycle.
                }
            }
        }
        sLaunched.clear();
        shadowOf(Looper.getMainLooper()).idle();
        // Glide is a process-wide singleton: the next test's application builds its own.
        Glide.tearDown();
        server.stop();
    }

    /**
     * Waits for the next activity the app starts and launches it.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return launch(cls, next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T follow(Class<T> expected) {
        Activity activity = follow();
        if (!expected.isInstance(activity)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but " + activity.getClass().getSimpleName() + " started");
        }
        return expected.cast(activity);
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
