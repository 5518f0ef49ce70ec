/*
 * Immutable snapshot of the loaded quiz result, which may be null, that Model saves and restores
 * across screen recreation.
 */
package sp.app.android.screen.quiz_summary.model;

import sp.app.android.mvp.BaseStateImpl;
import sp.rest.android.model.QuizResult;

public final class State extends BaseStateImpl {

    public final QuizResult quizResult;

    public State(QuizResult quizResult) {
        super();
        this.quizResult = quizResult;
    }

}
