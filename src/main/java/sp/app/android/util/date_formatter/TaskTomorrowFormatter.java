/*
 * Formats a task due tomorrow as a till-tomorrow label followed by its time of day.
 */
package sp.app.android.util.date_formatter;

import android.content.res.Resources;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import sp.app.android.R;
import sp.app.android.util.LocaleUtils;

class TaskTomorrowFormatter implements DateFormatter
{
	private String mTomorrow;
	private String mFormat;
	private SimpleDateFormat mDateFormat;

	public TaskTomorrowFormatter(Resources resources, DateFormatSymbols dateFormatSymbols)
	{
		// Only this label differs from PlannedTaskTomorrowFormatter; the outer pattern and the
		// time format come from the same resources.
		mTomorrow = resources.getString(R.string.time_format_week_day_till_tomorrow);
		mFormat = resources.getString(R.string.time_format_day_time);
		mDateFormat = new SimpleDateFormat(resources.getString(R.string.time_format_time),
		                                   LocaleUtils.getCurrentLocale(resources));
		mDateFormat.setDateFormatSymbols(dateFormatSymbols);
	}

	@Override
	public String getFormattedDate(Date date)
	{
		return String.format(mFormat,
		                     mTomorrow,
		                     mDateFormat.format(date));
	}
}
