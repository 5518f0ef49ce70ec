/*
 * Renders a post's body in one of two forms. Posts not from the coach show an icon with a header
 * and text, while coach posts show an HTML description. renderState keeps the image handler so
 * onUnbindView can cancel the icon load, so renderState must run first.
 */
package sp.app.android.screen.social_post.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.screen.social_post.model.PostContentState;

public class PostContentView extends LinearLayout
{
    private LinearLayout mPostWithIconContainer;
    private ImageView mDetailsIconView;
    private TextView mDetailsHeaderTextView;
    private TextView mDetailsTextView;
    private TextView mDescriptionView;

    private ImageHandler mImageHandler;

    public PostContentView(Context context)
    {
        super(context);
        init(null);
    }

    public PostContentView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public PostContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PostContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        // Full width, content height, a white background and vertical stacking are set before the
        // layout is inflated into this view.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.view_post_content, this, true);

        mPostWithIconContainer = findViewById(R.id.social_post_with_icon_container);
        mDetailsIconView = findViewById(R.id.social_post_icon);
        mDetailsHeaderTextView = findViewById(R.id.social_post_icon_title);
        mDetailsTextView = findViewById(R.id.social_post_icon_description);
        mDescriptionView = findViewById(R.id.social_post_coach_text);
    }

    public void renderState(PostContentState post, ImageHandler imageHandler)
    {
        mImageHandler = imageHandler;

        // Coach posts skip the icon block entirely. Their description is shown only when it is
        // non-empty.
        if (!post.isCoachPost)
        {
            // A non-empty icon URL wins; otherwise the icon path is loaded instead.
            if(!TextUtils.isEmpty(post.details.getIconUrl()))
            {
                mImageHandler.get()
                        .load(post.details.getIconUrl())
                        .into(mDetailsIconView);
            }else{
                mImageHandler.get()
                        .load(post.details.getIconPath())
                        .into(mDetailsIconView);
            }
            mDetailsHeaderTextView.setText(post.details.getHeader());
            mDetailsTextView.setText(post.details.getText());
            mPostWithIconContainer.setVisibility(VISIBLE);
        } else if(!TextUtils.isEmpty(post.description)){
            // Uses the app's own TextUtils, written fully qualified because the Android TextUtils
            // is imported under the same name.
            mDescriptionView.setText(sp.app.android.util.TextUtils.fromHtmlWithStars(getContext(), post.description));
            mDescriptionView.setVisibility(VISIBLE);
        }
    }

    public void onUnbindView()
    {
        // Cancels the icon request, so a late load cannot reach the icon view after unbinding.
        mImageHandler.get().clear(mDetailsIconView);
    }
}
