/*
 * Immutable view state for the comment input area: the typed text plus flags for showing progress
 * and an error, set through the Builder; unset flags are false and input is null.
 */
package sp.app.android.screen.social_post.model;

public final class PostInputState {

    public final String input;
    public final boolean showProgress;
    public final boolean showError;

    private PostInputState(Builder builder) {
        input = builder.input;
        showProgress = builder.showProgress;
        showError = builder.showError;
    }

    public static final class Builder {
        private String input;
        private boolean showProgress;
        private boolean showError;

        public Builder() {
        }

        public Builder input(String val) {
            input = val;
            return this;
        }

        public Builder showProgress(boolean val) {
            showProgress = val;
            return this;
        }

        public Builder showError(boolean val) {
            showError = val;
            return this;
        }

        public PostInputState build() {
            return new PostInputState(this);
        }
    }
}
