/*
 * Formats a post from earlier this year, before yesterday, as day, month and time without the
 * year.
 */
package sp.app.android.util.date_formatter;

import android.content.res.Resources;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import sp.app.android.R;
import sp.app.android.util.LocaleUtils;

class PostSameYearFormatter implements DateFormatter
{
    private SimpleDateFormat mDateFormat;

    PostSameYearFormatter(Resources resources, DateFormatSymbols dateFormatSymbols)
    {
        mDateFormat = new SimpleDateFormat(
                resources.getString(R.string.time_format_day_month_time),
                LocaleUtils.getCurrentLocale(resources)
        );
        // The custom symbols supply the short month names that any abbreviated month field prints.
        mDateFormat.setDateFormatSymbols(dateFormatSymbols);
    }

    @Override
    public String getFormattedDate(Date date)
    {
        return mDateFormat.format(date);
    }
}
