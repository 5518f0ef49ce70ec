/*
 * Immutable description of the pager the view should show: the tab list, the index of the tab to
 * open and an optional starting index inside the prizes tab. It is built with the nested builder,
 * whose copy constructor lets a caller derive a changed state from an existing one.
 */
package sp.app.android.screen.main.model;

import sp.rest.android.const_list.ConstList;

public class ViewPagerState {

  public final ConstList<PageItem> pages;
  public final int activePageIdx;
  public final Integer prizesInitialPageIdx;

  private ViewPagerState(Builder builder) {
    pages = builder.pages;
    activePageIdx = builder.activePageIdx;
    prizesInitialPageIdx = builder.prizesInitialPageIdx;
  }

  public static final class Builder {

    private ConstList<PageItem> pages;
    /**
     * Stays 0 if activePageIdx is never called.
     */
    private int activePageIdx;
    private Integer prizesInitialPageIdx;

    public Builder() {
    }

    public Builder(ViewPagerState copy) {
      pages = copy.pages;
      activePageIdx = copy.activePageIdx;
      prizesInitialPageIdx = copy.prizesInitialPageIdx;
    }

    public Builder pages(ConstList<PageItem> val) {
      pages = val;
      return this;
    }

    public Builder activePageIdx(int val) {
      activePageIdx = val;
      return this;
    }

    public Builder prizesInitialPageIdx(Integer val) {
      prizesInitialPageIdx = val;
      return this;
    }

    public ViewPagerState build() {
      return new ViewPagerState(this);
    }
  }
}
