/*
 * A placeholder panel that inflates an image, a title, a description and an action button, fills
 * them from an immutable State built with its Builder, and reports button clicks to one optional
 * Listener. renderState sets the three texts and asks the given ImageHandler to load the State's
 * image URL as a bitmap into the image view's target. When plot colours are available, the button
 * is recoloured during construction. Clicks go through a single proxy listener attached once, so
 * setListener can replace or clear the receiver at any time without touching the button.
 */
package sp.app.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.ColorUtils;

public class SocialConnectionsPlaceholderView extends FrameLayout {
    public interface Listener {
        void onButtonClicked(SocialConnectionsPlaceholderView view);
    }

    /**
     * Values shown by the panel; any field left unset on the Builder stays null. The private
     * constructor means instances come only from Builder.build.
     */
    public static class State {
        public final String imageUrl;
        public final CharSequence title;
        public final CharSequence description;
        public final CharSequence actionTitle;

        private State(Builder builder) {
            imageUrl = builder.imageUrl;
            title = builder.title;
            description = builder.description;
            actionTitle = builder.actionTitle;
        }

        public static final class Builder {

            private String imageUrl;
            private CharSequence title;
            private CharSequence description;
            private CharSequence actionTitle;

            /**
             * Stores the URL as imageUrl, the field that renderState loads into the image view.
             */
            public Builder avatarUrl(String avatarUrl) {
                this.imageUrl = avatarUrl;
                return this;
            }

            public Builder title(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder description(CharSequence description) {
                this.description = description;
                return this;
            }

            public Builder actionTitle(CharSequence actionTitle) {
                this.actionTitle = actionTitle;
                return this;
            }

            /**
             * Copies the builder's current fields, so later builder calls do not change a State
             * that was already built.
             */
            public State build() {
                return new State(this);
            }
        }
    }

    private ScalingImageView mImageView;
    private TextView mTitleView;
    private TextView mDescriptionView;
    private Button mButtonView;

    private Listener mListener;

    /**
     * Created in a field initialiser, which runs before the constructor body, so it exists when
     * initView attaches it. With no listener set, clicks are ignored.
     */
    private View.OnClickListener mProxyListener = v -> {
        if (mListener != null) {
            mListener.onButtonClicked(SocialConnectionsPlaceholderView.this);
        }
    };

    public SocialConnectionsPlaceholderView(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public SocialConnectionsPlaceholderView(@NonNull Context context,
                                            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SocialConnectionsPlaceholderView(@NonNull Context context,
                                            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SocialConnectionsPlaceholderView(@NonNull Context context, AttributeSet attrs,
                                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Relies on the children found in initView; imageHandler is used only for this call and is not
     * kept.
     */
    public void renderState(State state, ImageHandler imageHandler) {
        mTitleView.setText(state.title);
        mDescriptionView.setText(state.description);
        mButtonView.setText(state.actionTitle);

        imageHandler
                .get()
                .asBitmap()
                .load(state.imageUrl)
                .into(mImageView.getTarget());
    }

    private void findViews() {
        mImageView = (ScalingImageView) findViewById(R.id.social_connections_placeholder_image);
        mTitleView = (TextView) findViewById(R.id.social_connections_placeholder_title);
        mDescriptionView =
                (TextView) findViewById(R.id.social_connections_placeholder_description);
        mButtonView = (Button) findViewById(R.id.social_connections_placeholder_button);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_social_connections_placeholder, this, true);

        findViews();

        // Both the text and the background of the button take plot colours; without them, the
        // layout's own styling stays.
        if (ColorUtils.hasPlotColors(getContext())) {
            mButtonView.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
            ColorUtils.setBackgroundColor(mButtonView,
                    ColorUtils.getPlotPrimaryColor(getContext()));
        }

        mButtonView.setOnClickListener(mProxyListener);
    }
}
