/*
 * Serializable launch argument carrying the id of the profile's user.
 */
package sp.app.android.screen.player_profile.model;

import java.io.Serializable;

public final class ScreenParams implements Serializable {

    public final String userId;

    public ScreenParams(final String userId) {
        this.userId = userId;
    }
}
