package sp.app.android.screen.missions;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the missions tests do as a user beyond AppDriver: open the Missions tab, swipe the task
 * cards, hand a finished screen's result back to the screen that started it, read dialogs, and
 * copy the sample data to change a few answers.
 */
public final class MissionsDriver {

    private MissionsDriver() {
    }

    /** Taps the Missions tab and waits until the tasks (or the empty state) are shown. */
    public static void openMissionsTab(MainActivity main) {
        main.findViewById(R.id.tab_missions).performClick();
        View details = main.findViewById(R.id.missionsCheckDetailsBtn);
        View empty = main.findViewById(R.id.missionsEmptyState);
        AppDriver.waitUntil("the missions", () -> details.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE);
    }

    public static String missionsTitle(MainActivity main) {
        // The title is the first text of the toolbar's DoubleTextView.
        ViewGroup title = main.findViewById(R.id.missionsToolbar).findViewById(R.id.toolbarWithButtonAndTitleTitle);
        return ((TextView) title.getChildAt(0)).getText().toString();
    }

    /**
     * Drags the missions card pager by most of its width, the finger moving right (the previous
     * card comes in) or left (the next one), and waits for the toolbar to show the wanted title.
     */
    public static void swipeCards(MainActivity main, boolean toPrevious, String expectedTitle) {
        View pager = main.findViewById(R.id.missionsCircularPager);
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * (toPrevious ? 0.15f : 0.85f);
        float to = pager.getWidth() * (toPrevious ? 0.85f : 0.15f);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        AppDriver.waitUntil(expectedTitle, () -> expectedTitle.equals(missionsTitle(main)));
    }

    /** Lets the main looper run for a while (animations, posted work). */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The child screen has finished: its result goes back to the activity that started it, as the
     * system would deliver it.
     */
    public static void returnResult(Activity child, Activity parent) {
        assertTrue(child.getClass().getSimpleName() + " should have finished", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static Dialog dialogFragment(Activity activity, String tag) {
        AppDriver.waitUntil("dialog " + tag, () -> ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Waits for a showing dialog (of any kind) that shows the given text, and returns it. */
    public static Dialog awaitDialog(String text) {
        Dialog[] found = new Dialog[1];
        AppDriver.waitUntil("a dialog showing " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && texts(dialog).contains(text)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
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

    public static List<StandInServer.Request> requests(StandInServer server, String method, String path) {
        return server.requests().stream()
                .filter(r -> r.method.equals(method) && r.path.equals(path))
                .collect(Collectors.toList());
    }

    public static StandInServer.Request awaitRequest(StandInServer server, String method, String path) {
        AppDriver.waitUntil(method + " " + path, () -> !requests(server, method, path).isEmpty());
        return requests(server, method, path).get(0);
    }

    /** Copies the sample data into dir, so a test can change a few answers there. */
    public static File copyOfSampleData(File dir) throws IOException {
        Path source = AppDriver.SAMPLE_DATA.toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = dir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        return dir;
    }

    public static void write(File dataDir, String relativePath, String content) throws IOException {
        File file = new File(dataDir, relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
