/*
 * Declares the launch of QuizQuestionActivity, with ScreenParams bound under the key KEY_PARAMS
 * and a ScreenRunner passed in as the runner.
 */
package sp.app.android.screen.quiz_question;

import sp.app.android.screen.quiz_question.model.ScreenParams;
import sp.app.android.screen.quiz_question.view.QuizQuestionActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface QuizQuestionRunner {

    @Screen(screen = QuizQuestionActivity.class)
    void showQuizQuestion(@Param(key = "KEY_PARAMS") ScreenParams params,
                          @Runner ScreenRunner screenRunner);

}
