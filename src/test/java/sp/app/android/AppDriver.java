package sp.app.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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

    /** Copies the sample data into dir, then writes the given response files (pairs of a path under the data folder and its text) over the copy. */
    public static File copySampleData(File dir, String... responseFiles) throws IOException {
        Path from = SAMPLE_DATA.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = dir.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        for (int i = 0; i < responseFiles.length; i += 2) {
            writeResponse(dir, responseFiles[i], responseFiles[i + 1]);
        }
        return dir;
    }

    /** Writes a response file (its path under the data folder) with the given text, making its folders. */
    public static void writeResponse(File dataDir, String path, String text) throws IOException {
        File file = new File(dataDir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The first request of that method and path the server received, or null. */
    public static StandInServer.Request findRequest(StandInServer server, String method, String path) {
        for (StandInServer.Request request : server.requests()) {
            if (request.method.equals(method) && request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    /** The first request of that method and path the server received; fails if there is none. */
    public static StandInServer.Request request(StandInServer server, String method, String path) {
        StandInServer.Request request = findRequest(server, method, path);
        if (request == null) {
            throw new AssertionError("no " + method + " " + path + " in " + server.requests());
        }
        return request;
    }

    /** Waits for a request of that method and path and returns the first one the server received. */
    public static StandInServer.Request awaitRequest(StandInServer server, String method, String path) {
        StandInServer.Request[] found = new StandInServer.Request[1];
        waitUntil(method + " " + path, () -> (found[0] = findRequest(server, method, path)) != null);
        return found[0];
    }

    /** Waits for a request of that method and path and returns the last one the server received. */
    public static StandInServer.Request awaitLastRequest(StandInServer server, String method, String path) {
        awaitRequest(server, method, path);
        return server.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path)).reduce((a, b) -> b).get();
    }

    /** How many requests of that method and path the server received. */
    public static long count(StandInServer server, String method, String path) {
        return server.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path)).count();
    }

    /** Whether the server received the request given as "METHOD path". */
    public static boolean sent(StandInServer server, String request) {
        return server.requests().stream().anyMatch(r -> (r.method + " " + r.path).equals(request));
    }

    /** Whether the server received a request of any method for the path. */
    public static boolean requested(StandInServer server, String path) {
        return server.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    /** The requests whose path starts with one of the prefixes, as "METHOD path", in order. */
    public static List<String> calls(StandInServer server, String... prefixes) {
        return server.requests().stream().filter(r -> Stream.of(prefixes).anyMatch(r.path::startsWith))
                .map(r -> r.method + " " + r.path).collect(Collectors.toList());
    }

    /** Waits until the activity's visible texts include text. */
    public static void awaitText(Activity activity, String text) {
        try {
            waitUntil("\"" + text + "\"", () -> visibleTexts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + activity.getClass().getSimpleName() + ", which shows "
                    + visibleTexts(activity));
        }
    }

    /** The text of the activity's TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Texts of the shown (isShown) TextViews under root, in layout order, without hints. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectShownTexts(root, texts);
        return texts;
    }

    private static void collectShownTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Texts of the TextViews under view that are VISIBLE, as are their parents from view down (attached or not), in layout order. */
    public static List<String> viewTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectVisibleTexts(view, texts);
        return texts;
    }

    private static void collectVisibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectVisibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The row at the position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at the position, scrolled into view. */
    public static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The latest dialog if it is an AlertDialog, else null. */
    public static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    /** Waits for a showing AlertDialog, among all shown, whose title is title, and returns it. */
    public static AlertDialog awaitAlertDialog(String title) {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil("the \"" + title + "\" dialog", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView titleView = dialog.isShowing() ? dialog.findViewById(R.id.alertTitle) : null;
                if (dialog instanceof AlertDialog && titleView != null && title.equals(titleView.getText().toString())) {
                    found[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the latest dialog is a showing AlertDialog whose shown texts include text, and returns it. */
    public static AlertDialog awaitLatestAlert(String text) {
        AlertDialog[] dialog = new AlertDialog[1];
        waitUntil("the dialog \"" + text + "\"", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AlertDialog && latest.isShowing() && texts(latest.getWindow().getDecorView()).contains(text)) {
                dialog[0] = (AlertDialog) latest;
                return true;
            }
            return false;
        });
        return dialog[0];
    }

    /** Hands the finished activity's result to the one that started it, as the system would. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Waits for the next activity the app starts and returns its intent, without launching it. */
    public static Intent nextIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app's user data storage (session, roles, team). */
    public static UserDataStorage userDataStorage() {
        return SharedAppContext.getServiceProvider().getService(R.id.module_user_data_storage);
    }
}
