package sp.app.android.screen.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the profile job tests do as a user: open the profile tab, tap views, read texts and lists,
 * and look at what the stand-in server received.
 */
final class ProfileUi {

    static final String PLAYER = "u1001";
    static final String PLAYER_TOKEN = "token-player-4f1c9a";
    static final String COACH = "u2001";
    static final String COACH_TOKEN = "token-coach-8b2e7d";

    private ProfileUi() {
    }

    /**
     * From the launcher with a stored session to Main, then a tap on the profile tab, until the
     * header's counters have loaded.
     */
    static MainActivity openProfileTab(String userId, String token) {
        MainActivity main = AppDriver.startAs(userId, token);
        tap(main.findViewById(R.id.tab_profile));
        View counters = main.findViewById(R.id.profile_counters_header);
        AppDriver.waitUntil("the profile header", () -> counters.findViewById(R.id.profile_header_data_container).isShown());
        return main;
    }

    static void tap(View view) {
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("not enabled: " + view, view.isEnabled());
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static void selectTab(Activity activity, int tabsId, int index) {
        TabLayout tabs = activity.findViewById(tabsId);
        tabs.getTabAt(index).select();
        idle();
    }

    /**
     * The fragment a ViewPager shows now.
     */
    static Fragment currentPage(ViewPager pager) {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        return (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static RecyclerView waitForItems(View root, int recyclerId, int count) {
        RecyclerView list = root.findViewById(recyclerId);
        AppDriver.waitUntil(count + " rows in " + root.getResources().getResourceEntryName(recyclerId),
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " is not laid out");
        }
        return holder.itemView;
    }

    static StandInServer.Request waitForRequest(StandInServer server, String method, String path) {
        StandInServer.Request[] found = new StandInServer.Request[1];
        AppDriver.waitUntil(method + " " + path, () -> (found[0] = find(server, method, path)) != null);
        return found[0];
    }

    static StandInServer.Request find(StandInServer server, String method, String path) {
        for (StandInServer.Request request : server.requests()) {
            if (request.method.equals(method) && request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    static long count(StandInServer server, String method, String path) {
        return server.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path)).count();
    }

    /**
     * The next activity the app starts, as an Intent, without launching it.
     */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        AppDriver.waitUntil("an activity to start",
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static Object field(Object target, String name) {
        try {
            Class<?> type = target.getClass();
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null) {
                        throw new AssertionError(e);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Copies the sample data into dir, for tests that override a few answers.
     */
    static File copyOfSampleData(File dir) throws IOException {
        File source = AppDriver.SAMPLE_DATA;
        try (Stream<java.nio.file.Path> paths = Files.walk(source.toPath())) {
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path target = dir.toPath().resolve(source.toPath().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        return dir;
    }

    static void answer(File dataDir, String responseFile, String json) throws IOException {
        File file = new File(dataDir, responseFile);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
