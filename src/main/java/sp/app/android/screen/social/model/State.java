/*
 * Immutable snapshot of the social screen's state: the registered scroll offset, the parameters
 * for fetching the next page of posts, and whether only coach posts are shown.
 */
package sp.app.android.screen.social.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;

public class State extends BaseStateImpl {
  final ScrollPosition verticalOffset;
  final String nextPageParams;
  final boolean coachOnly;

  private State(Builder builder) {
    verticalOffset = builder.verticalOffset;
    nextPageParams = builder.nextPageParams;
    coachOnly = builder.coachOnly;
  }

  /**
   * Unset builder values stay null for the offset and page parameters and false for coachOnly, so
   * build() never fails on missing input.
   */
  public static final class Builder {
    private ScrollPosition verticalOffset;
    private String nextPageParams;
    private boolean coachOnly;

    public Builder() {}

    public Builder verticalOffset(ScrollPosition verticalOffset) {
      this.verticalOffset = verticalOffset;
      return this;
    }

    public Builder nextPageParams(String nextPostsRequest) {
      this.nextPageParams = nextPostsRequest;
      return this;
    }

    public Builder coachOnly(boolean coachOnly) {
      this.coachOnly = coachOnly;
      return this;
    }

    public State build() {
      return new State(this);
    }
  }
}
