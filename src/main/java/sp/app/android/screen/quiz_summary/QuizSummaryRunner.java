/*
 * Navigation contract: the screenrunner library turns showQuizSummary into a launch of
 * QuizSummaryActivity, passing quizId under KEY_QUIZ_ID through the given runner.
 */
package sp.app.android.screen.quiz_summary;

import sp.app.android.screen.quiz_summary.view.QuizSummaryActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface QuizSummaryRunner {

    @Screen(screen = QuizSummaryActivity.class)
    void showQuizSummary(@Param(key = "KEY_QUIZ_ID") String quizId, @Runner ScreenRunner screenRunner);

}
