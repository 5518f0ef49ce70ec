/*
 * Binds one answered quiz question to an inflated layout of badge, status, image, text and answers
 * container. The constructors inflate the layout and look up the child views once. renderState
 * then fills them from the Question view model, rebuilding the answer rows on every call and
 * starting an image load through the ImageHandler. releaseState clears that same image target, so
 * the two calls are meant to be paired over the view's lifetime.
 */
package sp.app.android.screen.quiz_details.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.BadgeView;
import sp.app.android.view.ScalingImageView;
import sp.app.android.view.SeparatorView;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.QuestionHistory;
import sp.rest.android.model.QuestionHistoryAnswer;

public class QuizDetailsQuestionView extends FrameLayout {

    private BadgeView mBadgeView;
    private TextView mStatusView;
    private ScalingImageView mImageView;
    private TextView mTextView;
    private LinearLayout mAnswersContainerView;

    public QuizDetailsQuestionView(Context context) {
        super(context);
        initView(null);
    }

    public QuizDetailsQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public QuizDetailsQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * The badge takes the question index, and its colors change only when the context has plot
     * colors; otherwise the layout's default colors stay. The status text is chosen from
     * isCorrect.
     */
    public void renderState(Question questionVM, ImageHandler imageHandler) {
        QuestionHistory questionHistory = questionVM.question;

        mBadgeView.setValue(questionVM.index);
        if (ColorUtils.hasPlotColors(getContext())) {
            mBadgeView.setGradientColors(ColorUtils.getPlotPrimaryColor(getContext()));
            mBadgeView.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
        }
        mStatusView.setText(questionHistory.isCorrect() ? R.string.quiz_details_answer_correct : R.string.quiz_details_answer_incorrect);
        mTextView.setText(questionHistory.getText());
        // Views from an earlier bind are dropped first, so binding the same view again does not
        // stack a second set of answer rows.
        mAnswersContainerView.removeAllViews();
        ConstList<QuestionHistoryAnswer> answers = questionHistory.getAnswers();
        // With 3 answers lastIdx is 2, so separators follow answers 0 and 1 and the container ends
        // with 5 children. With no answers lastIdx is -1 and the loop adds nothing.
        int lastIdx = answers.size() - 1;
        for (int answerIdx = 0; answerIdx <= lastIdx; answerIdx++) {
            QuizDetailAnswerView answerView = new QuizDetailAnswerView(getContext());
            answerView.renderState(answers.get(answerIdx));
            mAnswersContainerView.addView(answerView);
            if (answerIdx < lastIdx) {
                mAnswersContainerView.addView(new SeparatorView(getContext()));
            }
        }
        // The bitmap is loaded asynchronously into the ScalingImageView's target. Call
        // releaseState with the same handler to clear it.
        imageHandler.get()
                    .asBitmap()
                    .load(questionHistory.getPictureUrl())
                    .into(mImageView.getTarget());
    }

    public void releaseState(ImageHandler imageHandler) {
        imageHandler.get().clear(mImageView.getTarget());
    }

    private void initView(AttributeSet attrs) {
        // Passing true attaches the inflated children to this FrameLayout, which findViews needs
        // before it can look up the ids.
        LayoutInflater.from(getContext()).inflate(R.layout.view_quiz_details_question, this, true);
        findViews();
    }

    private void findViews() {
        mBadgeView = findViewById(R.id.quiz_details_question_badge);
        mStatusView = findViewById(R.id.quiz_details_question_status);
        mImageView = findViewById(R.id.quiz_details_question_image);
        mTextView = findViewById(R.id.quiz_details_question_text);
        mAnswersContainerView = findViewById(R.id.quiz_details_question_answers);
    }
}
