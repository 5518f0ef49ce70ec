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

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the missions tests do as a user beyond AppDriver: open the Missions tab, swipe the task
 * cards, hand a finished screen's result back to the screen that started it, and read dialogs.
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
        AppDriver.returnResult(parent, child);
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
        return AppDriver.viewTexts(dialog.getWindow().getDecorView());
    }

    public static List<StandInServer.Request> requests(StandInServer server, String method, String path) {
        return server.requests().stream()
                .filter(r -> r.method.equals(method) && r.path.equals(path))
                .collect(Collectors.toList());
    }
}
