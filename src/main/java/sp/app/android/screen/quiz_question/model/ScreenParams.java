/*
 * Serializable launch parameters for the quiz question screen, built through Builder. build checks
 * quizId and firstAttempt with Preconditions.getNonNull.
 */
package sp.app.android.screen.quiz_question.model;

import java.io.Serializable;

import sp.app.android.util.Preconditions;

public final class ScreenParams implements Serializable {

    public final String quizId;
    public final boolean firstAttempt;

    private ScreenParams(Builder builder) {
        quizId = Preconditions.getNonNull(builder.quizId);
        // The Boolean is unboxed into the primitive field once it has passed the check.
        firstAttempt = Preconditions.getNonNull(builder.firstAttempt);
    }

    public static final class Builder {
        private String quizId;
        /**
         * Boxed, so a builder that never calls firstAttempt passes null to the check instead of
         * silently defaulting to false.
         */
        private Boolean firstAttempt;

        public Builder quizId(String quizId) {
            this.quizId = quizId;
            return this;
        }

        public Builder firstAttempt(boolean firstAttempt) {
            this.firstAttempt = firstAttempt;
            return this;
        }

        public ScreenParams build() {
            return new ScreenParams(this);
        }
    }
}
