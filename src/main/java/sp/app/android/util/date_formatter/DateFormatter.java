/*
 * Package-private strategy that renders one Date as a string; each implementation fixes its
 * pattern and labels when it is constructed.
 */
package sp.app.android.util.date_formatter;

import java.util.Date;

interface DateFormatter
{
	String getFormattedDate(Date date);
}
