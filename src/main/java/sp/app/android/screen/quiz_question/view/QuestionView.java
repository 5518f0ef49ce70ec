/*
 * Shows the question text, a hint built from the number of valid answers, and a picture that
 * ImageHandler loads into the ScalingImageView's target. Every constructor inflates
 * view_quiz_question and caches the three child views before anything can be rendered. renderState
 * starts the image load, and releaseState clears the same target through the handler, so the two
 * calls belong together over the life of the view.
 */
package sp.app.android.screen.quiz_question.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.screen.quiz_question.model.QuestionState;
import sp.app.android.view.ScalingImageView;

public class QuestionView extends RelativeLayout {

    private TextView mQuestionView;
    private TextView mHintView;
    private ScalingImageView mImageView;

    public QuestionView(Context context) {
        super(context);
        initView(null);
    }

    public QuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public QuestionView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QuestionView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void renderState(QuestionState state, ImageHandler imageHandler) {
        mQuestionView.setText(state.question);
        // The hint is the quiz_question_hint format string filled with the number of valid
        // answers.
        mHintView.setText(getResources().getString(R.string.quiz_question_hint, state.validAnswers));
        // The picture is loaded as a bitmap into the target owned by the scaling image view rather
        // than into the view itself.
        imageHandler.get().asBitmap().load(state.pictureUrl).into(mImageView.getTarget());
    }

    public void releaseState(ImageHandler imageHandler) {
        // Clears the load held by the image view's target, the same one renderState filled.
        imageHandler.get().clear(mImageView.getTarget());
    }

    private void initView(AttributeSet attrs) {
        // The white background is set on this layout itself, under the inflated children.
        setBackgroundResource(R.color.white);
        LayoutInflater.from(getContext()).inflate(R.layout.view_quiz_question, this, true);
        findViews();
    }

    private void findViews() {
        mQuestionView = (TextView) findViewById(R.id.quiz_question_question);
        mHintView = (TextView) findViewById(R.id.quiz_question_hint);
        mImageView = (ScalingImageView) findViewById(R.id.quiz_question_image);
    }

}
