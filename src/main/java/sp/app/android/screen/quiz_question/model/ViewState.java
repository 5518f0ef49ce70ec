/*
 * Immutable description of what the quiz question View should draw, passed to
 * onViewStateRenderRequested. It combines a loading flag and the scroll position to restore with
 * position data for the current question. It also carries that question's QuestionState, one
 * AnswerState per answer, and flags about the next question, the action, the first attempt and
 * validation. It is built through Builder, and nothing checks that the fields agree with each
 * other.
 */
package sp.app.android.screen.quiz_question.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;

public final class ViewState {

    public final boolean isQuestionsLoading;
    /**
     * May be null, in which case there is no stored scroll position to restore.
     */
    public final ScrollPosition scrollOffset;
    public final int currentQuestion;
    public final int questionsCount;
    public final QuestionState questionState;
    /**
     * A ConstList of AnswerState, one entry per answer to draw. It is null if the builder never
     * sets it.
     */
    public final ConstList<AnswerState> answersState;
    public final boolean hasNextQuestion;
    public final boolean isActionAllowed;
    public final boolean isFirstAttempt;
    public final boolean hasAnswersValidatedForCurrentQuestion;

    private ViewState(Builder builder) {
        isQuestionsLoading = builder.isQuestionsLoading;
        scrollOffset = builder.scrollOffset;
        currentQuestion = builder.currentQuestion;
        questionsCount = builder.questionsCount;
        questionState = builder.questionState;
        answersState = builder.answersState;
        hasNextQuestion = builder.hasNextQuestion;
        isActionAllowed = builder.isActionAllowed;
        isFirstAttempt = builder.isFirstAttempt;
        hasAnswersValidatedForCurrentQuestion = builder.hasAnswersValidatedForCurrentQuestion;
    }

    /**
     * Unset booleans stay false, ints 0 and references null. A builder given only
     * isQuestionsLoading(true) therefore yields no question, no answers and all other flags false.
     */
    public static final class Builder {
        private boolean isQuestionsLoading;
        private ScrollPosition scrollOffset;
        private int currentQuestion;
        private int questionsCount;
        private QuestionState questionState;
        private ConstList<AnswerState> answersState;
        private boolean hasNextQuestion;
        private boolean isActionAllowed;
        private boolean isFirstAttempt;
        private boolean hasAnswersValidatedForCurrentQuestion;

        public Builder isQuestionsLoading(boolean isQuestionsLoading) {
            this.isQuestionsLoading = isQuestionsLoading;
            return this;
        }

        public Builder scrollOffset(ScrollPosition scrollOffset) {
            this.scrollOffset = scrollOffset;
            return this;
        }

        public Builder currentQuestion(int currentQuestion) {
            this.currentQuestion = currentQuestion;
            return this;
        }

        public Builder questionsCount(int questionsCount) {
            this.questionsCount = questionsCount;
            return this;
        }

        public Builder questionState(QuestionState questionState) {
            this.questionState = questionState;
            return this;
        }

        public Builder answersState(ConstList<AnswerState> answersState) {
            this.answersState = answersState;
            return this;
        }

        public Builder hasNextQuestion(boolean hasNextQuestion) {
            this.hasNextQuestion = hasNextQuestion;
            return this;
        }

        public Builder isActionAllowed(boolean isActionAllowed) {
            this.isActionAllowed = isActionAllowed;
            return this;
        }

        /**
         * The parameter name differs from the field, so the assignment needs no this qualifier.
         */
        public Builder isFirstAttempt(boolean firstAttempt) {
            isFirstAttempt = firstAttempt;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }

        /**
         * Declared after build but chainable like the other setters. It is false unless called.
         */
        public Builder hasAnswersValidatedForCurrentQuestion(boolean val) {
            this.hasAnswersValidatedForCurrentQuestion = val;
            return this;
        }
    }
}
