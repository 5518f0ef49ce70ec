/*
 * Stamps the creation time at construction and measures elapsed time from it.
 */
package sp.app.android.mvp;

import java.util.Calendar;
import java.util.Date;

public class BaseStateImpl implements BaseState {
    private Date mCreationTime;

    public BaseStateImpl() {
        mCreationTime = getCalendar().getTime();
    }

    @Override
    public final Date getCreationTime() {
        return mCreationTime;
    }

    @Override
    public final long getMillisSinceCreation() {
        // Returns now minus creation: a state created at 1000 ms and read at 4000 ms gives 3000.
        return getCalendar().getTimeInMillis() - mCreationTime.getTime();
    }

    private Calendar getCalendar() {
        return Calendar.getInstance();
    }
}
