/*
 * Draws one quiz answer as a card. Every constructor inflates view_quiz_answer into this frame and
 * caches its text, right icon, card and content views, so renderState can run on any instance once
 * it is built. renderState turns the answer's SelectionMode into an icon, an expanded or collapsed
 * layout, a text color, a typeface and a card background. Selected and answered-by-user modes
 * expand the card, while empty and missed answers stay collapsed, with padding around the card.
 */
package sp.app.android.screen.quiz_question.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.screen.quiz_question.model.AnswerState;
import sp.app.android.util.ColorUtils;

public class AnswerView extends FrameLayout {

    private TextView mTextView;
    private ImageView mImageView;
    private CardView mCardView;
    private View mQuizContentView;

    public AnswerView(Context context) {
        super(context);
        initView(null);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AnswerView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void renderState(AnswerState state) {
        mTextView.setText(state.answer);
        // Every case sets the text color, typeface, background and expansion, and shows or hides
        // the icon, so nothing carries over from an earlier state.
        switch (state.selectionMode) {
            case SELECTED: {
                // When plot colors exist, the check icon is tinted with SRC_IN, which swaps its
                // colors for the plot primary but keeps its alpha.
                if (ColorUtils.hasPlotColors(getContext())) {
                    mImageView.setColorFilter(ColorUtils.getPlotPrimaryColor(getContext()), PorterDuff.Mode.SRC_IN);
                }
                showRightImage(R.drawable.quiz_check_active);
                setExpanded(true);
                if (ColorUtils.hasPlotColors(getContext())) {
                    mTextView.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
                } else {
                    setTextColor(R.color.primary);
                }
                setTypeface("sans-serif-medium");
                setBackground(R.color.white);
                break;
            }
            case EMPTY: {
                hideRightImage();
                setExpanded(false);
                setTextColor(R.color.black_87);
                setTypeface("sans-serif-light");
                setBackground(R.color.white);
                break;
            }
            case VALIDATED_VALID: {
                // The tint set by SELECTED is cleared so the success and mistake drawables keep
                // their own colors.
                mImageView.setColorFilter(null);
                showRightImage(R.drawable.quiz_check_success);
                setExpanded(true);
                setTextColor(R.color.success);
                setTypeface("sans-serif-medium");
                setBackgroundWithWorkaround(R.color.success_10);
                break;
            }
            case VALIDATED_ERROR: {
                mImageView.setColorFilter(null);
                showRightImage(R.drawable.quiz_check_mistake);
                setExpanded(true);
                setTextColor(R.color.error);
                setTypeface("sans-serif-medium");
                setBackgroundWithWorkaround(R.color.error_10);
                // Only a wrong selection shakes the card.
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_animation));
                break;
            }
            // A correct answer that was not selected gets the success colors but no check icon,
            // and stays collapsed.
            case VALIDATED_MISSING_SELECTION: {
                hideRightImage();
                setExpanded(false);
                setTextColor(R.color.success);
                setTypeface("sans-serif-medium");
                setBackgroundWithWorkaround(R.color.success_10);
                break;
            }
            case VALIDATED_EMPTY: {
                hideRightImage();
                setExpanded(false);
                setTextColor(R.color.black_87);
                setTypeface("sans-serif-light");
                setBackground(R.color.white);
                break;
            }
        }
    }

    private void hideRightImage() {
        mImageView.setVisibility(View.GONE);
    }

    private void showRightImage(@DrawableRes int imageResId) {
        mImageView.setImageResource(imageResId);
        mImageView.setVisibility(View.VISIBLE);
    }

    private void setTextColor(@ColorRes int colorResId) {
        mTextView.setTextColor(getResources().getColor(colorResId));
    }

    private void setBackgroundWithWorkaround(@ColorRes int colorResId) {
        // The resource color is blended over white, so the card gets a flat color in which any
        // transparency shows up as white.
        final int compositeColor = android.support.v4.graphics.ColorUtils.compositeColors(getResources().getColor(colorResId), getResources().getColor(R.color.white));
        mCardView.setCardBackgroundColor(ColorStateList.valueOf(compositeColor));
    }

    private void setBackground(@ColorRes int colorResId) {
        mCardView.setCardBackgroundColor(getResources().getColorStateList(colorResId));
    }

    /**
     * Expanding moves the default offset from the outer frame's padding into the content's padding
     * and raises the elevation, so the card grows into the margin around it.
     */
    private void setExpanded(boolean isExpanded) {
        final int offset = getResources().getDimensionPixelOffset(R.dimen.offset_default);
        if (isExpanded) {
            mQuizContentView.setPadding(offset, offset, offset, offset);
            mCardView.setCardElevation(getResources().getDimensionPixelOffset(R.dimen.offset_default));
            setPadding(0, 0, 0, 0);
        } else {
            mQuizContentView.setPadding(0, 0, 0, 0);
            mCardView.setCardElevation(getResources().getDimensionPixelOffset(R.dimen.offset_small));
            setPadding(offset, offset, offset, offset);
        }
    }

    private void setTypeface(String typeface) {
        // Style 0 is Typeface.NORMAL; the weight comes from the family name alone, such as
        // sans-serif-medium or sans-serif-light.
        mTextView.setTypeface(Typeface.create(typeface, 0));
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_quiz_answer, this, true);
        findViews();
    }

    private void findViews() {
        mTextView = (TextView) findViewById(R.id.quiz_answer_text);
        mImageView = (ImageView) findViewById(R.id.quiz_answer_icon_right);
        mCardView = (CardView) findViewById(R.id.quiz_answer_cardview);
        mQuizContentView = findViewById(R.id.quiz_answer_content);
    }

}
