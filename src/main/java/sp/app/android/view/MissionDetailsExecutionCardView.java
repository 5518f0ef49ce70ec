/*
 * Shows one mission execution as a card. confViews is called for each bind and starts by hiding
 * the optional sections. It wires edit and delete to a listener and hides both for immutable
 * executions. When verification methods exist, it fills the card from the execution's artifacts:
 * text, location, and a four-column grid of pictures loaded through ImageHandler. Without them,
 * the card is restyled as a completion card that shows the stage progress. The progress helpers
 * disable one button while the other is busy.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.DateTimeUtils;
import sp.app.android.util.TextViewUtils;
import sp.rest.android.model.Artifact;
import sp.rest.android.model.MissionDetailsExecutions;
import sp.rest.android.model.MissionDetailsVerificationMethods;
import sp.rest.android.utils.ObjUtils;

public class MissionDetailsExecutionCardView extends RelativeLayout {

    private DoubleTextView mLocationDoubleTv;
    private TextView mDescTv;
    private TextView mCardIdTv, mWhenTv;
    private ButtonWithProgress mDeleteBtn, mEditBtn;
    private RecyclerView mPhotosRecyclerView;
    private LinearLayout mLocationContainer;
    private View mDivider;
    private RelativeLayout mTopButtonsContainer, mMainContainer;
    private ImageView mLocationIcon;

    /**
     * One decorator per card, built in each constructor before initView, so confViews can remove
     * and re-add the same instance.
     */
    private Decorator mDecorator;
    private ImageHandler mImageHandler;
    private final int NUM_COLUMNS = 4;
    /**
     * Holds Glide targets for picture loads still in flight. Each target adds itself when its load
     * is requested and removes itself on success or failure.
     */
    private List<Target> mTargets;

    public MissionDetailsExecutionCardView(Context context) {
        super(context);
        mDecorator = new Decorator(getResources());
        initView();
    }

    public MissionDetailsExecutionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDecorator = new Decorator(getResources());
        initView();
    }

    public MissionDetailsExecutionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDecorator = new Decorator(getResources());
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_execution_card, this, true);
        findViews();

        mTargets = new ArrayList<>();

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_1));
    }

    private void findViews() {
        mCardIdTv = findViewById(R.id.mission_details_execution_card_id_text);
        mWhenTv = findViewById(R.id.mission_details_execution_card_when_text);
        mDeleteBtn = findViewById(R.id.mission_details_execution_card_delete_btn);
        mEditBtn = findViewById(R.id.mission_details_execution_card_edit_btn);
        mLocationDoubleTv = findViewById(R.id.mission_details_execution_card_location_doubletext);
        mPhotosRecyclerView = findViewById(R.id.mission_details_execution_card_grid_view);
        mDescTv = findViewById(R.id.mission_details_execution_card_desc_text);
        mLocationContainer = findViewById(R.id.mission_details_execution_card_location_container);
        mDivider = findViewById(R.id.mission_details_execution_card_divider);
        mTopButtonsContainer = findViewById(R.id.mission_details_execution_card_top_container);
        mMainContainer = findViewById(R.id.mission_details_execution_card_main_container);
        mLocationIcon = findViewById(R.id.mission_details_execution_loacation_icon);
    }

    public void confViews(MissionDetailsExecutions execution, List<MissionDetailsVerificationMethods> verificationMethods,
                          int number, Integer missionStageProgress, ImageHandler imageHandler,
                          OnEditCardListener editCardListener, OnMultimediaListener multimediaListener) {

        // Hides the description, location and photo grid on every call. A reused card therefore
        // doesn't keep sections from a previous execution that the new one lacks.
        resetState();

        if(ColorUtils.hasPlotColors(getContext())){
            mLocationIcon.setColorFilter(ColorUtils.getPlotPrimaryColor(getContext()),  PorterDuff.Mode.SRC_IN);
        }

        if(ColorUtils.hasPlotColors(getContext())) {
            mEditBtn.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mEditBtn.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
        // The listener is checked for null at click time, so passing null leaves the button
        // clickable but inert.
        mEditBtn.setOnClickListener(view -> {
            if(editCardListener != null) {
                editCardListener.onEditClick();
            }
        });

        if(ColorUtils.hasPlotColors(getContext())) {
            mDeleteBtn.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
            mDeleteBtn.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }
        mDeleteBtn.setOnClickListener(view -> {
            if(editCardListener != null) {
                editCardListener.onDeleteClick();
            }
        });

        // A missing immutable flag falls back to false, so the card then shows both buttons as
        // editable.
        boolean isEventReadOnly = ObjUtils.valueOrDefault(execution.isImmutable(), () -> false);

        if(isEventReadOnly) {
            mEditBtn.setVisibility(GONE);
            mDeleteBtn.setVisibility(GONE);
        } else {
            mEditBtn.setVisibility(VISIBLE);
            mDeleteBtn.setVisibility(VISIBLE);
        }

        // This branch is chosen by verificationMethods being non-null and non-empty, not by the
        // artifacts. For example, an empty list leads to the completion layout even if the
        // execution has artifacts.
        if (verificationMethods != null && !verificationMethods.isEmpty()) {
            mCardIdTv.setText(String.valueOf(number));

            if(ColorUtils.hasPlotColors(getContext())){
                mCardIdTv.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
                // mutate gives this view its own copy of the background drawable, so the color
                // filter doesn't tint other views that share the same drawable resource.
                mCardIdTv.getBackground().mutate().setColorFilter(ColorUtils.getPlotPrimaryColor(getContext()), PorterDuff.Mode.SRC_IN);
            }

            mWhenTv.setText(DateTimeUtils.getNotificationTime(getContext(), execution.getCreated().intValue()));

            List<Artifact> artifacts = execution.getArtifacts();

            // With null or empty artifacts, only the number and time are shown, and mImageHandler
            // keeps whatever an earlier call set.
            if (artifacts != null && !artifacts.isEmpty()) {

                mImageHandler = imageHandler;

                List<String> pictureUrlList = new ArrayList<>();
                // Pictures are collected in artifact order. TEXT and LOCATION overwrite their
                // view, so the last one wins: TEXT "a" then TEXT "b" shows "b". Other types are
                // ignored.
                for (Artifact artifact : artifacts) {
                    switch (artifact.getType()) {
                        case PICTURE:
                            pictureUrlList.add(artifact.getValue());
                            break;
                        case TEXT:
                            mDescTv.setVisibility(VISIBLE);
                            mDescTv.setText(artifact.getValue());
                            break;
                        case LOCATION:
                            mLocationContainer.setVisibility(VISIBLE);
                            mLocationDoubleTv.setSecondText(artifact.getValue());
                            break;
                    }
                }

                if (!pictureUrlList.isEmpty()) {
                    mPhotosRecyclerView.setVisibility(View.VISIBLE);
                    // Removing before adding keeps exactly one copy of the decorator when the card
                    // is configured again. Without the remove, each call would stack another set
                    // of offsets.
                    mPhotosRecyclerView.removeItemDecoration(mDecorator);
                    mPhotosRecyclerView.addItemDecoration(mDecorator);
                    // A new layout manager and adapter are installed on every call. Pictures fill
                    // rows of NUM_COLUMNS left to right, so six pictures give a row of four and a
                    // row of two.
                    mPhotosRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), NUM_COLUMNS, GridLayoutManager.VERTICAL, false));
                    mPhotosRecyclerView.setAdapter(new PictureAdapter(pictureUrlList, multimediaListener));
                }
            }
        } else {
            confViewsForNoArtifacts(missionStageProgress);
        }
    }

    /*
     * there's no execution so it's just completion card
     */
    @SuppressWarnings("deprecation")
    private void confViewsForNoArtifacts(Integer missionStageProgress) {
        // Clearing the background removes the number's badge, and the text appearance then
        // restyles it as plain primary-colored text.
        mCardIdTv.setBackground(null);
        TextViewUtils.setTextAppearance(mCardIdTv, R.style.RobotoMed2424Primary);
        if(ColorUtils.hasPlotColors(getContext())) {
            mCardIdTv.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
        }

        TextViewUtils.setTextAppearance(mWhenTv, R.style.RobotoReg1216Black54);

        // New params replace the ones from the layout and place the time text below the card
        // number with a medium left margin.
        RelativeLayout.LayoutParams whenParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        whenParams.addRule(RelativeLayout.BELOW, mCardIdTv.getId());

        whenParams.leftMargin = (int) getResources().getDimension(R.dimen.offset_medium);
        mWhenTv.setLayoutParams(whenParams);

        // edit btn
        mTopButtonsContainer.removeView(mEditBtn);
        RelativeLayout.LayoutParams editParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.addRule(ALIGN_PARENT_END);
        editParams.rightMargin = (int) getResources().getDimension(R.dimen.offset_large);
        editParams.addRule(CENTER_VERTICAL);

        mEditBtn.setLayoutParams(editParams);
        if (mEditBtn.getParent() == null) {
            mMainContainer.addView(mEditBtn);
        }

        // cardId
        RelativeLayout.LayoutParams cardIdParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardIdParams.addRule(ALIGN_PARENT_START);
        cardIdParams.leftMargin = (int) getResources().getDimension(R.dimen.offset_medium);
        mCardIdTv.setLayoutParams(cardIdParams);


        // Hiding delete here overrides the visibility set from the immutable flag, while edit
        // keeps the visibility that flag gave it.
        mDivider.setVisibility(GONE);
        mDeleteBtn.setVisibility(GONE);

        // String.valueOf on a null Integer yields the text "null".
        mCardIdTv.setText(String.valueOf(missionStageProgress));
        mWhenTv.setText(R.string.mission_details_execution_card_completed);
    }

    /**
     * The edit button is disabled while delete shows progress, so both actions can't start at
     * once. Passing false re-enables edit and hides the progress.
     */
    public void showDeleteButtonProgress(boolean showProgress) {
        if (showProgress) {
            mEditBtn.setEnabled(false);
            mDeleteBtn.showProgress();
        }
        else {
            mEditBtn.setEnabled(true);
            mDeleteBtn.hideProgress();
        }
    }

    /**
     * Mirrors showDeleteButtonProgress: while edit shows progress, delete is disabled.
     */
    public void showEditButtonProgress(boolean showProgress) {
        if (showProgress) {
            mDeleteBtn.setEnabled(false);
            mEditBtn.showProgress();
        }
        else {
            mDeleteBtn.setEnabled(true);
            mEditBtn.hideProgress();
        }
    }

    private void resetState() {
        mDescTv.setVisibility(GONE);
        mLocationContainer.setVisibility(GONE);
        mPhotosRecyclerView.setVisibility(GONE);
    }

    /**
     * Gives every item the same offset on all four sides, so neighbouring cells are two offsets
     * apart and edge cells are one offset from the grid's border.
     */
    private static class Decorator extends RecyclerView.ItemDecoration {

        private int mOffsetHorizontal;
        private int mOffsetVertical;

        Decorator(Resources res) {
            this.mOffsetHorizontal = res.getDimensionPixelOffset(R.dimen.offset_default);
            this.mOffsetVertical = res.getDimensionPixelOffset(R.dimen.offset_default);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(mOffsetHorizontal, mOffsetVertical, mOffsetHorizontal, mOffsetVertical);
        }
    }

    /**
     * Non-static so it can reach the card's getContext(), mTargets and mImageHandler.
     */
    private class PictureAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

        List<String> mUrlList;
        OnMultimediaListener mOnMultimediaListener;

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.holder_executions_picture, parent, false);
            return new SimpleViewHolder<>(view);
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, int position) {
            View view = holder.getView();
            String url = mUrlList.get(position);

            ImageView pictureIv = view.findViewById(R.id.mission_details_card_picture_holder_image);
            FrameLayout rootContainer = view.findViewById(R.id.mission_details_card_picture_holder_root_container);
            AppProgressBar progressBar = view.findViewById(R.id.mission_details_card_picture_holder_progress);

            if(ColorUtils.hasPlotColors(getContext())) {
                progressBar.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
            }

            // For a null or empty URL, no load is started and no click listener is set.
            if(!TextUtils.isEmpty(url)){
                // A new target is made on every bind, tied to this holder's image and capturing
                // its container and progress bar.
                ImageViewTarget<Bitmap> target = new ImageViewTarget<Bitmap>(pictureIv) {

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        pictureIv.setVisibility(VISIBLE);
                        rootContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                        progressBar.setVisibility(GONE);
                        pictureIv.setImageBitmap(resource);
                        mTargets.remove(this);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        progressBar.setVisibility(GONE);
                        pictureIv.setVisibility(VISIBLE);
                        rootContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                        pictureIv.setImageDrawable(errorDrawable);
                        mTargets.remove(this);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // super shows the placeholder in pictureIv. The container is tinted and
                        // the spinner stays visible until setResource or onLoadFailed hides it.
                        super.onLoadStarted(placeholder);
                        rootContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_2));
                        progressBar.setVisibility(VISIBLE);
                    }
                };

                mTargets.add(target);

                // Center crop fills the cell. The error drawable set here is the one onLoadFailed
                // receives and displays.
                mImageHandler
                        .get()
                        .asBitmap()
                        .load(url)
                        .apply(RequestOptions
                                .centerCropTransform()
                                .error(R.drawable.common_error))
                        .into(target);

                pictureIv.setOnClickListener(v -> {
                    if(mOnMultimediaListener != null) {
                        mOnMultimediaListener.onMultimediaClick(url);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero items.
            return mUrlList != null && !mUrlList.isEmpty() ? mUrlList.size() : 0;
        }

        PictureAdapter(List<String> urlList, OnMultimediaListener onMultimediaListener) {
            mUrlList = urlList;
            mOnMultimediaListener = onMultimediaListener;
        }
    }

    public interface OnEditCardListener {
        void onDeleteClick();
        void onEditClick();
    }

    public interface OnMultimediaListener {
        void onMultimediaClick(String url);
    }
}
