/*
 * Builds one vertical list row for the prizes list that shows either a prize (title, description
 * and a remote image) or a single empty-state message in its place. Every constructor ends in
 * initView, which applies the row background, inflates the row layout into this view and then
 * looks up the children, so the setters work only after construction. showEmptyRow switches
 * between the content layout and the empty layout. Image loading and clearing go through the image
 * handler the caller passes in.
 */
package sp.app.android.screen.prizes_my.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.StringUtils;

public class PrizesItemRowView extends LinearLayout {

    private TextView mTitle;
    private TextView mDesc;
    private ImageView mImageView;

    public PrizesItemRowView(Context context) {
        super(context);
        initView(null);
    }

    public PrizesItemRowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public PrizesItemRowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop on, so this one may
     * only be called there; it ends in initView like the others.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PrizesItemRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * The inflated layout is attached directly to this row, so findViews can look its children up
     * on this view right after inflation.
     */
    private void initView(AttributeSet attrs) {

        setBackgroundResource(R.drawable.list_item_background);
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_row_prizes, this, true);
        findViews();
    }

    /**
     * Two alternative containers, one for the prize content and one for the empty-state message;
     * after showEmptyRow is called, one is visible and the other is gone.
     */
    private LinearLayout mRowLayoutWithContent;
    private RelativeLayout mEmptyRowLayout;
    private TextView mEmptyRowText;

    private void findViews() {
        // Stacks the inflated children top to bottom.
        setOrientation(LinearLayout.VERTICAL);
        mTitle = (TextView) findViewById(R.id.item_prizes_row_title);
        mDesc = (TextView) findViewById(R.id.item_prizes_row_desc);
        mImageView = (ImageView) findViewById(R.id.item_prizes_row_image);
        mRowLayoutWithContent = (LinearLayout) findViewById(R.id.item_prizes_row_layout);
        mEmptyRowLayout = (RelativeLayout) findViewById(R.id.item_prizes_empty_row_layout);
        mEmptyRowText = (TextView) findViewById(R.id.item_prizes_empty_row_text);
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public void setDesc(String text) {
        mDesc.setText(text);
    }

    /**
     * Loading and failure both show the shop item placeholder, so a missing or broken url still
     * leaves an image in the row.
     */
    public void setImageFromUrl(ImageHandler imageHandler, String url) {
        imageHandler.get()
                .load(StringUtils.getNotEmpty(url))
                .apply(new RequestOptions()
                        .error(R.drawable.shopitem_placeholder)
                        .placeholder(R.drawable.shopitem_placeholder))
                .into(mImageView);
    }


    /**
     * Clearing cancels any pending request for this view, so a reused row does not receive a late
     * image meant for its previous prize.
     */
    public void clearImage(ImageHandler imageHandler) {
        imageHandler.get().clear(mImageView);
    }

    public void showEmptyRow(boolean show, @StringRes int textResId) {
        if (show) {
            mEmptyRowLayout.setVisibility(VISIBLE);
            mRowLayoutWithContent.setVisibility(GONE);
            // The message is only set when showing; hiding leaves the old text and ignores
            // textResId.
            mEmptyRowText.setText(textResId);
        } else {
            mEmptyRowLayout.setVisibility(GONE);
            mRowLayoutWithContent.setVisibility(VISIBLE);
        }
    }


}
