/*
 * Formats a planned task that is neither today nor tomorrow as day, month, year and time, using a
 * resource pattern.
 */
package sp.app.android.util.date_formatter;

import android.content.res.Resources;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import sp.app.android.R;
import sp.app.android.util.LocaleUtils;

class PlannedTaskFullFormatter implements DateFormatter
{
	private SimpleDateFormat mDateFormat;

	public PlannedTaskFullFormatter(Resources resources, DateFormatSymbols dateFormatSymbols)
	{
		mDateFormat = new SimpleDateFormat(
			resources.getString(R.string.time_format_day_month_year_time),
			LocaleUtils.getCurrentLocale(resources)
		);
		// The shared symbols override the locale's own, so short month names come from app
		// resources.
		mDateFormat.setDateFormatSymbols(dateFormatSymbols);
	}

	@Override
	public String getFormattedDate(Date date)
	{
		return mDateFormat.format(date);
	}
}
