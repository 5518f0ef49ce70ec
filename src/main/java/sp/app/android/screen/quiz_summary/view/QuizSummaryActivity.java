/*
 * Shows the quiz summary. It creates the presenter and model wired to each other, finds and tints
 * its views, and renders each ViewState the presenter sends. onStateRenderRequested picks one of
 * three layouts from the state's flags: loading, empty or data. The retry and missions buttons
 * call into the presenter, which calls back onQuizRetryRequested or onMissionsShowRequested to
 * navigate. postConfigureViews, configureActions and the render methods all use the view fields
 * that findViews fills.
 */
package sp.app.android.screen.quiz_summary.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.quiz_question.QuizQuestionRunner;
import sp.app.android.screen.quiz_question.model.ScreenParams;
import sp.app.android.screen.quiz_summary.QuizSummaryContract;
import sp.app.android.screen.quiz_summary.model.Model;
import sp.app.android.screen.quiz_summary.model.State;
import sp.app.android.screen.quiz_summary.model.ViewState;
import sp.app.android.screen.quiz_summary.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.AvatarWithOverlayView;
import sp.app.android.view.StarsView;
import sp.app.android.view.TextWithIconOnTopView;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class QuizSummaryActivity
        extends RestApiErrorViewActivity<QuizSummaryContract.View, State, QuizSummaryContract.Model, QuizSummaryContract.Presenter>
        implements QuizSummaryContract.View {

    private TextWithIconOnTopView mExperienceView;
    private TextWithIconOnTopView mCurrencyView;
    private TextView mProgressView;
    private TextView mTitleView;
    private StarsView mStarsView;
    private TextView mRetryView;
    private TextView mMissionsView;
    private AppProgressBar mLoaderView;
    private View mCoachSectionView;
    private AvatarWithOverlayView mCoachAvatarView;
    private TextView mCoachNoteView;
    private View mBonusView;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // The presenter is also the model's listener, so model callbacks such as
        // onQuizResultLoadingFinish go straight to it. The model is set before setPresenter hands
        // the presenter over.
        final Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mExperienceView = rootView.findViewById(R.id.quiz_summary_experience);
        mCurrencyView = rootView.findViewById(R.id.quiz_summary_currency);
        mProgressView = rootView.findViewById(R.id.quiz_summary_progress);
        mLoaderView = rootView.findViewById(R.id.quiz_summary_loader);
        mStarsView = rootView.findViewById(R.id.quiz_summary_stars);
        mTitleView = rootView.findViewById(R.id.quiz_summary_title);
        mRetryView = rootView.findViewById(R.id.quiz_summary_retry);
        mMissionsView = rootView.findViewById(R.id.quiz_summary_missions);
        mCoachSectionView = rootView.findViewById(R.id.quiz_summary_coach_section);
        mCoachAvatarView = rootView.findViewById(R.id.quiz_summary_coach_avatar);
        mCoachNoteView = rootView.findViewById(R.id.quiz_summary_coach_note);
        mBonusView = rootView.findViewById(R.id.quiz_summary_bonus);
    }

    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        mExperienceView.setImageResource(R.drawable.common_experience_normal);
        // The currency icon is loaded as a bitmap through the image handler, while the experience
        // icon above comes from a drawable resource.
        getImageHandler().get().asBitmap()
                .load("jar:plot.zip!General.Currency.Normal.png")
                .into(mCurrencyView.getImageTarget());

        // Theme colours are applied only when plot colours exist; otherwise the layout's own
        // colours stay.
        if (ColorUtils.hasPlotColors(this)) {
            mExperienceView.setIconColor(ColorUtils.getPlotPrimaryColor(this));
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
            mProgressView.setTextColor(ColorUtils.getPlotPrimaryColor(this));
            // The stroke width is the offset_xsmall dimension, truncated from float pixels to int.
            ColorUtils.setStrokeColor(mProgressView, ColorUtils.getPlotPrimaryColor(this),
                    (int) getResources().getDimension(R.dimen.offset_xsmall));
            mRetryView.setTextColor(ColorUtils.getPlotPrimaryTextColor(this));
            ColorUtils.setBackgroundColor(mRetryView, ColorUtils.getPlotPrimaryColor(this));
            mMissionsView.setTextColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        // Clicks are routed through the presenter rather than navigating here. For retry, the
        // presenter answers with onQuizRetryRequested, carrying the quiz id from its params.
        mRetryView.setOnClickListener(v -> getPresenter().requestQuizRetry());
        mMissionsView.setOnClickListener(v -> getPresenter().requestMissions());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quiz_summary;
    }

    @Override
    public void onStateRenderRequested(ViewState state) {
        // isLoading is checked first, so a state with both isLoading and hasData true shows the
        // loader.
        if (state.isLoading) {
            renderForLoadingOrEmpty(false);
        } else if (state.hasData) {
            renderForData(state);
        } else {
            renderForLoadingOrEmpty(true);
        }
    }

    private void renderForLoadingOrEmpty(boolean isEmpty) {
        // The empty layout, shown after a failed load, hides the loader too. Both layouts leave
        // only the missions button visible as a way off the screen.
        mLoaderView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mTitleView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the space of the experience, currency and progress
        // views in the layout while they are hidden.
        mExperienceView.setVisibility(View.INVISIBLE);
        mCurrencyView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);
        mBonusView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.GONE);
        mStarsView.setVisibility(View.GONE);
        mCoachSectionView.setVisibility(View.GONE);
        mMissionsView.setVisibility(View.VISIBLE);
    }

    private void renderForData(ViewState state) {
        mLoaderView.setVisibility(View.GONE);

        mTitleView.setText(state.title);
        mTitleView.setVisibility(View.VISIBLE);

        mExperienceView.setText(state.experience);
        mExperienceView.setVisibility(View.VISIBLE);

        mCurrencyView.setText(state.currency);
        mCurrencyView.setVisibility(View.VISIBLE);

        mProgressView.setText(state.progress);
        mProgressView.setVisibility(View.VISIBLE);

        mBonusView.setVisibility(state.isBonus ? View.VISIBLE : View.GONE);
        mRetryView.setVisibility(state.canRetry ? View.VISIBLE : View.GONE);

        // Passes the gained stars and then the available stars, as the presenter set them.
        mStarsView.renderStars(state.starsActive, state.starsCount);
        mStarsView.setVisibility(View.VISIBLE);

        mCoachNoteView.setText(state.coachNote);

        // Glide loads the coach avatar asynchronously as a centre-cropped bitmap into the avatar
        // view's target. The coach section below becomes visible before the image arrives.
        getImageHandler().get().asBitmap()
                .load(state.coachPicturePath)
                .apply(RequestOptions.centerCropTransform())
                .into(mCoachAvatarView.getAvatarTarget());
        mCoachSectionView.setVisibility(View.VISIBLE);

        mMissionsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQuizRetryRequested(String quizId) {
        // Opens the question screen with firstAttempt false, then finishes this activity so the
        // summary is not left on the back stack.
        final QuizQuestionRunner runner = new ScreenRunnerFactory().create(QuizQuestionRunner.class);
        runner.showQuizQuestion(
                new ScreenParams.Builder().quizId(quizId).firstAttempt(false).build(),
                new ActivityRunner(this));
        finish();
    }

    @Override
    public void onMissionsShowRequested() {
        // The missions screen is reached by back navigation, returning to whatever screen launched
        // this one.
        onBackPressed();
    }
}
