/*
 * Renders a post's author row, with renderState picking one of two forms from isTrainerPost.
 * Trainer posts use the avatar path and the plot's trainer name, put the date under the name and
 * drop any row click handler. Other posts use the author's avatar URL and name, put the date on
 * the right and send row clicks to the listener with the author's profile id. The image handler
 * and time formatter are passed in on each call rather than kept.
 */
package sp.app.android.screen.social_post.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.manager.package_manager.story.PlotTextProvider;
import sp.app.android.screen.social_post.model.PostHeaderState;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.app.android.view.AvatarWithOverlayView;

public class PostHeaderView extends LinearLayout
{
    private AvatarWithOverlayView mAvatarView;
    private TextView mAuthorNameView;
    private TextView mDateRightView;
    private TextView mDateBottomView;

    /**
     * Optional. It is read when the row is clicked, so it can be set after renderState.
     */
    private PostHeaderListener mPostHeaderListener;

    public PostHeaderView(Context context)
    {
        super(context);
        init(null);
    }

    public PostHeaderView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public PostHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PostHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.view_post_header, this, true);

        // Set after inflation; these params give full width and content height until a parent
        // supplies its own.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        mAvatarView = findViewById(R.id.social_post_avatar);
        mAuthorNameView = findViewById(R.id.social_post_author_name);
        mDateRightView = findViewById(R.id.social_post_date_right);
        mDateBottomView = findViewById(R.id.social_post_date_bottom);
    }

    public void setPostHeaderListener(PostHeaderListener listener)
    {
        mPostHeaderListener = listener;
    }

    public void renderState(PostHeaderState post, AppTimeFormatter timeFormatter, ImageHandler imageHandler)
    {
        // Exactly one of the two date views is visible after either branch, so a reused header
        // never shows both.
        if (post.isTrainerPost)
        {
            imageHandler.get()
                .asBitmap()
                .load(post.avatarPath)
                .apply(RequestOptions.centerCropTransform())
                .into(mAvatarView.getAvatarTarget());

            mAuthorNameView.setText(PlotTextProvider.getDefault().getText(getResources(), R.string.plot_trainer_name));
            mDateBottomView.setText(timeFormatter.getPostTime(post.creationTime));
            mDateBottomView.setVisibility(View.VISIBLE);
            mDateRightView.setVisibility(View.GONE);

            // Removes any click handler left by an earlier render of a user post into this view.
            setOnClickListener(null);
        } else {
            imageHandler.get()
                .asBitmap()
                .load(post.author.getAvatarUrl())
                .apply(RequestOptions.centerCropTransform())
                .into(mAvatarView.getAvatarTarget());

            mAuthorNameView.setText(post.author.getName());
            mDateRightView.setText(timeFormatter.getPostTime(post.creationTime));
            mDateRightView.setVisibility(View.VISIBLE);
            mDateBottomView.setVisibility(View.GONE);

            // The whole row takes the click, not just the avatar. The profile id comes from the
            // post captured in this render.
            setOnClickListener(v -> {
                if (mPostHeaderListener != null)
                    mPostHeaderListener.onProfileClicked(post.author.getProfileId(), PostHeaderView.this);
            });
        }
    }

    public void onUnbindView(ImageHandler imageHandler)
    {
        // Cancels the avatar request started by renderState, so a late load cannot draw after
        // unbinding.
        imageHandler.get().clear(mAvatarView.getAvatarTarget());
    }

    public interface PostHeaderListener {
        void onProfileClicked(String profileId, PostHeaderView postHeaderView);
    }
}
