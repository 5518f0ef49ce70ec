/*
 * Shows a Multimedia item's image in a card whose children are all built in code: an image view of
 * fixed height, a hidden error container with a message, an icon and a try-again text, and a
 * spinner in the bottom-end corner. configureCardView stores the item and connects the try-again
 * and card clicks to the listener. getTarget lazily makes one Glide ViewTarget whose callbacks
 * switch the card between loading, loaded, failed and cleared states. Those callbacks read mType
 * and mMultimedia when they run, so configureCardView has to be called before a load goes into the
 * target.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.TextViewUtils;
import sp.log.android.SpLog;
import sp.rest.android.model.Multimedia;

public class MultimediaCardView extends CardView {

    private static final String TAG = MultimediaCardView.class.getSimpleName();

    private AppProgressBar mProgressBar;
    private ImageView mErrorIv;
    private TextView mErrorTv;
    private TextView mTryAgainTv;
    private RelativeLayout mErrorContainer;
    private ImageView mImageView;

    private OnMultimediaListener mOnMultimediaListener;

    /**
     * Created on the first getTarget call and returned on every later one, so all loads for this
     * card share it.
     */
    private Target<Bitmap> mTarget;

    /**
     * Both callbacks receive this card and the Multimedia passed to the most recent
     * configureCardView call.
     */
    public interface OnMultimediaListener {
        void onTryAgainClicked(MultimediaCardView mcv, Multimedia multimedia);

        void onMultimediaClicked(MultimediaCardView mcv, Multimedia multimedia);
    }

    public MultimediaCardView(Context context) {
        super(context);
        initView();
    }

    public MultimediaCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultimediaCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Children are added in drawing order on this FrameLayout-based card: the image first, then
     * the error container over it, and the spinner last so it stays on top.
     */
    private void initView() {
        int sidesMargin = (int) getResources().getDimension(R.dimen.offset_medium);
        setMargins(sidesMargin, sidesMargin, sidesMargin, sidesMargin);

        int cardElevation = (int) getResources().getDimension(R.dimen.missions_cardview_elevation);
        setCardElevation(cardElevation);

        // image
        mImageView = new ImageView(getContext());
        // The image keeps this fixed height until a bitmap arrives; onResourceReady switches it to
        // WRAP_CONTENT, and onLoadCleared restores it.
        int pictureHeight = (int) getResources().getDimension(R.dimen.multimedia_picture_and_video_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, pictureHeight);
        mImageView.setLayoutParams(params);
        mImageView.setAdjustViewBounds(true);
        mImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        addView(mImageView);

        // error container(error message, image and try again)
        mErrorContainer = new RelativeLayout(getContext());
        FrameLayout.LayoutParams errorRlParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mErrorContainer.setLayoutParams(errorRlParams);
        mErrorContainer.setVisibility(View.GONE);
        addView(mErrorContainer);

        mErrorTv = new TextView(getContext());
        // The generated id lets the icon be placed above the text and the try-again label below
        // it.
        mErrorTv.setId(generateViewId());
        RelativeLayout.LayoutParams errorTvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        errorTvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextViewUtils.setTextAppearance(mErrorTv, R.style.RobotoLgt1420Black54);
        mErrorTv.setLayoutParams(errorTvParams);
        mErrorTv.setText(R.string.multimedia_card_view_error);
        mErrorContainer.addView(mErrorTv);

        mErrorIv = new ImageView(getContext());
        int errorIvSize = getResources().getDimensionPixelSize(R.dimen.error_image_size);
        RelativeLayout.LayoutParams errorIvParams = new RelativeLayout.LayoutParams(errorIvSize, errorIvSize);
        errorIvParams.addRule(RelativeLayout.ABOVE, mErrorTv.getId());
        errorIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        errorIvParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.offset_default);
        mErrorIv.setLayoutParams(errorIvParams);
        mErrorIv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.common_error));
        mErrorContainer.addView(mErrorIv);

        mTryAgainTv = new TextView(getContext());
        RelativeLayout.LayoutParams tryAgainParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tryAgainParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tryAgainParams.addRule(RelativeLayout.BELOW, mErrorTv.getId());
        tryAgainParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.offset_xlarge);
        mTryAgainTv.setLayoutParams(tryAgainParams);
        mTryAgainTv.setText(R.string.multimedia_card_view_error_try_again);
        TextViewUtils.setTextAppearance(mTryAgainTv, R.style.RobotoBld1216Primary);
        mErrorContainer.addView(mTryAgainTv);

        // progress bar
        mProgressBar = new AppProgressBar(getContext());
        int progressBarSize = (int) getResources().getDimension(R.dimen.loader_size);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(progressBarSize, progressBarSize);
        // Pins the spinner to the bottom-end corner, inset by the same margin as the card's sides.
        progressBarParams.gravity = Gravity.END | Gravity.BOTTOM;
        progressBarParams.rightMargin = sidesMargin;
        progressBarParams.bottomMargin = sidesMargin;
        mProgressBar.setLayoutParams(progressBarParams);
        if (ColorUtils.hasPlotColors(getContext())) {
            mProgressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
        addView(mProgressBar);
    }

    public void setOnMultimediaListener(OnMultimediaListener onMultimediaListener) {
        mOnMultimediaListener = onMultimediaListener;
    }

    /**
     * Replaces the card's layout params with new MATCH_PARENT by WRAP_CONTENT FrameLayout params
     * that carry the given margins.
     */
    private void setMargins(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams cardsLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardsLayoutParams.topMargin = top;
        cardsLayoutParams.bottomMargin = bottom;
        cardsLayoutParams.leftMargin = left;
        cardsLayoutParams.rightMargin = right;
        setLayoutParams(cardsLayoutParams);
    }

    /**
     * Kept for the target's callbacks, which run after configureCardView has returned.
     */
    private Multimedia mMultimedia;
    private Multimedia.Type mType;

    /**
     * The try-again listener is always set. The card click is set only for VIDEO, SOUND and
     * PICTURE, and other types get null, which removes a listener left by an earlier item on a
     * reused card. Both lambdas check mOnMultimediaListener at click time, so
     * setOnMultimediaListener may be called before or after this method. No image load starts
     * here.
     */
    public void configureCardView(final Multimedia multimedia) {
        mMultimedia = multimedia;
        mType = multimedia.getType();

        mTryAgainTv.setOnClickListener(v -> {
            if (mOnMultimediaListener != null) {
                mOnMultimediaListener.onTryAgainClicked(this, multimedia);
            }
        });

        if (mType == Multimedia.Type.VIDEO || mType == Multimedia.Type.SOUND || mType == Multimedia.Type.PICTURE) {
            setOnClickListener(view -> {
                if (mOnMultimediaListener != null) {
                    mOnMultimediaListener.onMultimediaClicked(this, multimedia);
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    public Target<Bitmap> getTarget() {
        if (mTarget == null) {
            mTarget = new ViewTarget<ImageView, Bitmap>(mImageView) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Hides the error and spinner and switches to WRAP_CONTENT, so with
                    // adjustViewBounds the bitmap's aspect ratio sets the height. Video and sound
                    // items also get the play overlay.
                    SpLog.d(TAG, "configureCardView(), onBitmapLoaded()");
                    mErrorContainer.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    mImageView.setLayoutParams(params);
                    mImageView.setImageBitmap(resource);
                    if (mType == Multimedia.Type.VIDEO || mType == Multimedia.Type.SOUND) {
                        setForeground(ContextCompat.getDrawable(getContext(), R.drawable.video_play_btn_overlay));
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A video or sound item without a thumbnail URL is not shown as an error: it
                    // gets the play overlay and the error container stays hidden. Any other
                    // failure shows the error container, and the spinner is hidden either way.
                    super.onLoadFailed(errorDrawable);
                    if ((mType == Multimedia.Type.VIDEO || mType == Multimedia.Type.SOUND)
                            && mMultimedia.getThumbUrl() == null){
                        setForeground(ContextCompat.getDrawable(getContext(), R.drawable.video_play_btn_overlay));
                        mErrorContainer.setVisibility(View.GONE);
                    } else {
                        mErrorContainer.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Clearing drops the image, which Glide may reuse, and puts back the height
                    // held until a bitmap arrives; it hides the spinner, the error view and the
                    // play overlay, so a recycled card shows none of the previous state.
                    super.onLoadCleared(placeholder);
                    mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            (int) getResources().getDimension(R.dimen.multimedia_picture_and_video_height)));
                    mImageView.setImageDrawable(placeholder);
                    mProgressBar.setVisibility(View.GONE);
                    mErrorContainer.setVisibility(View.GONE);
                    setForeground(null);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    // Shows the spinner and hides the error view and any play overlay from an
                    // earlier load.
                    super.onLoadStarted(placeholder);
                    mErrorContainer.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    setForeground(null);
                }
            };
        }
        return mTarget;
    }
}
