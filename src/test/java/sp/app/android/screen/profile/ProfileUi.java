/*
 * Static helpers for Robolectric tests that drive the profile screens as a user would.
 * openProfileTab starts Main for a user id and token, taps the profile tab and returns once the
 * header's data container shows. The other helpers then act on that activity. tap, selectTab and
 * row each end by running the main looper for 10 ms, so the work an action posts is done before
 * the next check. field reads a named field by reflection from any object.
 */
package sp.app.android.screen.profile;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.main.view.MainActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the profile job tests do as a user: open the profile tab, tap views, pick tabs and pages,
 * and read lists.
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
        // The header is found once, and the wait then re-checks only its inner data container,
        // which counts as shown once it and every ancestor are visible.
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
        // Advances the main looper's clock by 10 ms and runs the tasks due by then; work posted
        // with a longer delay stays queued.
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
        // FragmentStatePagerAdapter returns the fragment it already holds for a position, so this
        // yields the page shown rather than a new one.
        return (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
    }

    static RecyclerView waitForItems(View root, int recyclerId, int count) {
        RecyclerView list = root.findViewById(recyclerId);
        AppDriver.waitUntil(count + " rows in " + root.getResources().getResourceEntryName(recyclerId),
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only sees laid-out rows, so the list scrolls and the
        // looper runs first.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " is not laid out");
        }
        return holder.itemView;
    }

    /**
     * Searches the runtime class and then each superclass, so a subclass field hides one of the
     * same name higher up; getting past Object without a match fails the test.
     */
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
}
