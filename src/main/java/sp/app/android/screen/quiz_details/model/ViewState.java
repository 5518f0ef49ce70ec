/*
 * Everything the quiz details view needs for one render, built by the presenter in one of two
 * forms. The loading form sets only isDataLoading to true. The data form carries the quiz details,
 * the question history, the saved scroll offset and the ghost flag, all read from the model. The
 * view receives it whole through onViewStateRenderRequested.
 */
package sp.app.android.screen.quiz_details.model;

import sp.app.android.util.ScrollPosition;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.QuestionHistory;
import sp.rest.android.model.QuizDetails;

public class ViewState {

    public final boolean isDataLoading;
    public final QuizDetails quizDetails;
    public final ConstList<QuestionHistory> quizQuestionsHistory;
    /**
     * Unlike the three fields above, these two are not final and can be changed after build().
     */
    public ScrollPosition verticalScrollOffset;
    public boolean isUserAGhost;

    private ViewState(Builder builder) {
        isDataLoading = builder.isDataLoading;
        quizDetails = builder.quizDetails;
        quizQuestionsHistory = builder.quizQuestionsHistory;
        verticalScrollOffset = builder.verticalScrollOffset;
        isUserAGhost = builder.isUserAGhost;

    }

    public static final class Builder {
        /**
         * Values that are never set default to false or null, and the loading form relies on this
         * for everything except isDataLoading.
         */
        private boolean isDataLoading;
        private QuizDetails quizDetails;
        private ConstList<QuestionHistory> quizQuestionsHistory;
        private ScrollPosition verticalScrollOffset;
        private boolean isUserAGhost;

        public Builder() {
        }

        public Builder isDataLoading(boolean val) {
            isDataLoading = val;
            return this;
        }

        public Builder quizDetails(QuizDetails val) {
            quizDetails = val;
            return this;
        }

        public Builder quizQuestionsHistory(ConstList<QuestionHistory> val) {
            quizQuestionsHistory = val;
            return this;
        }

        public Builder verticalScrollOffset(ScrollPosition val) {
            verticalScrollOffset = val;
            return this;
        }

        public Builder isUserAGhost(boolean val) {
            isUserAGhost = val;
            return this;
        }

        public ViewState build() {
            return new ViewState(this);
        }
    }
}
