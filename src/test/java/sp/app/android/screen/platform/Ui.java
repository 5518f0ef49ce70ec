package sp.app.android.screen.platform;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import sp.app.android.AppDriver;
import sp.stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Small user steps the ghost and platform job tests share: finding views in popup windows and
 * dialogs, reading texts, waiting for the stand-in to see a request, swiping, and starting the
 * next activity with its controller kept (to pause and resume it).
 */
public final class Ui {

    /**
     * The screens followController launched, destroyed by destroyScreens at the end of a test.
     */
    private static final List<ActivityController<?>> sLaunched = new ArrayList<>();

    private Ui() {
    }

    /**
     * Copies the sample data into dir, then writes the given response files (pairs of a path
     * under the data folder and its text) over the copy.
     */
    public static File sampleDataWith(File dir, String... responseFiles) throws IOException {
        Path from = AppDriver.SAMPLE_DATA.toPath();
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
            File file = new File(dir, responseFiles[i]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), responseFiles[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /**
     * A view by id in any window, the newest window first (popup menus and dialogs are windows of
     * their own).
     */
    public static View inWindows(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no shown view with id " + Integer.toHexString(id) + " in any window");
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shows");
        }
        return dialog;
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /**
     * Texts of the shown TextViews under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The first shown view of the class whose texts include text.
     */
    public static <T extends View> T find(View root, Class<T> cls, String text) {
        if (cls.isInstance(root) && root.isShown() && texts(root).contains(text)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static StandInServer.Request awaitRequest(StandInServer server, String method, String path) {
        StandInServer.Request[] found = new StandInServer.Request[1];
        AppDriver.waitUntil(method + " " + path, () -> (found[0] = request(server, method, path)) != null);
        return found[0];
    }

    public static StandInServer.Request request(StandInServer server, String method, String path) {
        for (StandInServer.Request request : server.requests()) {
            if (request.method.equals(method) && request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    public static long count(StandInServer server, String method, String path) {
        return server.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path)).count();
    }

    public static void awaitText(Activity activity, String text) {
        try {
            AppDriver.waitUntil("\"" + text + "\"", () -> AppDriver.visibleTexts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + activity.getClass().getSimpleName() + ", which shows "
                    + AppDriver.visibleTexts(activity));
        }
    }

    /**
     * A finger drawn from right to left across the view.
     */
    public static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.8f;
        float to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
        long end = System.currentTimeMillis() + 500;
        AppDriver.waitUntil("the swipe to settle", () -> System.currentTimeMillis() > end);
    }

    /**
     * The intent of the next activity the app starts, not launched (another app's screen, or one
     * the test launches itself).
     */
    public static Intent nextIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        AppDriver.waitUntil("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Launches the next activity the app starts and keeps its controller.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> followController(Class<T> expected) {
        Intent intent = nextIntent();
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but " + intent.getComponent().getClassName() + " started");
        }
        return launch(expected, intent);
    }

    /**
     * Launches an activity and keeps its controller.
     */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        sLaunched.add(controller);
        return controller;
    }

    /**
     * Destroys the screens launched here (call before AppDriver.stopServer).
     */
    public static void destroyScreens() {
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
    }
}
