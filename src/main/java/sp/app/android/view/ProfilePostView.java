/*
 * Renders one post as a card: renderPost fills the likes, comments, text, date and avatar from a
 * Post, and releasePost clears the avatar image request that renderPost started. Clicks go to a
 * single OnPostViewListener set through setOnPostViewListener. The likes text asks to show likes,
 * the heart icon asks to like, and the content area and the comments counter both ask for post
 * details. Child views are looked up once in initView, so every later method relies on the
 * inflated layout already being in place.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.PostUtils;
import sp.app.android.util.TextUtils;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.app.android.util.opt.Optional;
import sp.rest.android.model.Post;
import sp.rest.android.utils.ObjUtils;

public class ProfilePostView extends CardView
{
    private TextWithIconView    mLikesView;
    private TextWithIconView    mCommentsView;
    private AvatarWithOverlayView mAvatarView;
    private TextView            mTextView;
    private TextView            mDateView;

    private View mContentView;
    /**
     * Null until setOnPostViewListener is called; every click path checks it, so clicks before
     * then send nothing.
     */
    private OnPostViewListener mOnPostViewListener;

    public ProfilePostView(Context context)
    {
        super(context);
        initView(null);
    }

    public ProfilePostView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(attrs);
    }

    public ProfilePostView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    //==============================================================================================
    // Actions
    //==============================================================================================

    public void renderPost(Post postState, AppTimeFormatter dateFormatter, ImageHandler imageHandler)
    {
        // A null liked flag falls back to unchecked and a null like count to 0, so a partly filled
        // Post still renders.
        mLikesView.setChecked(ObjUtils.valueOrDefault(postState.isLiked(), () -> false));
        mLikesView.setText(String.format(getResources().getString(R.string.social_post_likes), ObjUtils.valueOrDefault(postState.getLikes(), () -> 0)));
        // When comments are not allowed the counter is set to GONE rather than INVISIBLE, so it
        // takes no space in the card.
        if (postState.areCommentsAllowed())
        {
            mCommentsView.setVisibility(View.VISIBLE);
            // The count is the size of the post's comment list, or 0 when the post has no list.
            mCommentsView.setText(String.format(getResources().getString(R.string.social_post_comments), Optional.from(postState.getComments()).exec(List::size).getValueOrDefault(() -> 0)));
        }
        else
            mCommentsView.setVisibility(View.GONE);

        mTextView.setText(TextUtils.fromHtmlWithStars(getContext(), postState.getText()));
        mDateView.setText(dateFormatter.getPostTime(postState.getCreated().getDate()));
        // The avatar is loaded as a centre-cropped bitmap into the avatar view's target;
        // releasePost clears that same target, so a reused card can drop the old request before
        // showing another post.
        imageHandler.get()
                    .asBitmap()
                    .load(PostUtils.getAvatarForPost(postState))
                    .apply(RequestOptions.centerCropTransform())
                    .into(mAvatarView.getAvatarTarget());
    }

    public void releasePost(ImageHandler imageHandler)
    {
        // Must be given the handler used in renderPost, since it clears the request bound to the
        // avatar target.
        imageHandler.get().clear(mAvatarView.getAvatarTarget());
    }

    public void setOnPostViewListener(OnPostViewListener onPostViewListener)
    {
        mOnPostViewListener = onPostViewListener;
    }

    //----------------------------------------------------------------------------------------------
    // Inner actions
    //----------------------------------------------------------------------------------------------

    private void initView(AttributeSet attrs)
    {
        // Card look: compat padding, plus corner radius and elevation both taken from the same
        // small offset dimension.
        setUseCompatPadding(true);
        setRadius(getResources().getDimension(R.dimen.offset_small));
        setCardElevation(getResources().getDimension(R.dimen.offset_small));

        // Inflating into this card must come before findViews, and findViews before confActions,
        // because the listeners are attached to the children found there.
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_post, this, true);
        findViews();
        confActions();

        // The heart icon is replaced only when plot colors exist, by a state list built from the
        // plot primary color and the normal and active heart drawables; otherwise the icon from
        // the layout stays.
        if (ColorUtils.hasPlotColors(getContext()))
        {
            mLikesView.setImage(ColorUtils.createBaseStateListDrawable(ColorUtils.getPlotPrimaryColor(getContext()),
                                                                       R.drawable.social_heart_normal,
                                                                       R.drawable.social_heart_active,
                                                                       getContext()));
        }
    }

    private void findViews()
    {
        mLikesView    = findViewById(R.id.post_likes);
        mCommentsView = findViewById(R.id.post_comments);
        mAvatarView   = findViewById(R.id.post_avatar);
        mTextView     = findViewById(R.id.post_content_text);
        mDateView     = findViewById(R.id.post_content_date);
        mContentView = findViewById(R.id.post_content);
    }

    private void confActions()
    {
        // The text and the icon of the likes view lead to different callbacks: the text reports
        // onShowLikesClicked, the icon reports onLikeClicked.
        mLikesView.setTextWithIconListener(new TextWithIconView.TextWithIconListener()
        {
            @Override
            public void onTextClickListener()
            {
                if (mOnPostViewListener != null)
                    mOnPostViewListener.onShowLikesClicked(ProfilePostView.this);
            }

            @Override
            public void onIconClickListener()
            {
                if (mOnPostViewListener != null)
                    mOnPostViewListener.onLikeClicked(ProfilePostView.this);
            }
        });
        // The content area and the comments counter share one listener that dispatches on the
        // clicked view's id.
        mContentView.setOnClickListener(mProxyListener);
        mCommentsView.setOnClickListener(mProxyListener);
    }

    private View.OnClickListener mProxyListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Comments and content ids both end in onPostDetailsClicked; with no listener set the
            // switch is skipped entirely.
            if (mOnPostViewListener != null) switch (v.getId())
            {
                case R.id.post_comments:
                case R.id.post_content:
                    mOnPostViewListener.onPostDetailsClicked(ProfilePostView.this);
                    break;
                case R.id.post_likes:
                    mOnPostViewListener.onLikeClicked(ProfilePostView.this);
                    break;
            }
        }
    };

    /**
     * Each callback receives the card itself, so one listener can serve many post cards and tell
     * them apart.
     */
    public interface OnPostViewListener
    {
        void onShowLikesClicked(ProfilePostView view);

        void onLikeClicked(ProfilePostView view);

        void onPostDetailsClicked(ProfilePostView view);
    }
}
