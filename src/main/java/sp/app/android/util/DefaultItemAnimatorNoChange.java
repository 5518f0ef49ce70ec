package sp.app.android.util;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Default is &quot;i'll make a move from here to there&quot;. It does not work well when you change the data but not change the position. This removes the animation when the change happens.
 */

public class DefaultItemAnimatorNoChange extends DefaultItemAnimator {
    public DefaultItemAnimatorNoChange() {
        super();
        // Without change animations, an item updated in place is rebound directly instead of
        // cross-fading between two holders.
        setSupportsChangeAnimations(false);
    }
}
