/*
 * Immutable snapshot of the quiz question model's data. Model.getCurrentState produces it and
 * Model.restoreWithState reads it back, so the screen's progress can outlive the model instance.
 * It is built through Builder, and any field left unset stays null, or 0 for the index.
 */
package sp.app.android.screen.quiz_question.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.Question;

public final class State extends BaseStateImpl {

    /**
     * Null while the questions have not been loaded yet.
     */
    public final ConstList<Question> questions;
    /**
     * Index into questions of the question being answered.
     */
    public final int currentQuestionIdx;
    /**
     * May be null, because the model clears it whenever the question index changes.
     */
    public final ScrollPosition verticalScrollOffset;
    public final String quizId;
    /**
     * Ids selected for the current question. Restore treats null as an empty selection.
     */
    public final ConstList<String> selectedAnswers;
    /**
     * Null unless answers for the current question were sent successfully. It is set together with
     * validationInvalidAnswers.
     */
    public final ConstList<String> validationValidAnswers;
    public final ConstList<String> validationInvalidAnswers;

    private State(Builder builder) {
        questions = builder.questions;
        currentQuestionIdx = builder.currentQuestionIdx;
        verticalScrollOffset = builder.verticalScrollOffset;
        quizId = builder.quizId;
        selectedAnswers = builder.selectedAnswers;
        validationValidAnswers = builder.validationValidAnswers;
        validationInvalidAnswers = builder.validationInvalidAnswers;
    }

    /**
     * Setters return this for chaining, and each can be skipped.
     */
    public static final class Builder {
        private ConstList<Question> questions;
        private int currentQuestionIdx;
        private String quizId;
        private ConstList<String> selectedAnswers;
        private ConstList<String> validationValidAnswers;
        private ConstList<String> validationInvalidAnswers;
        private ScrollPosition verticalScrollOffset;

        public Builder questions(ConstList<Question> questions) {
            this.questions = questions;
            return this;
        }

        public Builder currentQuestionIdx(int currentQuestionId) {
            this.currentQuestionIdx = currentQuestionId;
            return this;
        }

        public Builder selectedAnswers(ConstList<String> selectedAnswers) {
            this.selectedAnswers = selectedAnswers;
            return this;
        }

        public Builder quizId(String quizId) {
            this.quizId = quizId;
            return this;
        }

        public Builder validationValidAnswers(ConstList<String> validationValidAnswers) {
            this.validationValidAnswers = validationValidAnswers;
            return this;
        }

        public Builder validationInvalidAnswers(ConstList<String> validationInvalidAnswers) {
            this.validationInvalidAnswers = validationInvalidAnswers;
            return this;
        }

        public Builder verticalScrollOffset(ScrollPosition verticalScrollOffset) {
            this.verticalScrollOffset = verticalScrollOffset;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
