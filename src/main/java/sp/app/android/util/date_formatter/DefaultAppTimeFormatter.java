/*
 * Chooses a relative wording for a timestamp by comparing it with the current moment: today,
 * yesterday or tomorrow, same year, or a full date. Each case maps to a FormatterId. The matching
 * DateFormatter is built on first use and kept in mFormatsCache for later calls. All built
 * formatters share one lazily created DateFormatSymbols whose short month names come from app
 * resources.
 */
package sp.app.android.util.date_formatter;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import sp.app.android.R;
import sp.app.android.util.CalendarUtils;
import sp.app.android.util.LocaleUtils;

public class DefaultAppTimeFormatter implements AppTimeFormatter
{
	private static final int OFFSET_PLUS_ONE_DAY = 1;
	private static final int OFFSET_MINUS_ONE_DAY = -1;

	private Context mContext;

	private DateFormatSymbols mDateFormatSymbols;
	/**
	 * Holds one formatter per FormatterId for the life of this instance; once built, a formatter
	 * keeps the locale and strings it read at that time.
	 */
	private HashMap<FormatterId, DateFormatter> mFormatsCache = new HashMap<FormatterId, DateFormatter>();

	public DefaultAppTimeFormatter(Context context)
	{
		// Keeps the application context rather than the one passed in, so holding this object does
		// not hold a shorter-lived context.
		mContext = context.getApplicationContext();
	}

	@Override
	public String getPostTime(long timeInMillis)
	{
		return getPostTime(System.currentTimeMillis(), timeInMillis);
	}

	@Override
	public String getNotificationTime(long timeInMillis)
	{
		// Notifications and history tasks reuse the post wording, so for the same time these three
		// methods return identical strings.
		return getPostTime(System.currentTimeMillis(), timeInMillis);
	}

	@Override
	public String getHistoryTaskTime(long timeInMillis)
	{
		return getPostTime(System.currentTimeMillis(), timeInMillis);
	}

	@Override
	public String getPlannedTaskTime(long timeInMillis)
	{
		final Context context = mContext;

		// today
		final Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(System.currentTimeMillis());

		final Calendar taskCal = Calendar.getInstance();
		taskCal.setTimeInMillis(timeInMillis);

		String output = null;

		// The today check runs before the next-day check. Anything else, past days included, falls
		// through to the full format with date and year.
		if(CalendarUtils.isSameDay(nowCal, taskCal))
		{
			output = getFormattedDate(FormatterId.PLANNED_TASK_TODAY,
			                          taskCal.getTime(),
			                          () -> new PlannedTaskTodayFormatter(context.getResources(), getDateFormatSymbols()));
		}
		else if(CalendarUtils.isSameDay(taskCal, nowCal, OFFSET_PLUS_ONE_DAY))
		{
			// Reached when CalendarUtils matches the task against now with the +1 offset; this
			// selects the tomorrow wording.
			output = getFormattedDate(FormatterId.PLANNED_TASK_TOMORROW,
			                          taskCal.getTime(),
			                          () -> new PlannedTaskTomorrowFormatter(context.getResources(), getDateFormatSymbols()));
		}
		else
		{
			output = getFormattedDate(FormatterId.PLANNED_TASK_FULL,
			                          taskCal.getTime(),
			                          () -> new PlannedTaskFullFormatter(context.getResources(), getDateFormatSymbols()));
		}

		return output;
	}

	@Override
	public String getTaskTime(long timeInMillis)
	{
		final Context context = mContext;
		final Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(System.currentTimeMillis());

		final Calendar taskCal = Calendar.getInstance();
		taskCal.setTimeInMillis(timeInMillis);

		String output = null;

		// Same branching as planned tasks but with the till labels. A task that fell due an hour
		// ago today still gets the today wording.
		if(CalendarUtils.isSameDay(nowCal, taskCal))
		{
			output = getFormattedDate(FormatterId.TASK_TODAY,
			                          taskCal.getTime(),
			                          () -> new TaskTodayFormatter(context.getResources(), getDateFormatSymbols()));
		}
		else if(CalendarUtils.isSameDay(taskCal, nowCal, OFFSET_PLUS_ONE_DAY))
		{
			output = getFormattedDate(FormatterId.TASK_TOMORROW,
			                          taskCal.getTime(),
			                          () -> new TaskTomorrowFormatter(context.getResources(), getDateFormatSymbols()));
		}
		else
		{
			output = getFormattedDate(FormatterId.TASK_FULL,
			                          taskCal.getTime(),
			                          () -> new TaskFullFormatter(context.getResources(), getDateFormatSymbols()));
		}

		return output;
	}

	/**
	 * Now is a parameter, so any reference time can be supplied. The checks run in order: today,
	 * yesterday, same year, full. Example: a post from 23:50 last night, read at 08:00, is not the
	 * same day, matches the -1 offset and gets the yesterday label. One from earlier this year
	 * gets day, month and time; one from last year gets the full date.
	 */
	public String getPostTime(long nowTimeInMillis, long timeInMillis)
	{
		final Context context = mContext;
		final Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(nowTimeInMillis);

		final Calendar postCal = Calendar.getInstance();
		postCal.setTimeInMillis(timeInMillis);

		final String output;

		if(CalendarUtils.isSameDay(nowCal, postCal))
		{
			output = getFormattedDate(FormatterId.POST_TODAY,
			                          postCal.getTime(),
			                          () -> new PostTodayFormatter(context.getResources(), getDateFormatSymbols()));
		}
		else if(CalendarUtils.isSameDay(postCal, nowCal, OFFSET_MINUS_ONE_DAY))
		{
			output = getFormattedDate(FormatterId.POST_YESTERDAY,
			                          postCal.getTime(),
			                          () -> new PostYesterdayFormatter(context.getResources(), getDateFormatSymbols()));
		}
		else if(CalendarUtils.isSameYear(nowCal, postCal))
		{
			output = getFormattedDate(FormatterId.POST_SAME_YEAR,
			                          postCal.getTime(),
			                          () -> new PostSameYearFormatter(context.getResources(), getDateFormatSymbols()));
		}
		else
		{
			output = getFormattedDate(FormatterId.POST_FULL,
			                          postCal.getTime(),
			                          () -> new PostFullFormatter(context.getResources(), getDateFormatSymbols()) );
		}

		return output;
	}

	/**
	 * The creator runs only on a cache miss, so each key's formatter and its resource lookups are
	 * built at most once.
	 */
	private String getFormattedDate(FormatterId key, Date date, FormatterCreator creator)
	{
		DateFormatter formatter = mFormatsCache.get(key);

		if(formatter == null)
		{
			formatter = creator.create();

			mFormatsCache.put(key, formatter);
		}

		return formatter.getFormattedDate(date);
	}

	private DateFormatSymbols getDateFormatSymbols()
	{
		// Built when the first formatter is created and then shared. The locale comes from
		// LocaleUtils, and the short month names are replaced by the month_short_names array.
		if(mDateFormatSymbols == null)
		{
			final Context context = mContext;

			// format symbols
			mDateFormatSymbols = new DateFormatSymbols(LocaleUtils.getCurrentLocale(context.getResources()));
			mDateFormatSymbols.setShortMonths(context.getResources().getStringArray(R.array.month_short_names));
		}

		return mDateFormatSymbols;
	}

	/**
	 * Defers building a formatter until getFormattedDate finds no cached entry.
	 */
	private interface FormatterCreator { DateFormatter create(); }
}
