/*
 * Formats a planned task due today as a today label plus the time of day.
 */
package sp.app.android.util.date_formatter;

import android.content.res.Resources;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import sp.app.android.R;
import sp.app.android.util.LocaleUtils;

class PlannedTaskTodayFormatter implements DateFormatter
{
	private String mToday;
	/**
	 * Outer String.format pattern; it receives the label as the first argument and the formatted
	 * time as the second.
	 */
	private String mFormat;
	private SimpleDateFormat mDateFormat;

	public PlannedTaskTodayFormatter(Resources resources, DateFormatSymbols dateFormatSymbols)
	{
		mToday = resources.getString(R.string.time_format_week_day_today);
		mFormat = resources.getString(R.string.time_format_day_time);
		// SimpleDateFormat renders only the time; the label takes the place of the date.
		mDateFormat = new SimpleDateFormat(resources.getString(R.string.time_format_time),
		                                   LocaleUtils.getCurrentLocale(resources));
		mDateFormat.setDateFormatSymbols(dateFormatSymbols);
	}

	@Override
	public String getFormattedDate(Date date)
	{
		return String.format(mFormat,
		                     mToday,
		                     mDateFormat.format(date));
	}
}
