/*
 * Cache keys, one per wording case, grouped into post, task and planned-task families.
 */
package sp.app.android.util.date_formatter;

enum FormatterId {

	POST_TODAY,
	POST_YESTERDAY,
	POST_SAME_YEAR,
	POST_FULL,

	TASK_TODAY,
	TASK_TOMORROW,
	TASK_FULL,

	PLANNED_TASK_TODAY,
	PLANNED_TASK_TOMORROW,
	PLANNED_TASK_FULL
}
