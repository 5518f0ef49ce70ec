package sp.app.android.screen.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.AppDriver;

/**
 * Small user steps the ghost and platform job tests share: finding views in popup windows and
 * dialogs, reading a dialog's texts, swiping, and starting the next activity with its controller
 * kept (to pause and resume it).
 */
public final class Ui {

    /**
     * The screens followController launched, destroyed by destroyScreens at the end of a test.
     */
    private static final List<ActivityController<?>> sLaunched = new ArrayList<>();

    private Ui() {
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
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /**
     * The first shown view of the class whose texts include text.
     */
    public static <T extends View> T find(View root, Class<T> cls, String text) {
        if (cls.isInstance(root) && root.isShown() && AppDriver.texts(root).contains(text)) {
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
     * Launches the next activity the app starts and keeps its controller.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> followController(Class<T> expected) {
        Intent intent = AppDriver.nextIntent();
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
