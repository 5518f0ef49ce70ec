/*
 * Builds a vertical list of attachment rows from a Multimedia list, keeping only PDF and LINK
 * items. renderState filters the list and appends one MultimediaDoubleTextWithLeftIconView per
 * item, then makes the view visible. Each row gets a type-specific icon, with the plot primary
 * color applied when ColorUtils reports plot colors. Every row except the last keeps its divider,
 * and clicks are forwarded to the registered OnAttachmentListener with the clicked item.
 * renderState appends without clearing, so calling resetView first keeps rows from piling up
 * across renders.
 */
package sp.app.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;
import sp.rest.android.model.Multimedia;

public class AttachmentsView extends LinearLayout {

    /**
     * Read when a row is clicked rather than when it is built, so a listener set or replaced after
     * rendering still receives clicks from existing rows.
     */
    private OnAttachmentListener mOnAttachmentListener;

    public AttachmentsView(Context context) {
        super(context);

        init(null);
    }

    public AttachmentsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AttachmentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AttachmentsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void setOnAttachmentListener(OnAttachmentListener listener) {
        mOnAttachmentListener = listener;
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void resetView() {
        // Hides the view and drops every row; renderState only shows it again if it finds PDF or
        // link items.
        setVisibility(GONE);
        removeAllViews();
    }

    public void renderState(List<Multimedia> multimediaList) {
        List<Multimedia> mediaFiles = getMultimediaForAttachments(multimediaList);
        // With no PDF or link items the visibility is left unchanged, so a prior resetView keeps
        // the view gone.
        if (mediaFiles.size() != 0) {
            assignMultimediaToAttachments(mediaFiles);
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                // An AT_MOST width becomes EXACTLY at the same size, so the list fills the space
                // offered. Example: with 300px available it measures 300px wide instead of the
                // width of its widest row.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                        MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
            // Exact and unspecified widths are passed through untouched.
            case MeasureSpec.EXACTLY:
            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
        }

    }

    private List<Multimedia> getMultimediaForAttachments(List<Multimedia> multimediaList) {
        List<Multimedia> m = new ArrayList<>();
        for (Multimedia multimedia : multimediaList) {
            // Keeps the input order and drops every other media type.
            if (multimedia.getType() == Multimedia.Type.PDF ||
                    multimedia.getType() == Multimedia.Type.LINK) {
                m.add(multimedia);
            }
        }
        return m;
    }

    private void assignMultimediaToAttachments(List<Multimedia> multimediaList) {
        for (final Multimedia multimedia : multimediaList) {

            MultimediaDoubleTextWithLeftIconView attachmentView
                    = new MultimediaDoubleTextWithLeftIconView(getContext());

            // After filtering only PDF and LINK arrive here, and the two branches differ only in
            // the icon resource.
            switch (multimedia.getType()) {
                case PDF:
                    // Rows are tinted with the plot primary color when one is available, and left
                    // with default styling otherwise.
                    if (ColorUtils.hasPlotColors(getContext())) {
                        attachmentView.confView(ColorUtils.getPlotPrimaryColor(getContext()),
                                R.drawable.media_files_normal,
                                multimedia.getTitle(),
                                multimedia.getDescription());
                    } else {
                        attachmentView.confView(R.drawable.media_files_normal,
                                multimedia.getTitle(),
                                multimedia.getDescription());
                    }
                    break;
                case LINK:
                    if (ColorUtils.hasPlotColors(getContext())) {
                        attachmentView.confView(ColorUtils.getPlotPrimaryColor(getContext()),
                                R.drawable.media_web_normal,
                                multimedia.getTitle(),
                                multimedia.getDescription());
                    } else {
                        attachmentView.confView(R.drawable.media_web_normal,
                                multimedia.getTitle(),
                                multimedia.getDescription());
                    }
                    break;
            }

            // Matching uses equals against the last element, so any earlier item equal to the last
            // one also loses its divider.
            if (multimedia.equals(multimediaList.get(multimediaList.size() - 1))) {
                attachmentView.hideDivider(true);
            }

            // The lambda captures this row's item, so each row reports its own Multimedia.
            attachmentView.setOnClickListener(view -> {
                if (mOnAttachmentListener != null) {
                    mOnAttachmentListener.onAttachmentClicked(AttachmentsView.this, multimedia);
                }
            });

            addView(attachmentView);
        }
    }

    /**
     * Receives the view and the Multimedia behind the clicked row.
     */
    public interface OnAttachmentListener {
        void onAttachmentClicked(AttachmentsView attachments, Multimedia multimedia);
    }

}
