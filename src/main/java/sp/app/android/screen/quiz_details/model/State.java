/*
 * Immutable snapshot of the quiz details model, made by Model.getCurrentState() and read back in
 * Model.restoreWithState(), which first checks its age through getMillisSinceCreation() from the
 * base class. The fields are copied from the Builder in one step, and any setter that was never
 * called leaves its field null.
 */
package sp.app.android.screen.quiz_details.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.relative_data.ChangeIdRelData;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.QuestionHistory;
import sp.rest.android.model.QuizDetails;

public class State extends BaseStateImpl {

    public final ScrollPosition scrollPosition;
    public final ChangeIdRelData<QuizDetails> quizDetails;
    public final ChangeIdRelData<ConstList<QuestionHistory>> questionHistory;

    private State(Builder builder) {
        scrollPosition = builder.scrollPosition;
        quizDetails = builder.quizDetails;
        questionHistory = builder.questionHistory;
    }

    /**
     * Each setter returns the builder for chaining; every build() call gives a new State from the
     * builder's current values.
     */
    public static final class Builder {
        private ScrollPosition scrollPosition;
        private ChangeIdRelData<QuizDetails> quizDetails;
        private ChangeIdRelData<ConstList<QuestionHistory>> questionHistory;

        public Builder scrollPosition(ScrollPosition val) {
            scrollPosition = val;
            return this;
        }

        public Builder quizDetails(ChangeIdRelData<QuizDetails> val) {
            quizDetails = val;
            return this;
        }

        public Builder questionHistory(ChangeIdRelData<ConstList<QuestionHistory>> val) {
            questionHistory = val;
            return this;
        }

        public State build() {
            return new State(this);
        }
    }
}
