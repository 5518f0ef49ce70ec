/*
 * Declares how the video player screen is opened: @Screen binds the call to VideoPlayerActivity,
 * and the movie is passed under the key "KEY_MOVIE" through the given ScreenRunner.
 */
package sp.app.android.screen.video_player;

import sp.app.android.screen.video_player.model.Movie;
import sp.app.android.screen.video_player.view.VideoPlayerActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface VideoPlayerRunner {

    @Screen(screen = VideoPlayerActivity.class)
    void showVideoPlayer(@Param(key = "KEY_MOVIE") Movie movie,
                         @Runner ScreenRunner screenRunner);

}
