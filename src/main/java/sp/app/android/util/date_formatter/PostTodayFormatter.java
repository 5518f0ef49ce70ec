/*
 * Formats a post from today as the today label followed by its time of day.
 */
package sp.app.android.util.date_formatter;

import android.content.res.Resources;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import sp.app.android.R;
import sp.app.android.util.LocaleUtils;

class PostTodayFormatter implements DateFormatter
{
	private String mToday;
	private String mFormat;
	private SimpleDateFormat mDateFormat;

	PostTodayFormatter(Resources resources, DateFormatSymbols dateFormatSymbols)
	{
		mToday = resources.getString(R.string.time_format_week_day_today);
		mFormat = resources.getString(R.string.time_format_day_time);
		mDateFormat = new SimpleDateFormat(resources.getString(R.string.time_format_time),
		                                   LocaleUtils.getCurrentLocale(resources));
		mDateFormat.setDateFormatSymbols(dateFormatSymbols);
	}

	@Override
	public String getFormattedDate(Date date)
	{
		// The pattern gets two arguments: the label, then the time rendered by the time-only
		// pattern.
		return String.format(mFormat,
		                     mToday,
		                     mDateFormat.format(date));
	}
}
