/*
 * Formats a post from the previous day as a yesterday label plus its time of day.
 */
package sp.app.android.util.date_formatter;

import android.content.res.Resources;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import sp.app.android.R;
import sp.app.android.util.LocaleUtils;

class PostYesterdayFormatter implements DateFormatter
{
	private String mYesterday;
	private String mFormat;
	private SimpleDateFormat mDateFormat;

	PostYesterdayFormatter(Resources resources, DateFormatSymbols dateFormatSymbols)
	{
		// Read once at construction; the cached instance keeps this string for as long as its
		// owning formatter lives.
		mYesterday = resources.getString(R.string.time_format_week_day_yesterday);
		mFormat = resources.getString(R.string.time_format_day_time);
		mDateFormat = new SimpleDateFormat(resources.getString(R.string.time_format_time),
		                                   LocaleUtils.getCurrentLocale(resources));
		mDateFormat.setDateFormatSymbols(dateFormatSymbols);
	}

	@Override
	public String getFormattedDate(Date date)
	{
		return String.format(mFormat,
		                     mYesterday,
		                     mDateFormat.format(date));
	}
}
