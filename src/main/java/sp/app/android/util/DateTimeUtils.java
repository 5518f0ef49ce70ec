/*
 * Turns times and durations into display values: relative notification labels from string
 * resources, HH:mm clock text, a day-to-second breakdown packed into a SeasonEndTime, and a
 * yyyy-MM-dd string from a DatePicker. getNotificationTime picks a label format by how far back
 * the time lies and reuses getFormattedTime for the clock part. Everything is static, stateless
 * and works in the default time zone.
 */
package sp.app.android.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import sp.app.android.R;
import sp.app.android.screen.ranking.model.SeasonEndTime;

public class DateTimeUtils {
    private static final String YEAR_MONTH_DAY_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm";


    /**
     * Adds seconds to the current time and tests the result against rolling cut-offs counted back
     * from now, not against calendar-day boundaries, so any time later than 24 hours ago, future
     * ones included, gets the today format. Example: -30*3600 is 30 hours back, fails the 24-hour
     * test, passes the 48-hour one and uses the yesterday format.
     */
    public static String getNotificationTime(Context context, long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, (int)seconds);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);

        Calendar sixDaysAgo = Calendar.getInstance();
        sixDaysAgo.add(Calendar.DAY_OF_MONTH, -6);

        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);

        String notificationTime;
        if (calendar.after(yesterday)) {
            notificationTime = String.format(context.getString(R.string.notifications_today_format),
                    getFormattedTime(calendar.getTime().getTime()));
        } else if (calendar.after(twoDaysAgo)){
            notificationTime = String.format(context.getString(R.string.notifications_yesterday_format),
                    getFormattedTime(calendar.getTime().getTime()));
        } else if (calendar.after(sixDaysAgo)) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and indexes the array directly, so
            // week_day_names needs an entry at index 7.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            String weekdayName = context.getResources().getStringArray(R.array.week_day_names)[weekDay];
            notificationTime = String.format(context.getString(R.string.notifications_date_format),
                    weekdayName, getFormattedTime(calendar.getTime().getTime()));
        } else if (calendar.after(yearAgo)) {
            // MONTH is zero-based, so January reads index 0 of month_short_names.
            int month = calendar.get(Calendar.MONTH);
            String monthName = context.getResources().getStringArray(R.array.month_short_names)[month];
            String date = calendar.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.space) + monthName;
            notificationTime = String.format(context.getString(R.string.notifications_date_format),
                    date, getFormattedTime(calendar.getTime().getTime()));
        } else {
            int month = calendar.get(Calendar.MONTH);
            String monthName = context.getResources().getStringArray(R.array.month_short_names)[month];
            String date = calendar.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.space)
                    + monthName + context.getString(R.string.space) + calendar.get(Calendar.YEAR);
            notificationTime = String.format(context.getString(R.string.notifications_date_format),
                    date, getFormattedTime(calendar.getTime().getTime()));
        }
        return notificationTime;
    }

    /**
     * Takes epoch milliseconds; the pattern is 24-hour, so a quarter past three in the afternoon
     * prints 15:15.
     */
    public static String getFormattedTime(long time) {
        return DateFormat.format(TIME_FORMAT, time).toString();
    }

    /**
     * Reads its argument as milliseconds and peels off days, hours, minutes and seconds in turn,
     * subtracting each before the next so every field stays within its unit; leftover milliseconds
     * are dropped. Example: 90,061,000 gives 1 day, 1 hour, 1 minute, 1 second.
     */
    public static SeasonEndTime secondsToEndTime(long millis) {
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        return new SeasonEndTime.Builder().days((int) days)
                .hours((int) hours)
                .minutes((int) minutes)
                .seconds((int) seconds)
                .build();
    }

    public static String getDateFromDatePicker(DatePicker datePicker){
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        SimpleDateFormat sdf = new SimpleDateFormat(YEAR_MONTH_DAY_FORMAT);
        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they pass straight to set; the time
        // of day kept from getInstance is left out of the formatted output.
        calendar.set(year, month, day);

        return sdf.format(calendar.getTime());
    }
}
