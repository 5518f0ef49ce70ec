/*
 * Shows up to five previews of a media list: one main slot and four thumbnail slots, where the
 * last slot becomes a "more" cell when there are too many items. renderState keeps only pictures,
 * videos and sounds, fills the slots through assignMultimediaToGallery, adjusts the margins and
 * shows the view. Each slot loads its bitmap through the ImageHandler passed in, which is kept so
 * that onUnbindView can clear those loads. Only the main slot's load drives the shared error
 * container and its try-again button. Clicks go to the optional listener, which is read at click
 * time, so it can be set or cleared at any point.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.rest.android.model.Multimedia;

public class MultimediaThumbGalleryView extends LinearLayout {

    /**
     * Equals the number of slots; a filtered list longer than this turns the last slot into the
     * "more" cell.
     */
    private static final int MULTIMEDIA_MAX_PREVIEW_ELEMENTS = 5;
    private static final int MAIN_MULTIMEDIA_INDEX = 0;
    private static final int FIRST_THUMB_MULTIMEDIA_INDEX = 1;
    private static final int SECOND_THUMB_MULTIMEDIA_INDEX = 2;
    private static final int THIRD_THUMB_MULTIMEDIA_INDEX = 3;
    private static final int LAST_THUMB_MULTIMEDIA_INDEX = 4;

    private ImageHandler mImageHandler;
    /**
     * Slots in the order init adds them; the index constants rely on this order, so position 0 is
     * the main image and position 4 is the last thumbnail.
     */
    private List<ImageWithCoverView> mImageWithCoverViews = new ArrayList<>();
    /**
     * Shared error panel that only the main slot's load target shows or hides.
     */
    private RelativeLayout mErrorContainer;
    private TextView mTryAgainBtn;
    private OnMultimediaThumbGalleryListener mOnMultimediaThumbGalleryListener;

    public interface OnMultimediaThumbGalleryListener {
        void onShowMoreClicked(MultimediaThumbGalleryView multimediaThumbGalleryView);

        void onMultimediaClicked(MultimediaThumbGalleryView multimediaThumbGalleryView, Multimedia multimedia);
    }

    public MultimediaThumbGalleryView(Context context) {
        super(context);
        init(null);
    }

    public MultimediaThumbGalleryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MultimediaThumbGalleryView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public MultimediaThumbGalleryView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void setOnMultimediaThumbGalleryListener(
            @Nullable OnMultimediaThumbGalleryListener onMultimediaThumbGalleryListener)
    {
        mOnMultimediaThumbGalleryListener = onMultimediaThumbGalleryListener;
    }

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_multimedia_thumb_gallery, this,
                true);

        mImageWithCoverViews.add((ImageWithCoverView) findViewById(R.id.mtg_main_image));
        mImageWithCoverViews.add((ImageWithCoverView) findViewById(R.id.mtg_first_thumb_img));
        mImageWithCoverViews.add((ImageWithCoverView) findViewById(R.id.mtg_second_thumb_img));
        mImageWithCoverViews.add((ImageWithCoverView) findViewById(R.id.mtg_third_thumb_img));
        mImageWithCoverViews.add((ImageWithCoverView) findViewById(R.id.mtg_last_thumb_img));
        mErrorContainer = (RelativeLayout) findViewById(R.id.mtg_error_container);
        mTryAgainBtn = (TextView) findViewById(R.id.mtg_error_try_again);
    }

    /**
     * Hides the whole gallery and resets each slot; renderState makes the gallery visible again
     * only when at least one item passes the filter.
     */
    public void resetView() {
        setVisibility(GONE);
        for (ImageWithCoverView imageWithCoverView : mImageWithCoverViews) {
            imageWithCoverView.resetView();
        }
    }

    /**
     * The handler is stored before the early return, so onUnbindView always uses the handler from
     * the latest call, even when nothing was shown.
     */
    public void renderState(List<Multimedia> multimedialist, @Nullable ImageHandler imageHandler) {
        mImageHandler = imageHandler;

        List<Multimedia> multimediaForGallery = getMultimediaForGallery(multimedialist);
        // Nothing of a usable type: this returns without touching the slots or the visibility, so
        // the view keeps its previous state, such as GONE after resetView.
        if (multimediaForGallery.size() == 0) {
            return;
        }

        assignMultimediaToGallery(multimediaForGallery);

        // Drop the margins when there is only one item
        if (multimediaForGallery.size() == 1) {
            resetMargins();
        } else {
            setDefaultMargins();
        }

        setVisibility(VISIBLE);
    }

    /**
     * Cancels the load into each slot's image target. The main slot's target is the one set in
     * confMultimediaGridView; the other slots use whatever target they already hold. Nothing
     * happens if the last renderState got no handler.
     */
    public void onUnbindView() {
        if (mImageHandler != null) {
            for (ImageWithCoverView imageWithCoverView : mImageWithCoverViews) {
                mImageHandler.get().clear(imageWithCoverView.getImageTarget());
            }
        }
    }

    /**
     * Keeps the list order and drops every item whose type is not PICTURE, VIDEO or SOUND, so slot
     * positions follow the items that remain.
     */
    private List<Multimedia> getMultimediaForGallery(List<Multimedia> multimedialist) {
        List<Multimedia> resultList = new ArrayList<>();
        for (Multimedia multimedia : multimedialist) {
            if ((multimedia.getType() == Multimedia.Type.PICTURE || canPlayMultimedia(multimedia))) {
                resultList.add(multimedia);
            }
        }

        return resultList;
    }

    private boolean canPlayMultimedia(Multimedia multimedia) {
        return multimedia.getType() == Multimedia.Type.VIDEO
                || multimedia.getType() == Multimedia.Type.SOUND;
    }

    /**
     * Fills slots from last to first, each one only when the list reaches its index, and leaves
     * slots past the end of the list untouched. With eight items, slots 0 to 3 show items 0 to 3
     * and slot 4 becomes a more cell counting 8 - 4 = 4, which covers items 4 to 7. With exactly
     * five items, slot 4 shows item 4. With two items, only slots 0 and 1 are set.
     */
    private void assignMultimediaToGallery(List<Multimedia> multimedias) {
        if (multimedias.size() > MULTIMEDIA_MAX_PREVIEW_ELEMENTS) {
            confMoreGridView(mImageWithCoverViews.get(LAST_THUMB_MULTIMEDIA_INDEX),
                    multimedias.size() - LAST_THUMB_MULTIMEDIA_INDEX);

        } else if (multimedias.size() > LAST_THUMB_MULTIMEDIA_INDEX) {
            confMultimediaGridView(mImageWithCoverViews.get(LAST_THUMB_MULTIMEDIA_INDEX),
                    multimedias.get(LAST_THUMB_MULTIMEDIA_INDEX));
        }

        if (multimedias.size() > THIRD_THUMB_MULTIMEDIA_INDEX) {
            confMultimediaGridView(mImageWithCoverViews.get(THIRD_THUMB_MULTIMEDIA_INDEX),
                    multimedias.get(THIRD_THUMB_MULTIMEDIA_INDEX));
        }

        if (multimedias.size() > SECOND_THUMB_MULTIMEDIA_INDEX) {
            confMultimediaGridView(mImageWithCoverViews.get(SECOND_THUMB_MULTIMEDIA_INDEX),
                    multimedias.get(SECOND_THUMB_MULTIMEDIA_INDEX));
        }

        if (multimedias.size() > FIRST_THUMB_MULTIMEDIA_INDEX) {
            confMultimediaGridView(mImageWithCoverViews.get(FIRST_THUMB_MULTIMEDIA_INDEX),
                    multimedias.get(FIRST_THUMB_MULTIMEDIA_INDEX));
        }

        if (multimedias.size() > MAIN_MULTIMEDIA_INDEX) {
            confMultimediaGridView(mImageWithCoverViews.get(MAIN_MULTIMEDIA_INDEX),
                    multimedias.get(MAIN_MULTIMEDIA_INDEX));
        }
    }

    private void confMoreGridView(final ImageWithCoverView imageWithCoverView, int moreElements) {
        imageWithCoverView.confGridMore(moreElements);
        imageWithCoverView.setOnClickListener(v -> {
            if (mOnMultimediaThumbGalleryListener != null) {
                mOnMultimediaThumbGalleryListener.onShowMoreClicked(MultimediaThumbGalleryView.this);
            }
        });

        imageWithCoverView.setVisibility(VISIBLE);
    }

    private void confMultimediaGridView(final ImageWithCoverView imageWithCoverView,
            final Multimedia multimedia)
    {
        // Only the main slot gets a fresh target here; it alone reports to the error container and
        // the try-again button.
        final boolean isMainImageView = imageWithCoverView.getId() == R.id.mtg_main_image;
        Target<Bitmap> imageTarget = new BaseTarget<Bitmap>() {

            @Override
            public void getSize(@NonNull SizeReadyCallback cb) {
                // Answers at once with the original size, so Glide decodes the full-size bitmap
                // and no size callback is left waiting; that is why removeCallback has nothing to
                // remove.
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                mErrorContainer.setVisibility(GONE);
                imageWithCoverView.getMainImage().setVisibility(VISIBLE);
                imageWithCoverView.showProgress();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A video or sound with no thumbnail still shows its image area and the play cover
                // instead of the error panel. Any other failure hides the slot's content and shows
                // the error panel.
                if (canPlayMultimedia(multimedia) && multimedia.getThumbUrl() == null) {
                    imageWithCoverView.getMainImage().setVisibility(VISIBLE);
                    imageWithCoverView.getCoverImageContainer().setVisibility(VISIBLE);
                    mErrorContainer.setVisibility(GONE);
                } else {
                    imageWithCoverView.getMainImage().setVisibility(GONE);
                    imageWithCoverView.getCoverImageContainer().setVisibility(GONE);
                    // The error panel takes at least the size the slot had been measured at when
                    // the failure arrived.
                    mErrorContainer.setMinimumHeight(imageWithCoverView.getMeasuredHeight());
                    mErrorContainer.setMinimumWidth(imageWithCoverView.getMeasuredWidth());
                    mErrorContainer.setVisibility(VISIBLE);
                }
                imageWithCoverView.hideProgress();
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                    @Nullable Transition<? super Bitmap> transition)
            {
                imageWithCoverView.getMainImage().setVisibility(VISIBLE);
                imageWithCoverView.getMainImage().setImageBitmap(resource);
                // The play cover is shown only for videos and sounds; for pictures the cover
                // container is left as it was.
                if (canPlayMultimedia(multimedia)) {
                    imageWithCoverView.getCoverImageContainer().setVisibility(VISIBLE);
                }
                mErrorContainer.setVisibility(GONE);
                imageWithCoverView.hideProgress();
            }

            @Override
            public void removeCallback(@NonNull SizeReadyCallback cb) {
            }
        };

        if (isMainImageView) {
            // Try again reloads the same URL into the same target, so the callbacks above update
            // the panel again. This request does not add the error drawable option that the first
            // load uses.
            mTryAgainBtn.setOnClickListener(view -> mImageHandler.get()
                    .asBitmap()
                    .load(canPlayMultimedia(multimedia)
                            ? multimedia.getThumbUrl() == null && multimedia.getUrl() != null
                            ? multimedia.getUrl()
                            : multimedia.getThumbUrl()
                            : multimedia.getUrl())
                    .into(imageTarget));
            // Stored on the slot so that onUnbindView clears this target.
            imageWithCoverView.setImageTarget(imageTarget);
        }

        // How the URL is chosen: a picture loads its url. A video or sound loads its thumbUrl,
        // unless thumbUrl is null and url is set, in which case it loads url. For example, a video
        // with no thumbnail but a url loads that url, while one with neither passes null.
        // Thumbnail slots load into the target they already hold.
        mImageHandler.get()
                .asBitmap()
                .load(canPlayMultimedia(multimedia)
                        ? multimedia.getThumbUrl() == null && multimedia.getUrl() != null
                        ? multimedia.getUrl()
                        : multimedia.getThumbUrl()
                        : multimedia.getUrl())
                .apply(new RequestOptions().error(R.drawable.common_error))
                .into(isMainImageView ? imageTarget : imageWithCoverView.getImageTarget());

        if (canPlayMultimedia(multimedia)) {
            imageWithCoverView.confGridPlay();
        }

        // Replaces any earlier click listener, so a reused slot reports the item from the latest
        // render.
        imageWithCoverView.setOnClickListener(v -> {
            if (mOnMultimediaThumbGalleryListener != null) {
                mOnMultimediaThumbGalleryListener.onMultimediaClicked(MultimediaThumbGalleryView.this,
                        multimedia);
            }
        });

        imageWithCoverView.setVisibility(VISIBLE);
    }

    /**
     * The new layout params replace whatever params the parent had set, which also resets the
     * width to MATCH_PARENT and the height to WRAP_CONTENT.
     */
    private void resetMargins() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
    }

    private void setDefaultMargins() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Applies offset_medium on the left, right and bottom, with no top margin.
        int margin = getResources().getDimensionPixelOffset(R.dimen.offset_medium);
        layoutParams.setMargins(margin, 0, margin, margin);
        setLayoutParams(layoutParams);
    }
}
