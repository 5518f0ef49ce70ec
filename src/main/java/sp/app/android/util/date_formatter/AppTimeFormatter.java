/*
 * Contract for turning epoch-millisecond timestamps into display strings for posts, notifications
 * and task times.
 */
package sp.app.android.util.date_formatter;

public interface AppTimeFormatter
{
	String getPostTime(long timeInMillis);
	String getNotificationTime(long timeInMillis);

	String getHistoryTaskTime(long timeInMillis);
	String getPlannedTaskTime(long timeInMillis);
	String getTaskTime(long timeInMillis);
}
