/*
 * Formats a post from an earlier year with day, month, year and time, using the same pattern
 * resource as distant planned tasks.
 */
package sp.app.android.util.date_formatter;

import android.content.res.Resources;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import sp.app.android.R;
import sp.app.android.util.LocaleUtils;

class PostFullFormatter implements DateFormatter
{
    private SimpleDateFormat mDateFormat;

    PostFullFormatter(Resources resources, DateFormatSymbols dateFormatSymbols)
    {
        mDateFormat = new SimpleDateFormat(
                resources.getString(R.string.time_format_day_month_year_time),
                LocaleUtils.getCurrentLocale(resources)
        );
        // The shared symbols replace the locale's short month names with the app's own.
        mDateFormat.setDateFormatSymbols(dateFormatSymbols);
    }

    @Override
    public String getFormattedDate(Date date)
    {
        return mDateFormat.format(date);
    }
}
