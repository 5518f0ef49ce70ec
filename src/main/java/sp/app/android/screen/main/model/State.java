/*
 * Saved main screen state holding only the active tab index, which may be null.
 */
package sp.app.android.screen.main.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {

  public final Integer currentPageIdx;

  public State(Integer currentPageIdx) {
    this.currentPageIdx = currentPageIdx;
  }
}
