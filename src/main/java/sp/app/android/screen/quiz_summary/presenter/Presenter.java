/*
 * Drives the quiz summary screen. On start it passes the quiz id from the request params to the
 * model, then either renders a result the model already holds or shows loading and asks the model
 * to fetch. Model callbacks, retries after network errors and button presses are forwarded to the
 * view through executeOnView. Each data state is built from the model's current result at the
 * moment of rendering.
 */
package sp.app.android.screen.quiz_summary.presenter;

import android.support.annotation.NonNull;

import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.quiz_summary.QuizSummaryContract;
import sp.app.android.screen.quiz_summary.model.State;
import sp.app.android.screen.quiz_summary.model.ViewState;
import sp.rest.android.model.Progress;
import sp.rest.android.model.QuizResult;

public class Presenter
        extends RestApiErrorPresenter<QuizSummaryContract.View, State, QuizSummaryContract.Model>
        implements QuizSummaryContract.Presenter {

    /**
     * Key under which the launching screen must put the quiz id in the presenter's request params.
     */
    public static final String KEY_QUIZ_ID = "KEY_QUIZ_ID";
    /**
     * Tags the one request the model makes, so networkErrorRetryRequested can tell which load to
     * repeat.
     */
    private static final int REQUEST_ID_LOAD_QUIZ_RESULT = 0;

    public Presenter(PresenterReqParams requestedParams) {
        super(requestedParams);
    }

    @Override
    protected void onStart(@NonNull QuizSummaryContract.View view) {

        QuizSummaryContract.Model model = getModel();
        model.setQuizId(getRequestedQuizId());
        // A result restored from saved state is shown directly, without a network call.
        if (model.hasQuizResult()) {
            view.onStateRenderRequested(createViewStateForData());
        } else {
            view.onStateRenderRequested(createViewStateForDataLoading());
            model.loadQuizResult(REQUEST_ID_LOAD_QUIZ_RESULT);
        }
    }

    @Override
    public void networkErrorRetryRequested(int requestId) {
        // Only the quiz-result load is retried; any other id is ignored.
        switch (requestId) {
            case REQUEST_ID_LOAD_QUIZ_RESULT:
                executeOnView(view -> view.onStateRenderRequested(createViewStateForDataLoading()));
                getModel().loadQuizResult(REQUEST_ID_LOAD_QUIZ_RESULT);
        }
    }

    @Override
    public void onQuizResultLoadingFinish() {
        executeOnView(view -> view.onStateRenderRequested(createViewStateForData()));
    }

    @Override
    public void requestQuizRetry() {
        executeOnView(view -> view.onQuizRetryRequested(getRequestedQuizId()));
    }

    @Override
    public void requestMissions() {
        executeOnView(QuizSummaryContract.View::onMissionsShowRequested);
    }

    private String getRequestedQuizId() {
        // The value stored under KEY_QUIZ_ID must be a String for this cast to succeed.
        return (String) getRequestedParam(KEY_QUIZ_ID);
    }

    private ViewState createViewStateForDataLoading() {
        return new ViewState.Builder()
                .isLoading(true)
                .hasData(false)
                .build();
    }

    private ViewState createViewStateForData() {
        // Both branches below start from isLoading false, so the loader is hidden either way.
        final ViewState.Builder stateBuilder = new ViewState.Builder().isLoading(false);

        final QuizSummaryContract.Model model = getModel();
        final ViewState state;
        // Reached after a failed load; hasData false makes the activity show the empty layout.
        if (!model.hasQuizResult()) {
            state = stateBuilder.hasData(false).build();
        } else {
            final QuizResult quizResult = model.getQuizResult();
            final Progress progress = quizResult.getProgress();
            final Progress stars = quizResult.getStars();
            // Progress uses integer division, so gained 3 of available 4 gives 3*100/4 = 75 and
            // "75%", while 2 of 3 gives 66 and "66%". Bonus is set only when gained equals
            // available, for example 4 of 4, giving "100%". Currency and experience gains get a "+
            // " prefix, so 20 becomes "+ 20".
            state = stateBuilder.hasData(true)
                    .title(quizResult.getTitle())
                    .currency("+ " + quizResult.getCurrency().getGained())
                    .experience("+ " + quizResult.getXp().getGained())
                    .starsActive(stars.getGained())
                    .starsCount(stars.getAvailable())
                    .coachPicturePath(quizResult.getCoachAvatarPath())
                    .coachNote(quizResult.getCoachResponse())
                    // TODO: consider natural way of conversion progress value to percentages.
                    .progress(progress.getGained() * 100 / progress.getAvailable() + "%")
                    .isBonus(progress.getGained().equals(progress.getAvailable()))
                    .canRetry(quizResult.isCanRetry())
                    .build();
        }
        return state;
    }
}
