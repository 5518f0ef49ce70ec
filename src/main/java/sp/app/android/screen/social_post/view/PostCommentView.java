/*
 * Renders one post comment. renderState fills in the message and the formatted date, then picks
 * one of two author styles. A comment with an avatar path shows the plot's trainer name and that
 * image, and has no profile click. Otherwise the author's name and avatar URL are used, and clicks
 * on either go to the listener with the author's profile id. The image handler given to
 * renderState is kept for onUnbindView, which cancels the avatar load, so onUnbindView must only
 * follow a render.
 */
package sp.app.android.screen.social_post.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.screen.social_post.model.PostCommentState;
import sp.app.android.util.StringUtils;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.app.android.view.AvatarWithOverlayView;

public class PostCommentView extends LinearLayout
{
    /**
     * Receives profile clicks together with the view that raised them.
     */
    public interface PostCommentListener
    {
        void onProfileClicked(String profileId, PostCommentView postCommentView);
    }

    private RelativeLayout mBackgroundView;
    private LinearLayout mForeGroundView;
    private AvatarWithOverlayView mAvatarView;
    private TextView mAuthorNameView;
    private TextView mContentTextView;
    private TextView mDateView;

    /**
     * Optional. It is checked on each click, so it may be set before or after renderState.
     */
    private PostCommentListener mPostCommentListener;

    /**
     * Set by renderState and used by onUnbindView; it is null until the first render.
     */
    private ImageHandler mImageHandler;

    public PostCommentView(Context context)
    {
        super(context);
        init(null);
    }

    public PostCommentView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public PostCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PostCommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void setPostCommentListener(PostCommentListener listener)
    {
        mPostCommentListener = listener;
    }

    public void renderState(PostCommentState postCommentState, ImageHandler imageHandler)
    {
        mImageHandler = imageHandler;
        DefaultAppTimeFormatter timeFormatter = new DefaultAppTimeFormatter(getContext());

        mContentTextView.setText(postCommentState.message);
        mDateView.setText(timeFormatter.getPostTime(postCommentState.age.getDate()));

        // The avatar path decides the style, not the author field, so a comment carrying both is
        // drawn as a trainer comment.
        if (postCommentState.avatarPath != null)
        {
            mAuthorNameView.setText(
                PlotTextProvider
                    .getDefault()
                    .getText(getResources(), R.string.plot_trainer_name));

            mImageHandler.get()
                .asBitmap()
                .load(StringUtils.getNotEmpty(postCommentState.avatarPath))
                .apply(RequestOptions.centerCropTransform())
                .into(mAvatarView.getAvatarTarget());

            // These remove the profile click handlers left by an earlier render of a user comment
            // into this same view.
            mAvatarView.setOnClickListener(null);
            mAuthorNameView.setOnClickListener(null);
        } else {
            mAuthorNameView.setText(postCommentState.author.getName());

            mImageHandler.get()
                .asBitmap()
                .load(StringUtils.getNotEmpty(postCommentState.author.getAvatarUrl()))
                .apply(RequestOptions.centerCropTransform())
                .into(mAvatarView.getAvatarTarget());

            // The author is captured from this render's state, so a reused view reports the
            // comment it last rendered.
            mAvatarView.setOnClickListener(view -> {
                if (mPostCommentListener != null)
                    mPostCommentListener.onProfileClicked(postCommentState.author.getProfileId(), PostCommentView.this);
            });

            mAuthorNameView.setOnClickListener(view -> {
                if (mPostCommentListener != null)
                    mPostCommentListener.onProfileClicked(postCommentState.author.getProfileId(), PostCommentView.this);
            });
        }
    }

    public ViewGroup getBackgroundView()
    {
        return mBackgroundView;
    }

    public ViewGroup getForegroundView()
    {
        return mForeGroundView;
    }

    public void onUnbindView()
    {
        // Clears the avatar image request on its target, so a late-finishing load cannot draw into
        // this view after unbinding.
        mImageHandler.get().clear(mAvatarView.getAvatarTarget());
    }

    private void init(AttributeSet attrs)
    {
        setOrientation(VERTICAL);
        // Full parent width, content height.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // Inflates with this view as root and attaches the layout's children directly, so the
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_comment, this, true);

        mBackgroundView = findViewById(R.id.social_post_comment_background);
        mForeGroundView = findViewById(R.id.social_post_comment_foreground);
        mAvatarView = findViewById(R.id.social_post_comment_avatar);
        mAuthorNameView = findViewById(R.id.social_post_comment_author);
        mContentTextView = findViewById(R.id.social_post_comment_content);
        mDateView = findViewById(R.id.social_post_comment_date);
    }
}
