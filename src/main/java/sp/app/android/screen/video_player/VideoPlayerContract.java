/*
 * Defines the video player's MVP contract. The view has one task, showing a given movie. The
 * presenter listens to model events, and the model listener adds nothing beyond the REST error
 * callbacks it inherits.
 */
package sp.app.android.screen.video_player;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.video_player.model.Movie;
import sp.app.android.screen.video_player.model.State;

public interface VideoPlayerContract {

    interface View extends BaseView, RestApiErrorView {
        void onMovieShowRequested(Movie movie);
    }

    interface Presenter extends BasePresenter<View, State, Model>,
            Model.OnModelListener {
    }

    interface Model extends BaseModel<State> {

        interface OnModelListener extends OnRestApiErrorListener {
        }

    }
}
