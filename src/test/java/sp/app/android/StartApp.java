package sp.app.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

import sp.stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README: bash start.sh), not a test of the suite: starts the REST server's
 * stand-in with its sample data, launches the launcher activity of the manifest as the launcher
 * does, and follows the screens the app opens by itself. For each it prints the activity's name
 * and visible texts and writes target/screens/NN-Name.png. -Dsession=player (or coach) stores
 * that sample user's session first, so the start goes on through the package download to Main.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** How long the app may take to open its next screen by itself. */
    private static final long NEXT_SCREEN_MS = 5000;
    /** How long a screen settles (enter animations, first answers) before it is shown. */
    private static final long SETTLE_MS = 1500;
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        StandInServer server = AppDriver.startServer(AppDriver.SAMPLE_DATA);
        try {
            String session = System.getProperty("session", "");
            if (session.equals("player")) {
                AppDriver.storeSession("u1001", "token-player-4f1c9a");
            } else if (session.equals("coach")) {
                AppDriver.storeSession("u2001", "token-coach-8b2e7d");
            }

            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File screens = new File("target/screens");
            int number = 1;
            while (intent != null && number <= MAX_SCREENS) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = AppDriver.launch(cls, intent);
                idle(SETTLE_MS);
                show(activity, new File(screens, String.format("%02d-%s.png", number, cls.getSimpleName())));
                number++;
                intent = nextStarted(app);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        clearEndedAnimations(activity.getWindow().getDecorView());
        List<String> texts = AppDriver.visibleTexts(activity);
        AppDriver.savePng(activity, png);
        System.out.println(activity.getClass().getName());
        for (String text : texts) {
            System.out.println("    " + text.replace("\n", " "));
        }
        System.out.println("    -> " + png.getPath());
    }

    /**
     * An animation that several views share (Login's fade-in) is ended by the first view drawn and
     * then holds the others at its start in a drawing off the screen: let ended animations go.
     */
    private static void clearEndedAnimations(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearEndedAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The next activity the app starts within NEXT_SCREEN_MS, or null.
     */
    private static Intent nextStarted(Application app) {
        long end = System.currentTimeMillis() + NEXT_SCREEN_MS;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            idle(10);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Lets the main looper run until both its clock (animations, the app's delays) and real time
     * (network answers) have moved on by ms.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        long clockEnd = SystemClock.uptimeMillis() + ms;
        while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < clockEnd) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
