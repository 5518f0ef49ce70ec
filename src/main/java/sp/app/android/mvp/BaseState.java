/*
 * Serializable model state that records when it was created.
 */
package sp.app.android.mvp;

import java.io.Serializable;
import java.util.Date;

public interface BaseState extends Serializable {
    Date getCreationTime();
    long getMillisSinceCreation();
}
