/*
 * Formats a task due on any other day as a till label plus the full date with year and time,
 * joined by the till-day-time pattern.
 */
package sp.app.android.util.date_formatter;

import android.content.res.Resources;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import sp.app.android.R;
import sp.app.android.util.LocaleUtils;

class TaskFullFormatter implements DateFormatter
{
	private final String mTo;
	private final String mFormat;
	private final SimpleDateFormat mDateFormat;

	public TaskFullFormatter(Resources resources, DateFormatSymbols dateFormatSymbols)
	{
		mTo = resources.getString(R.string.time_format_week_day_till);
		mFormat = resources.getString(R.string.time_format_till_day_time);
		mDateFormat = new SimpleDateFormat(
			resources.getString(R.string.time_format_day_month_year_time),
			LocaleUtils.getCurrentLocale(resources)
		);
		mDateFormat.setDateFormatSymbols(dateFormatSymbols);
	}

	@Override
	public String getFormattedDate(Date date)
	{
		// The till label is the first argument and the full date string the second.
		return String.format(mFormat, mTo, mDateFormat.format(date));
	}
}
