/*
 * Immutable render data for one answer: its id, its text and how its selection is shown. It is
 * built through Builder. The copy constructor starts a builder from an existing state, so a new
 * state can differ from the old one in a single field. Fields left unset on the builder stay null.
 */
package sp.app.android.screen.quiz_question.model;

public final class AnswerState {

    public final String answerId;
    public final String answer;
    public final SelectionMode selectionMode;

    private AnswerState(Builder builder) {
        answerId = builder.answerId;
        answer = builder.answer;
        selectionMode = builder.selectionMode;
    }

    public static final class Builder {
        private String answerId;
        private String answer;
        private SelectionMode selectionMode;

        public Builder() {
        }

        /**
         * Copies all three fields, so only the setters called afterwards change the result.
         */
        public Builder(AnswerState copy) {
            this.answerId = copy.answerId;
            this.answer = copy.answer;
            this.selectionMode = copy.selectionMode;
        }

        public Builder answerId(String answerId) {
            this.answerId = answerId;
            return this;
        }

        public Builder answer(String answer) {
            this.answer = answer;
            return this;
        }

        public Builder selectionMode(SelectionMode selectionMode) {
            this.selectionMode = selectionMode;
            return this;
        }

        public AnswerState build() {
            return new AnswerState(this);
        }
    }

    public enum SelectionMode {
        EMPTY, SELECTED, VALIDATED_EMPTY, VALIDATED_ERROR, VALIDATED_VALID, VALIDATED_MISSING_SELECTION, NORMAL
    }
}
