/*
 * Immutable snapshot of the change-password input and error display, built field by field through
 * Builder. Any value that is not set stays null or false. Its age for restore decisions comes from
 * the base class.
 */
package sp.app.android.screen.profile_edit_change_password.model;

import sp.app.android.mvp.BaseStateImpl;

public class State extends BaseStateImpl {

  public final String oldPassword;
  public final String newPassword;
  public final boolean isShowingError;
  public final String errorMessage;

  /**
   * Private, so instances come only from Builder.build, which copies the builder's values at that
   * moment, leaving the builder free for reuse.
   */
  private State(Builder builder) {
    oldPassword = builder.oldPassword;
    newPassword = builder.newPassword;
    isShowingError = builder.isShowingError;
    errorMessage = builder.errorMessage;
  }

  public static final class Builder {
    private String oldPassword;
    private String newPassword;
    private boolean isShowingError;
    private String errorMessage;

    public Builder() {
    }

    public Builder newPassword(String newPassword) {
      this.newPassword = newPassword;
      return this;
    }

    public Builder oldPassword(String oldPassword) {
      this.oldPassword = oldPassword;
      return this;
    }

    public Builder isShowingError(boolean isShowingError) {
      this.isShowingError = isShowingError;
      return this;
    }

    public Builder errorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
      return this;
    }

    public State build() {
      return new State(this);
    }
  }
}
