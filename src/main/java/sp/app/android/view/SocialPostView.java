/*
 * Renders one social feed post as a card in one of four layouts (award, badge, yellow card, coach)
 * and forwards clicks on its parts to a single OnPostViewListener. Each render method first calls
 * resetView so that a reused card keeps no text, image, visibility or pending load from the post
 * it showed before. It then fills the header, one content section and, for some layouts, the likes
 * and comments footer. Image loads go through the ImageHandler, and the avatar target is kept so
 * that onUnbindView can cancel it later. setImageHandler and setTimeFormatter must be called
 * before any render method, because resetView and confPostHeader use both without null checks.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.screen.social.model.PostState;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.log.android.SpLog;
import sp.rest.android.model.Multimedia;

public class SocialPostView extends CardView {
    private static final String TAG = SocialPostView.class.getSimpleName();
    /**
     * Limit, in characters of the description after HTML conversion, above which the text is cut
     * and a "show more" label is appended.
     */
    private static final int POST_DESCRIPTION_MAX_LENGTH = 150;

    private OnPostViewListener mOnPostViewListener;

    // Post Header
    private LinearLayout mPostHeaderContainer;
    private AvatarWithOverlayView mAvatarView;
    private TextView mAuthorNameView;
    private TextView mDateRightView;
    private TextView mDateBottomView;

    // Post With Icon Container (Badge, Yellow Card & Awards)
    private LinearLayout mPostWithIconContainer;
    private ImageView mDetailsIconView;
    private TextView mDetailsHeaderTextView;
    private TextView mDetailsTextView;

    // Post Coach Container
    private LinearLayout mPostCoachContainer;
    private TextView mDescriptionView;

    // Post Attachments
    private MultimediaThumbGalleryView mMultimediaThumbGalleryView;
    private AttachmentsView mAttachmentsView;

    // Footer
    private View mDividerView;
    private LinearLayout mLikesAndCommentsContainer;
    private TextWithIconView mLikesView;
    private TextWithIconView mCommentsView;

    private ImageHandler mImageHandler;
    /**
     * Holds the avatar target loaded since the last reset so onUnbindView can cancel it; resetView
     * empties the list and confPostHeader adds one entry, so it holds at most one target after a
     * render.
     */
    private List<Target<Bitmap>> mImageTargets = new ArrayList<>();
    private AppTimeFormatter mTimeFormatter;

    public SocialPostView(Context context) {
        super(context);
        initView(null);
    }

    public SocialPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SocialPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void setOnPostViewListener(OnPostViewListener onPostViewListener) {
        this.mOnPostViewListener = onPostViewListener;
    }

    public void setTimeFormatter(AppTimeFormatter formatter) {
        mTimeFormatter = formatter;
    }

    public void setImageHandler(ImageHandler imageHandler) {
        this.mImageHandler = imageHandler;
    }

    /**
     * The layout is inflated with attach set to true, so its views become children of this card;
     * findViews must run after the inflate and before confActions, which sets listeners on the
     * views it finds.
     */
    private void initView(AttributeSet attrs) {
        setUseCompatPadding(true);
        setRadius(getResources().getDimension(R.dimen.offset_small));
        setCardElevation(getResources().getDimension(R.dimen.offset_default));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_social_post, this, true);
        findViews();

        // With plot colors, the heart icon is replaced by a state list that pairs the normal and
        // active heart drawables with the plot primary color; without them the layout's own icon
        // stays.
        if (ColorUtils.hasPlotColors(getContext())) {
            // Set Like Icon Bg Color
            mLikesView.setImage(ColorUtils
                    .createBaseStateListDrawable(ColorUtils
                                    .getPlotPrimaryColor(getContext()),
                            R.drawable.social_heart_normal,
                            R.drawable.social_heart_active,
                            getContext()));
        }

        // The author name is held between the line counts of the singleLine and twoLines integer
        // resources and cut with an ellipsis at the end.
        mAuthorNameView.setMinLines(getContext().getResources().getInteger(R.integer.singleLine));
        mAuthorNameView.setMaxLines(getContext().getResources().getInteger(R.integer.twoLines));
        mAuthorNameView.setEllipsize(TextUtils.TruncateAt.END);
        confActions();
    }

    private void findViews() {
        mPostHeaderContainer = findViewById(R.id.social_post_header_container);
        mAvatarView = findViewById(R.id.social_post_avatar);
        mAuthorNameView = findViewById(R.id.social_post_author_name);
        mDateRightView = findViewById(R.id.social_post_date_right);
        mDateBottomView = findViewById(R.id.social_post_date_bottom);

        mPostWithIconContainer = findViewById(R.id.social_post_with_icon_container);
        mDetailsIconView = findViewById(R.id.social_post_icon);
        mDetailsHeaderTextView = findViewById(R.id.social_post_icon_title);
        mDetailsTextView = findViewById(R.id.social_post_icon_description);

        mPostCoachContainer = findViewById(R.id.social_post_coach_container);
        mDescriptionView = findViewById(R.id.social_post_coach_text);

        mMultimediaThumbGalleryView = findViewById(R.id.social_post_multimedia_gallery);
        mAttachmentsView = findViewById(R.id.social_post_attachment_container);

        mLikesAndCommentsContainer = findViewById(R.id.social_post_likes_and_comments_container);
        mLikesView = findViewById(R.id.social_post_likes);
        mCommentsView = findViewById(R.id.social_post_comments);
        mDividerView = findViewById(R.id.social_post_divider);
    }

    private void confActions() {
        // The likes control splits its clicks: tapping the text asks to show who liked the post,
        // and tapping the icon asks to toggle the like.
        mLikesView.setTextWithIconListener(new TextWithIconView.TextWithIconListener() {
            @Override
            public void onTextClickListener() {
                if (mOnPostViewListener != null) {
                    mOnPostViewListener.onShowLikesClicked(SocialPostView.this);
                }
            }

            @Override
            public void onIconClickListener() {
                if (mOnPostViewListener != null) {
                    mOnPostViewListener.onLikeClicked(SocialPostView.this);
                }
            }
        });

        // The comments count and the coach description both open the full post through the shared
        // listener.
        mCommentsView.setOnClickListener(onPostClickListener);
        mDescriptionView.setOnClickListener(onPostClickListener);
        mMultimediaThumbGalleryView.setOnMultimediaThumbGalleryListener(mOnMultimediaThumbGalleryListener);
        mAttachmentsView.setOnAttachmentListener(mOnAttachmentListener);
    }

    /**
     * Shared "open the post" listener, used by the comments view, the description and the icon
     * container when that container is clickable.
     */
    private View.OnClickListener onPostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnPostViewListener != null) {
                mOnPostViewListener.onPostClicked(SocialPostView.this);
            }
        }
    };

    private AttachmentsView.OnAttachmentListener mOnAttachmentListener =
            new AttachmentsView.OnAttachmentListener() {
                @Override
                public void onAttachmentClicked(AttachmentsView attachmentsView, Multimedia multimedia) {
                    if (mOnPostViewListener != null) {
                        mOnPostViewListener.onMultimediaClicked(SocialPostView.this, multimedia);
                    }
                }
            };

    private MultimediaThumbGalleryView.OnMultimediaThumbGalleryListener mOnMultimediaThumbGalleryListener =
            new MultimediaThumbGalleryView.OnMultimediaThumbGalleryListener() {
                @Override
                public void onMultimediaClicked(MultimediaThumbGalleryView galleryView, Multimedia multimedia) {
                    SpLog.v(TAG, "onMultimediaClicked()");
                    if (mOnPostViewListener != null) {
                        mOnPostViewListener.onMultimediaClicked(SocialPostView.this, multimedia);
                    }
                }

                // "Show more" in the gallery opens the whole post rather than a single multimedia
                // item.
                @Override
                public void onShowMoreClicked(MultimediaThumbGalleryView galleryView) {
                    SpLog.v(TAG, "onMultimediaClicked()");
                    if (mOnPostViewListener != null) {
                        mOnPostViewListener.onPostClicked(SocialPostView.this);
                    }
                }
            };

    /**
     * Award and badge posts render the same way: a clickable icon section and a visible footer.
     */
    public void renderAwardPost(PostState postState) {
        resetView();
        confPostHeader(postState);
        confPostIconContent(postState, true);
        confPostFooter(postState, true);
    }

    public void renderBadgePost(PostState postState) {
        resetView();
        confPostHeader(postState);
        confPostIconContent(postState, true);
        confPostFooter(postState, true);
    }

    /**
     * Yellow card posts get an icon section that cannot be clicked and no footer, which stays
     * hidden because resetView hid it.
     */
    public void renderYellowCardPost(PostState postState) {
        resetView();
        confPostHeader(postState);
        confPostIconContent(postState, false);
        confPostFooter(postState, false);
    }

    public void renderCoachPost(PostState postState) {
        resetView();
        confPostHeader(postState);
        confPostCoachContent(postState);
        confPostFooter(postState, true);
    }

    /**
     * Must run before each render, since the confPost methods only show and fill what they use and
     * rely on this method to hide everything else. Comment visibility and the header and icon
     * container listeners are not reset here; confPostFooter, confPostHeader and
     * confPostIconContent set them again.
     */
    private void resetView() {
        // Clear Images
        mImageHandler.get().clear(mAvatarView.getAvatarTarget());
        mImageHandler.get().clear(mDetailsIconView);
        // The avatar load is cancelled before the list is emptied, so no tracked target is dropped
        // while its request is still pending.
        mImageTargets.clear();

        // Clear Text
        mAuthorNameView.setText(null);
        mDateBottomView.setText(null);
        mDateRightView.setText(null);
        mDetailsHeaderTextView.setText(null);
        mDetailsTextView.setText(null);
        mDescriptionView.setText(null);
        mLikesView.setText(null);
        mCommentsView.setText(null);

        // Reset Data
        mLikesView.setChecked(false);
        mMultimediaThumbGalleryView.resetView();
        mAttachmentsView.resetView();

        // Hide views
        mDateRightView.setVisibility(GONE);
        mDateBottomView.setVisibility(GONE);
        mDescriptionView.setVisibility(GONE);
        mPostCoachContainer.setVisibility(GONE);
        mPostWithIconContainer.setVisibility(GONE);
        mDividerView.setVisibility(GONE);
        mLikesAndCommentsContainer.setVisibility(GONE);
    }

    /**
     * Trainer posts take the avatar from the local avatarPath, the name from PlotTextProvider and
     * put the date below the name, with no header click. All other posts use the author's avatar
     * URL and name, put the date on the right and open the author's profile on a header click.
     * Both center-crop the avatar bitmap.
     */
    private void confPostHeader(final PostState postState) {
        if (postState.isTrainerPost) {
            mImageHandler.get()
                    .asBitmap()
                    .load(postState.avatarPath)
                    .apply(RequestOptions.centerCropTransform())
                    .into(mAvatarView.getAvatarTarget());
            mImageTargets.add(mAvatarView.getAvatarTarget());

            mAuthorNameView.setText(PlotTextProvider.getDefault().getText(getResources(), R.string.plot_trainer_name));
            mDateBottomView.setText(mTimeFormatter.getPostTime(postState.creationTime));
            mDateBottomView.setVisibility(VISIBLE);

            // No listeners
            mPostHeaderContainer.setOnClickListener(null);
        } else {
            mImageHandler.get()
                    .asBitmap()
                    .load(postState.author.getAvatarUrl())
                    .apply(RequestOptions.centerCropTransform())
                    .into(mAvatarView.getAvatarTarget());
            mImageTargets.add(mAvatarView.getAvatarTarget());

            mAuthorNameView.setText(postState.author.getName());
            mDateRightView.setText(mTimeFormatter.getPostTime(postState.creationTime));
            mDateRightView.setVisibility(VISIBLE);

            // Listeners
            mPostHeaderContainer.setOnClickListener(v -> {
                if (mOnPostViewListener != null) {
                    mOnPostViewListener.onProfileClicked(SocialPostView.this, postState.author.getProfileId());
                }
            });
        }
    }

    private void confPostIconContent(PostState postState, boolean isClickable) {
        // The icon URL is used when it is non-empty; when it is null or empty, the icon path is
        // loaded instead. This load is not tracked in mImageTargets because it is cancelled
        // through the ImageView itself.
        if (!TextUtils.isEmpty(postState.details.getIconUrl())) {
            mImageHandler.get()
                    .asBitmap()
                    .load(postState.details.getIconUrl())
                    .into(mDetailsIconView);
        } else {
            mImageHandler.get()
                    .asBitmap()
                    .load(postState.details.getIconPath())
                    .into(mDetailsIconView);
        }

        mDetailsHeaderTextView.setText(postState.details.getHeader());
        mDetailsTextView.setText(postState.details.getText());
        mPostWithIconContainer.setVisibility(VISIBLE);

        // When the section is not clickable the listener is removed explicitly, because otherwise
        // a listener set by an earlier post on this reused card would stay active.
        if (isClickable) {
            mPostWithIconContainer.setOnClickListener(onPostClickListener);
        } else {
            mPostWithIconContainer.setOnClickListener(null);
        }
    }

    private void confPostCoachContent(PostState postState) {
        // Empty or null descriptions leave the description hidden, as resetView left it.
        if (!TextUtils.isEmpty(postState.description)) {
            mDescriptionView.setText(getPostDescription(postState.description));
            mDescriptionView.setVisibility(VISIBLE);
        }

        // The gallery and the attachments view both receive the same multimedia list.
        mMultimediaThumbGalleryView.renderState(postState.multimediaList, mImageHandler);
        mAttachmentsView.renderState(postState.multimediaList);

        mPostCoachContainer.setVisibility(VISIBLE);
    }

    /**
     * Converts the HTML to a Spanned and, when it is longer than the limit, keeps its first 150
     * characters with their spans and appends the ellipsis string, a no-break space and a styled
     * "show more" label. A 200-character message becomes characters 0 to 149 followed by the
     * ellipsis and the label; a message of exactly 150 characters is shown whole. The short branch
     * converts the HTML a second time rather than reusing postMessage.
     */
    private CharSequence getPostDescription(String description) {
        CharSequence text;
        Spanned postMessage = sp.app.android.util.TextUtils.fromHtml(description);
        if (postMessage.length() > POST_DESCRIPTION_MAX_LENGTH) {
            CharSequence shortPost = postMessage.subSequence(0, POST_DESCRIPTION_MAX_LENGTH);
            String dots = getResources().getString(R.string.social_post_ellipsis) + getResources().getString(R.string.no_break_space);
            Spannable moreLabel = new SpannableString(getResources().getString(R.string.social_post_show_more));
            // The label takes the plot primary color when plot colors exist and otherwise the
            // RobotoMed1420Primary text appearance; either span covers the whole label.
            if (ColorUtils.hasPlotColors(getContext())) {
                moreLabel.setSpan(new ForegroundColorSpan(ColorUtils.getPlotPrimaryColor(getContext())), 0, moreLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                moreLabel.setSpan(new TextAppearanceSpan(getContext(), R.style.RobotoMed1420Primary), 0, moreLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text = TextUtils.concat(shortPost, dots, moreLabel);
        } else {
            text = sp.app.android.util.TextUtils.fromHtml(description);
        }

        return text;
    }

    private void confPostFooter(PostState postState, boolean show) {
        // When show is false nothing changes, so the divider and footer stay hidden from
        // resetView. The like count and the comment count are inserted into their string resources
        // with String.format.
        if (show) {
            mLikesView.setChecked(postState.isLiked);
            mLikesView.setText(String.format(getResources().getString(R.string.social_post_likes), postState.likes));
            // When comments are not allowed, the comments view is hidden and its count is not set.
            if (postState.commentsAllowed) {
                mCommentsView.setText(String.format(getResources().getString(R.string.social_post_comments), postState.comments));
                mCommentsView.setVisibility(View.VISIBLE);
            } else {
                mCommentsView.setVisibility(GONE);
            }
            mDividerView.setVisibility(View.VISIBLE);
            mLikesAndCommentsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the icon load, each tracked avatar target and the gallery's own loads, so that a
     * finished request cannot draw into a card that has since been reused for another post.
     */
    public void onUnbindView() {
        mImageHandler.get().clear(mDetailsIconView);

        for (Target<Bitmap> target : mImageTargets) {
            mImageHandler.get().clear(target);
        }

        mMultimediaThumbGalleryView.onUnbindView();
    }

    /**
     * Callbacks for every interaction on the card; each one passes the card, so a single listener
     * can tell which post was acted on.
     */
    public interface OnPostViewListener {
        void onProfileClicked(SocialPostView socialPostView, String profileId);

        void onShowLikesClicked(SocialPostView socialPostView);

        void onPostClicked(SocialPostView socialPostView);

        void onLikeClicked(SocialPostView socialPostView);

        void onMultimediaClicked(SocialPostView socialPostView, Multimedia multimedia);
    }
}
