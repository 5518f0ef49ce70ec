/*
 * Compares calendars by their year and day-of-year fields only, ignoring the time of day.
 */
package sp.app.android.util;

import java.util.Calendar;

public final class CalendarUtils {

    /**
     * Each calendar's fields are read in its own time zone.
     */
    public static boolean isSameDay(Calendar reference, Calendar day) {
        return reference.get(Calendar.YEAR) == day.get(Calendar.YEAR) ?
                reference.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) : false;
    }

    /**
     * The offset is applied to a clone, so the caller's day is unchanged. add carries across month
     * and year boundaries, so the last day of a year with offset 1 matches the first day of the
     * next year.
     */
    public static boolean isSameDay(Calendar reference, Calendar day, int daysOffset) {
        Calendar dayWithOffset = (Calendar) day.clone();
        dayWithOffset.add(Calendar.DAY_OF_YEAR, daysOffset);

        return isSameDay(reference, dayWithOffset);
    }

    public static boolean isSameYear(Calendar reference, Calendar day) {
        return reference.get(Calendar.YEAR) == day.get(Calendar.YEAR);
    }
}
