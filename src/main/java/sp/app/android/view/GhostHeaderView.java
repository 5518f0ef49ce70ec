/*
 * Renders a header made of an avatar, a title and a button from an immutable State holding a name
 * and an avatar URL. initView inflates the layout, looks up the three children and attaches a
 * click handler to the button that forwards to the optional Listener. renderState sets the title
 * straight away and hands image loading to the supplied ImageHandler, which delivers the bitmap to
 * the avatar view's target.
 */
package sp.app.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.StringUtils;

public class GhostHeaderView extends RelativeLayout {

    /**
     * Value passed to renderState; both fields are final and set only by the constructor.
     */
    public static class State {
        public final String name;
        public final String avatarUrl;

        public State(String name, String avatarUrl) {
            this.name = name;
            this.avatarUrl = avatarUrl;
        }
    }

    /* LISTENER */
    public interface Listener {
        /**
         * Receives the header and the button view that was tapped.
         */
        void onButtonClicked(GhostHeaderView headerView, View buttonView);
    }

    /* UI */
    private AvatarWithOverlayView mAvatarView;
    private TextView mTextView;
    private View mButtonView;

    /* HELPERS */
    private Listener mListener;

    public GhostHeaderView(Context context) {
        super(context);
        initView(null);
    }

    public GhostHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public GhostHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GhostHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }


    /************************
     * HELPERS
     ************************/

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /***********************
     * UI INIT
     ***********************/

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ghost_header, this, true);
        findViews();
        confViews();
    }

    private void findViews() {
        mAvatarView = (AvatarWithOverlayView) findViewById(R.id.header_ghost_avatar);
        mTextView = (TextView) findViewById(R.id.header_ghost_title);
        mButtonView = findViewById(R.id.header_ghost_button);
    }

    private void confViews() {
        mButtonView.setOnClickListener((v) -> {
            // Taps before a listener is set, or after it is set to null, are ignored.
            if (mListener != null) {
                mListener.onButtonClicked(GhostHeaderView.this, mButtonView);
            }
        });
    }

    /***********************
     * VIEW ACTIONS
     ***********************/

    public void renderState(GhostHeaderView.State state, ImageHandler imageHandler) {
        mTextView.setText(state.name);
        // The URL first goes through StringUtils.getNotEmpty; both state and imageHandler must be
        // non-null, as each is dereferenced in this method.
        imageHandler.get().asBitmap().load(StringUtils.getNotEmpty(state.avatarUrl)).into(mAvatarView.getAvatarTarget());
    }
}
