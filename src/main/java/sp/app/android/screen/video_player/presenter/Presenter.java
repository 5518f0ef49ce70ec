/*
 * Starts the video player screen: it reads the Movie that the launching code stored under
 * KEY_MOVIE in the requested parameters and asks the view to show it. The value is passed through
 * Preconditions.getNonNull first, so an absent movie goes no further.
 */
package sp.app.android.screen.video_player.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.video_player.VideoPlayerContract;
import sp.app.android.screen.video_player.model.Movie;
import sp.app.android.screen.video_player.model.State;
import sp.app.android.util.Preconditions;

public class Presenter extends RestApiErrorPresenter<VideoPlayerContract.View, State, VideoPlayerContract.Model>
        implements VideoPlayerContract.Presenter {

    /**
     * Parameter key under which the Movie must be supplied; getRequestedMovie casts whatever is
     * stored under it to Movie.
     */
    public static final String KEY_MOVIE = "KEY_MOVIE";

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull VideoPlayerContract.View view) {
        view.onMovieShowRequested(Preconditions.getNonNull(getRequestedMovie()));
    }

    private Movie getRequestedMovie() {
        return (Movie) getRequestedParam(KEY_MOVIE);
    }
}
