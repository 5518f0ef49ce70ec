/*
 * Video player state type that adds nothing to BaseStateImpl.
 */
package sp.app.android.screen.video_player.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {

}
