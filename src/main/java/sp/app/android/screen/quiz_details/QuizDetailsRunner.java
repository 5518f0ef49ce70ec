/*
 * Declares the two ways to open the quiz details screen, with or without a request code; both pass
 * the quiz id under key_quiz_id, the same key the presenter reads as KEY_QUIZ_ID.
 */
package sp.app.android.screen.quiz_details;

import sp.app.android.screen.quiz_details.view.QuizDetailsActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Request;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface QuizDetailsRunner {

    @Screen(screen = QuizDetailsActivity.class)
    void showQuizDetails(@Request int requestCode, @Param(key = "key_quiz_id") String quizId, @Runner ScreenRunner runner);

    @Screen(screen = QuizDetailsActivity.class)
    void showQuizDetails(@Param(key = "key_quiz_id") String quizId, @Runner ScreenRunner runner);
}
