/*
 * Video player model with no state and no requests of its own. getCurrentState returns null,
 * restoreWithState and onDestroy do nothing, and ping only defers to the network base class, which
 * receives the listener and the service provider.
 */
package sp.app.android.screen.video_player.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.video_player.VideoPlayerContract;
import sp.app.android.util.ServiceProvider;

public class Model
        extends BaseNetworkModuleModel<VideoPlayerContract.Model.OnModelListener>
        implements VideoPlayerContract.Model {

    public Model(VideoPlayerContract.Model.OnModelListener modelListener, ServiceProvider serviceProvider) {
        super(modelListener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
        // No state is kept, so there is nothing to save or restore.
        return null;
    }

    @Override
    public void restoreWithState(@NonNull State state) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ping() {
        super.ping();
    }
}
