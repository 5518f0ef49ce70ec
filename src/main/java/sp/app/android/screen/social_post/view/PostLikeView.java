/*
 * Renders a white, horizontal footer strip for a post with a like toggle and like count, plus a
 * comment count when comments are allowed. Every constructor runs init. init inflates the footer
 * layout into this view, fixes its height to the minimum touchable size, and routes taps on the
 * likes view to an optional listener. renderState can be called repeatedly after construction to
 * refresh the strip from a PostFooterState.
 */
package sp.app.android.screen.social_post.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import sp.app.android.R;
import sp.app.android.screen.social_post.model.PostFooterState;
import sp.app.android.util.ColorUtils;
import sp.app.android.view.TextWithIconView;

public class PostLikeView extends LinearLayout {

    private TextWithIconView         mLikesView;
    private TextWithIconView         mCommentsView;
    /**
     * Optional receiver of like taps; while it is null, taps on the likes view do nothing.
     */
    private PostLikeView.PostLikeListener mPostLikeListener;

    public PostLikeView( Context context ) {
        super( context );
        init( null );
    }

    public PostLikeView( Context context, @Nullable AttributeSet attrs ) {
        super( context, attrs );
        init( attrs );
    }

    public PostLikeView( Context context,
                         @Nullable AttributeSet attrs,
                         int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        init( attrs );
    }

    @RequiresApi( api = Build.VERSION_CODES.LOLLIPOP )
    public PostLikeView( Context context,
                         AttributeSet attrs,
                         int defStyleAttr,
                         int defStyleRes ) {
        super( context, attrs, defStyleAttr, defStyleRes );
        init( attrs );
    }

    public void setPostLikeListener( PostLikeView.PostLikeListener postLikeListener ) {
        mPostLikeListener = postLikeListener;
    }

    /**
     * The width matches the parent and the height is fixed to min_touchable_size. Padding is
     * applied only on the left edge.
     */
    private void init( AttributeSet attrs ) {
        setBackgroundColor( ContextCompat.getColor( getContext(), R.color.white ) );
        setOrientation( HORIZONTAL );

        // Attaching to this view makes the layout's children its own, which the findViewById calls
        // below rely on.
        LayoutInflater.from( getContext() ).inflate( R.layout.view_post_footer, this, true );

        final int height =
            getResources().getDimensionPixelOffset( R.dimen.min_touchable_size );
        final LayoutParams layoutParams = new LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height );
        setLayoutParams( layoutParams );

        final int padding = getContext().getResources().getDimensionPixelOffset( R.dimen.offset_medium );
        setPadding( padding, 0, 0, 0 );

        mLikesView = findViewById( R.id.social_post_likes );
        mCommentsView = findViewById( R.id.social_post_comments );

        // A tap on the text asks to list who liked the post, and a tap on the heart icon asks to
        // like it. The listener is read at tap time, so it may be set after init.
        mLikesView.setTextWithIconListener( new TextWithIconView.TextWithIconListener() {
            @Override
            public void onTextClickListener() {
                if ( mPostLikeListener != null ) {
                    mPostLikeListener.onShowLikesClicked( PostLikeView.this );
                }
            }

            @Override
            public void onIconClickListener() {
                if ( mPostLikeListener != null ) {
                    mPostLikeListener.onLikeClicked( PostLikeView.this );
                }
            }
        } );
    }

    /**
     * The heart is replaced by a tinted state-list drawable only when plot colors exist; otherwise
     * the icon from the layout stays. isLiked sets the checked state, and the like count fills the
     * format string, so 3 likes becomes the resource text with 3 in it.
     */
    public void renderState( PostFooterState postFooterState ) {
        if ( ColorUtils.hasPlotColors( getContext() ) ) {
            mLikesView.setImage( ColorUtils.createBaseStateListDrawable(
                ColorUtils.getPlotPrimaryColor( getContext() ),
                R.drawable.social_heart_normal,
                R.drawable.social_heart_active,
                getContext()
            ) );
        }
        mLikesView.setChecked( postFooterState.isLiked );
        mLikesView.setText( String.format( getResources().getString( R.string.social_post_likes ), postFooterState.likes ) );
        // This method shows the comments view only when comments are allowed and hides it otherwise.
        if ( postFooterState.commentsAllowed ) {
            mCommentsView.setVisibility( VISIBLE );
            mCommentsView.setText( String.format( getResources().getString( R.string.social_post_comments ),
                                                  postFooterState.comments ) );
        } else {
            // GONE rather than INVISIBLE, so the hidden comment count takes no room in the
            // horizontal row.
            mCommentsView.setVisibility( GONE );
        }
    }

    /**
     * Both callbacks receive the view that was tapped, so one listener can serve many footers.
     */
    public interface PostLikeListener {
        void onLikeClicked( PostLikeView postLikeView );

        void onShowLikesClicked( PostLikeView postLikeView );
    }
}
