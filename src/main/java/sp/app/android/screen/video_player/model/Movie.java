/*
 * Serializable, immutable holder for a movie url; the url is passed through
 * Preconditions.getNonNull on construction.
 */
package sp.app.android.screen.video_player.model;

import java.io.Serializable;

import sp.app.android.util.Preconditions;

public final class Movie implements Serializable {
    public final String url;

    public Movie(String url) {
        this.url = Preconditions.getNonNull(url);
    }
}
