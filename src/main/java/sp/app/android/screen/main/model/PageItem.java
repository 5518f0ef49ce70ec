/*
 * Immutable description of one bottom bar tab: which page it is, the drawable shown while the tab
 * is inactive and the one shown while it is active. Instances come only from create.
 */
package sp.app.android.screen.main.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

public class PageItem {

  public final @NonNull PageId id;
  public final @DrawableRes int iconNormalResId;
  public final @DrawableRes int iconActiveResId;

  private PageItem(@NonNull PageId id, @DrawableRes int iconNormalResId, @DrawableRes int iconActiveResId) {
    this.id = id;
    this.iconNormalResId = iconNormalResId;
    this.iconActiveResId = iconActiveResId;
  }

  public static PageItem create(@NonNull PageId id, @DrawableRes int iconNormalResId, @DrawableRes int iconActiveResId) {
    return new PageItem(id, iconNormalResId, iconActiveResId);
  }
}
