/*
 * Pairs a question-history entry with its index so a list row can show the question's position.
 */
package sp.app.android.screen.quiz_details.view;

import sp.rest.android.model.QuestionHistory;

final class Question {
    final int index;
    final QuestionHistory question;

    Question(int index, QuestionHistory question) {
        this.index = index;
        this.question = question;
    }
}
