/*
 * Identifies each main screen tab and ties it to that tab's view id resource; the presenter finds
 * tabs by comparing these constants.
 */
package sp.app.android.screen.main.model;

import android.support.annotation.IdRes;

import sp.app.android.R;

public enum PageId {

  SOCIAL(R.id.tab_social),

  MAP(R.id.tab_map),

  PROFILE(R.id.tab_profile),

  PROFILE_GHOST(R.id.tab_profile_ghost),

  PRIZES(R.id.tab_prizes),

  MISSIONS(R.id.tab_missions);

  private int mResId;

  PageId(@IdRes int resId) {
    mResId = resId;
  }

  public int getResId() {
    return mResId;
  }
}
