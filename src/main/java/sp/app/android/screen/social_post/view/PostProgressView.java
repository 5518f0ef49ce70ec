/*
 * Shows one participant's progress in a row with their avatar, name and percent value, and reports
 * taps on the avatar or the name. init inflates the layout and finds the three child views.
 * renderState loads the avatar through the given ImageHandler, fills in the texts and binds the
 * click handlers to that state's profileId. renderState keeps the handler so that onUnbindView can
 * clear the avatar load later. onUnbindView therefore needs at least one renderState call first.
 */
package sp.app.android.screen.social_post.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.screen.social_post.model.PostProgressState;
import sp.app.android.util.StringUtils;
import sp.app.android.view.AvatarWithOverlayView;

/**
 * Component that extends {@link RelativeLayout} to be used when showing post progressView.
 */
public class PostProgressView extends RelativeLayout {

    private AvatarWithOverlayView mAvatarView;
    private TextView              mUserTextView;
    private TextView              mProgressTextView;
    private OnPostProgressListener mOnPostProgressListener;
    /**
     * Set by renderState and used only by onUnbindView to clear the same avatar target.
     */
    private ImageHandler mImageHandler;

    public PostProgressView( final Context context ) {

        super( context );
        init( null );
    }

    public PostProgressView( final Context context,
                             final AttributeSet attrs ) {

        super( context, attrs );
        init( attrs );
    }

    public PostProgressView( final Context context,
                             final AttributeSet attrs,
                             final int defStyleAttr ) {

        super( context, attrs, defStyleAttr );
        init( attrs );
    }

    @RequiresApi( api = Build.VERSION_CODES.LOLLIPOP )
    public PostProgressView( final Context context,
                             final AttributeSet attrs,
                             final int defStyleAttr,
                             final int defStyleRes ) {

        super( context, attrs, defStyleAttr, defStyleRes );
        init( attrs );
    }

    private void init( AttributeSet attrs ) {

        setBackgroundColor( ContextCompat.getColor( getContext(), R.color.white ) );

        final LayoutInflater inflater = LayoutInflater.from( getContext() );
        inflater.inflate( R.layout.view_post_progress, this, true );

        mAvatarView = findViewById( R.id.post_progress_avatar );
        mUserTextView = findViewById( R.id.post_progress_user );
        mProgressTextView = findViewById( R.id.post_progress_value );
    }

    public void renderState( PostProgressState postProgressState, ImageHandler imageHandler ) {

        mImageHandler = imageHandler;

        // The avatar is decoded as a bitmap, center-cropped and delivered to the overlay view's
        // avatar target rather than set on an ImageView directly.
        imageHandler.get()
                    .asBitmap()
                    .load( StringUtils.getNotEmpty( postProgressState.avatarUrl ) )
                    .apply( RequestOptions.centerCropTransform() )
                    .into( mAvatarView.getAvatarTarget() );
        mUserTextView.setText( postProgressState.name );
        // The progress value is inserted into the mission percent string resource.
        mProgressTextView.setText( getContext().getString( R.string.mission_details_progress_percent,
                                                           postProgressState.progress ) );
        // The lambdas capture this state's profileId, so each renderState call rebinds both click
        // targets to the latest profile.
        mAvatarView.setOnClickListener( view -> onProfileClicked( postProgressState.profileId ) );
        mUserTextView.setOnClickListener( view -> onProfileClicked( postProgressState.profileId ) );
    }

    public void onUnbindView() {

        // Clearing the target cancels any pending load, so a reused view does not show the
        // previous avatar.
        mImageHandler.get().clear( mAvatarView.getAvatarTarget() );
    }

    /**
     * Both the avatar and the name route here, and the tap is dropped when no listener is set.
     */
    private void onProfileClicked( String profileId ) {

        if ( mOnPostProgressListener != null ) {
            mOnPostProgressListener.onProfileClicked( profileId, this );
        }
    }

    public void setOnPostProgressListener( final OnPostProgressListener onPostProgressListener ) {

        mOnPostProgressListener = onPostProgressListener;
    }

    public interface OnPostProgressListener {
        void onProfileClicked( String profileId, PostProgressView postProgressView );
    }
}
