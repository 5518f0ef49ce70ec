/*
 * Serializable launch arguments for the main screen, assembled with the nested builder: the tab to
 * open first and an index inside it. Either may be null; with no tab, the presenter picks one by
 * user role, and the sub index is used only when the opening tab is PRIZES.
 */
package sp.app.android.screen.main.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

public final class ScreenParams implements Serializable {

  public final @Nullable PageId initialPage;
  public final @Nullable Integer subPage;

  private ScreenParams(Builder builder) {
    initialPage = builder.initialPage;
    subPage = builder.subpage;
  }

  public static final class Builder {

    private PageId initialPage;
    private Integer subpage;

    public Builder() {
    }

    public Builder(ScreenParams copy) {
      this.initialPage = copy.initialPage;
      this.subpage = copy.subPage;
    }

    public Builder initialPage(PageId val) {
      initialPage = val;
      return this;
    }

    public Builder subPage(Integer val) {
      subpage = val;
      return this;
    }

    public ScreenParams build() {
      return new ScreenParams(this);
    }
  }
}
