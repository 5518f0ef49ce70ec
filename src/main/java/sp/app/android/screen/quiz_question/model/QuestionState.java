/*
 * Immutable render data for one question: picture URL, question text and a validAnswers count. It
 * is built through Builder. Unset strings stay null, and validAnswers stays 0 unless its setter is
 * called.
 */
package sp.app.android.screen.quiz_question.model;

public final class QuestionState {

    public final String pictureUrl;
    public final String question;
    public final int validAnswers;

    private QuestionState(Builder builder) {
        pictureUrl = builder.pictureUrl;
        question = builder.question;
        validAnswers = builder.validAnswers;
    }

    public static final class Builder {
        private String pictureUrl;
        private String question;
        /**
         * A primitive, so leaving it unset gives 0, not null.
         */
        private int validAnswers;

        public Builder pictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public Builder question(String question) {
            this.question = question;
            return this;
        }

        public Builder validAnswers(int validAnswers) {
            this.validAnswers = validAnswers;
            return this;
        }

        public QuestionState build() {
            return new QuestionState(this);
        }
    }
}
