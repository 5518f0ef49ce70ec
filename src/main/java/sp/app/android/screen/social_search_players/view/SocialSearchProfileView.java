/*
 * Row view for one player in the search list, showing the name and an avatar loaded through the
 * image handler. The adapter calls renderState when binding and unbindView when the row is
 * recycled; unbindView relies on the image handler stored by an earlier renderState. A click
 * reports the bound profile's id to the listener set by the adapter.
 */
package sp.app.android.screen.social_search_players.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AvatarWithOverlayView;
import sp.rest.android.model.BasicProfile;

public class SocialSearchProfileView extends LinearLayout {
    private TextView mPlayerName;
    private AvatarWithOverlayView mPlayerAvatar;

    private BasicProfile mProfile;
    private ImageHandler mImageHandler;

    private OnSocialSearchProfileListener mOnSocialSearchProfileListener;

    public SocialSearchProfileView(Context context) {
        super(context);
        init(null);
    }

    public SocialSearchProfileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SocialSearchProfileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setOnSocialSearchProfileListener(OnSocialSearchProfileListener onSocialSearchProfileListener) {
        mOnSocialSearchProfileListener = onSocialSearchProfileListener;
    }

    /**
     * Stores the profile so a click can report its id and the handler so unbindView can clear the
     * same avatar target.
     */
    public void renderState(BasicProfile profile, ImageHandler imageHandler) {
        mProfile = profile;
        mImageHandler = imageHandler;
        mPlayerName.setText(profile.getName());
        imageHandler.get()
                .asBitmap()
                .load(StringUtils.getNotEmpty(profile.getAvatarUrl()))
                .apply(RequestOptions.centerCropTransform())
                .into(mPlayerAvatar.getAvatarTarget());
    }

    /**
     * Must follow renderState; before that the stored image handler is still null.
     */
    public void unbindView() {
        mImageHandler.get()
                .clear(mPlayerAvatar.getAvatarTarget());
    }

    private void init(AttributeSet attrs) {
        // Attaches the inflated layout to this view, so the child views below can be found by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_social_search_player, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        mPlayerName = (TextView) findViewById(R.id.view_social_search_player_name);
        mPlayerAvatar = (AvatarWithOverlayView) findViewById(R.id.view_social_search_player_avatar);
        setOnClickListener(view -> {
            // Clicks without a listener are ignored; the profile read here is the one from the
            // latest renderState.
            if (mOnSocialSearchProfileListener != null) {
                mOnSocialSearchProfileListener.onProfileClicked(mProfile.getProfileId());
            }
        });
    }

    public interface OnSocialSearchProfileListener {
        void onProfileClicked(String profileId);
    }
}
