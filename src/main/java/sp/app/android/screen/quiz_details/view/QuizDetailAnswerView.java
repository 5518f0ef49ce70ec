/*
 * Compound view showing one answer of a quiz question as text with an optional status icon. Every
 * constructor ends in initView, which inflates the layout and caches the icon and text child
 * views. renderState then maps the answer's checked, valid and invalid flags through
 * AnswerStateUtils to a selection mode, and that mode sets the text colour, icon and typeface
 * together.
 */
package sp.app.android.screen.quiz_details.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.AnswerStateUtils;
import sp.rest.android.model.QuestionHistoryAnswer;

public class QuizDetailAnswerView extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTextView;

    public QuizDetailAnswerView(Context context) {
        super(context);
        initView(null);
    }

    public QuizDetailAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public QuizDetailAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QuizDetailAnswerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // attachToRoot is true, so the inflated children become children of this view and
        // findViews can look them up. The attrs argument is not read.
        LayoutInflater.from(getContext()).inflate(R.layout.view_quiz_details_answer, this, true);
        findViews();
    }

    private void findViews() {
        mImageView = (ImageView) findViewById(R.id.quiz_detail_answer_icon);
        mTextView = (TextView) findViewById(R.id.quiz_detail_answer_text);
    }

    public void renderState(QuestionHistoryAnswer answer) {
        // The text is set before the switch, so it is already updated even when a mode then
        // throws.
        mTextView.setText(answer.getText());

        // EMPTY and SELECTED throw IllegalStateException. Each mode that renders sets all three of
        // colour, icon and typeface, so a reused view keeps nothing from its previous answer. The
        // default branch changes no styling.
        switch (AnswerStateUtils.getSelectionMode(answer.isChecked(), answer.isValid(), answer.isInvalid())) {
            case EMPTY: throw new IllegalStateException("not supported");
            case NORMAL: {
                setTextColor(R.color.black_54);
                setImage(null);
                setTypeface("sans-serif-light");
                break;
            }
            case SELECTED: throw new IllegalStateException("not supported");
            case VALIDATED_EMPTY: {
                setTextColor(R.color.black_54);
                setImage(null);
                setTypeface("sans-serif-light");
                break;
            }
            case VALIDATED_ERROR: {
                setTextColor(R.color.error);
                setImage(R.drawable.quiz_check_mistake);
                setTypeface("sans-serif-medium");
                break;
            }
            case VALIDATED_VALID: {
                setTextColor(R.color.success);
                setImage(R.drawable.quiz_check_success);
                setTypeface("sans-serif-medium");
                break;
            }
            // Uses the success colour like VALIDATED_VALID, but with no icon and the light
            // typeface.
            case VALIDATED_MISSING_SELECTION: {
                setTextColor(R.color.success);
                setImage(null);
                setTypeface("sans-serif-light");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resources.getColor(int) is deprecated, so the warning is suppressed. It returns the resolved
     * colour value rather than the resource id that setTextColor needs.
     */
    @SuppressWarnings("deprecation")
    private void setTextColor(@ColorRes int res) {
        mTextView.setTextColor(getResources().getColor(res));
    }

    private void setTypeface(String tf /* "sans-serif-medium,  "sans-serif-light */) {
        // Typeface.NORMAL is passed, so the weight comes only from the family name given.
        mTextView.setTypeface(Typeface.create(tf, Typeface.NORMAL));
    }

    /**
     * An Integer parameter lets null mean "no icon". INVISIBLE, unlike GONE, keeps the icon's
     * space in the layout, so the text keeps the same position whether or not an icon is shown.
     */
    private void setImage(@DrawableRes Integer res) {
        if (res != null) {
            mImageView.setImageResource(res);
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.INVISIBLE);
        }
    }
}
