/*
 * Renders one user row (avatar, name, level badge, and an action label with a loader) from an
 * immutable State value. Callers build a State through its Builder and pass it with an
 * ImageHandler to renderState. They call releaseState when the row is recycled, which clears the
 * avatar request and drops the stored state. Clicks on the action label and on the whole row go to
 * the Listener together with the state last rendered. Plot colors from ColorUtils theme the
 * loader, badge and action text at construction, and renderState themes the action text again for
 * TO_FOLLOW.
 */
package sp.app.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.StringUtils;

public class SociallyConnectedUserItemView extends RelativeLayout {

    /*
     * view model
     */

    public static class State {

        /**
         * Selects how renderState draws the action label: FOLLOWED and TO_FOLLOW show text,
         * DISABLED and STATE_CHANGING leave it empty, and only STATE_CHANGING shows the loader.
         */
        public enum Mode {
            DISABLED,
            FOLLOWED,
            TO_FOLLOW,
            STATE_CHANGING
        }

        @NonNull
        public final String userId;

        @Nullable
        public final String avatarPath;

        public final String name;
        public final Integer level;
        public final Mode mode;

        private State(Builder builder) {
            this.userId = builder.userId;
            this.avatarPath = builder.avatarPath;
            this.name = builder.name;
            this.level = builder.level;
            this.mode = builder.mode;
        }

        public static final class Builder {

            @NonNull
            private String userId;

            private String avatarPath;
            private String name;
            private Integer level;
            private Mode mode;

            /**
             * Copies every field of an existing state, so a row can be re-rendered with one field
             * changed, e.g. new Builder(old).mode(Mode.STATE_CHANGING).build().
             */
            public Builder(State source) {
                this.userId = source.userId;
                this.avatarPath = source.avatarPath;
                this.name = source.name;
                this.level = source.level;
                this.mode = source.mode;
            }

            /**
             * Only userId is required here; the other fields stay null until set. A state built
             * without mode makes the switch in renderState throw NullPointerException.
             */
            public Builder(@NonNull String userId) {
                this.userId = userId;
            }

            public Builder avatarPath(String avatarPath) {
                this.avatarPath = avatarPath;
                return this;
            }

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder level(Integer level) {
                this.level = level;
                return this;
            }

            public Builder mode(Mode mode) {
                this.mode = mode;
                return this;
            }

            public State build() {
                return new State(this);
            }
        }
    }

    /*
     * user events listener
     */

    public interface Listener {
        /**
         * model is the field mState read at click time, so it is null if the row is clicked before
         * renderState or after releaseState.
         */
        void onActionClicked(SociallyConnectedUserItemView view, State model);

        void onContentClicked(SociallyConnectedUserItemView view, State model);
    }

    /*
     * Views
     */
    private State mState;
    private Listener mListener;
    private AvatarWithOverlayView mAvatarView;
    private BadgeView mBadgeView;
    private TextView mActionView;
    private TextView mNameView;
    private AppProgressBar mLoaderView;



    /*
    * Initialization
     */

    public SociallyConnectedUserItemView(Context context) {
        super(context);
        initView(null);
    }

    public SociallyConnectedUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SociallyConnectedUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SociallyConnectedUserItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /*
     * Public API
     */

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Stores the state first, so click callbacks report it. Each mode branch sets clickability,
     * text, color and loader visibility, so a recycled row keeps nothing from the mode it showed
     * before.
     */
    public void renderState(State state, ImageHandler imageHandler) {
        mState = state;

        mNameView.setText(state.name);
        mBadgeView.setValue(state.level);

        switch (state.mode) {
            case DISABLED:
                mActionView.setClickable(false);
                mActionView.setText("");
                mActionView.setTextColor(getResources().getColor(R.color.black_12));
                mLoaderView.setVisibility(GONE);
                break;
            case FOLLOWED:
                mActionView.setClickable(false);
                mActionView.setText( R.string.followers_followed);
                mActionView.setTextColor(getResources().getColor(R.color.black_12));
                mLoaderView.setVisibility(GONE);
                break;
            case TO_FOLLOW:
                mActionView.setClickable(true);
                mActionView.setText( R.string.followers_to_follow);

                // The action text is set to black_12 in the other modes, so the plot color applied
                // in initView may have been overwritten and has to be set again here.
                if (ColorUtils.hasPlotColors(getContext())) {
                    mActionView.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));
                }
                else {
                    mActionView.setTextColor(getResources().getColor(R.color.primary));
                }

                mLoaderView.setVisibility(GONE);
                break;
            case STATE_CHANGING:
                mActionView.setClickable(false);
                mActionView.setText("");
                mActionView.setTextColor(getResources().getColor(R.color.black_12));

                mLoaderView.setVisibility(VISIBLE);
                break;
        }

        // Loads the avatar path, after it passes through StringUtils.getNotEmpty, as a
        // center-cropped bitmap into the avatar's target. Loading into the same target replaces
        // any earlier request for this row.
        imageHandler
                .get()
                .asBitmap()
                .load(StringUtils.getNotEmpty(state.avatarPath))
                .apply(RequestOptions.centerCropTransform())
                .into(mAvatarView.getAvatarTarget());
    }

    /**
     * Clears the image request on the avatar target and forgets the state, so a recycled row does
     * not keep showing the previous bitmap and later clicks deliver null.
     */
    public void releaseState(ImageHandler imageHandler) {
        imageHandler
                .get()
                .clear(mAvatarView.getAvatarTarget());

        mState = null;
    }

    /*
     * View initialization
     */

    private void initView(AttributeSet attrs) {
        // The order matters: inflation creates the children, findViews fills the fields, and only
        // then can the styling and click wiring touch those fields without a NullPointerException.
        setBackgroundResource(R.drawable.list_item_background);
        
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_socially_connected_user, this, true);

        findViews();

        if (ColorUtils.hasPlotColors(getContext())) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));

            mActionView.setTextColor(ColorUtils.getPlotPrimaryColor(getContext()));

            mBadgeView.setGradientColors(ColorUtils.getPlotPrimaryColor(getContext()));
            mBadgeView.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
        }

        // The name takes one to two lines, with an ellipsis at the end of text that does not fit.
        mNameView.setMinLines(getContext().getResources().getInteger(R.integer.singleLine));
        mNameView.setMaxLines(getContext().getResources().getInteger(R.integer.twoLines));
        mNameView.setEllipsize(TextUtils.TruncateAt.END);

        configureActions();
    }

    private void findViews() {
        mAvatarView = (AvatarWithOverlayView) findViewById(R.id.item_socially_connected_avatar);
        mNameView = (TextView) findViewById(R.id.item_socially_connected_user_name);
        mBadgeView = (BadgeView) findViewById(R.id.item_socially_connected_badge);
        mActionView = (TextView) findViewById(R.id.item_socially_connected_action);
        mLoaderView = (AppProgressBar) findViewById(R.id.item_socially_connected_loader);
    }


    /*
     * Actions implementation
     */

    private void configureActions() {
        // Both lambdas read mListener and mState when the click happens, so a later setListener or
        // renderState takes effect without registering the listeners again.
        mActionView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onActionClicked(this, mState);
            }
        });
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onContentClicked(this, mState);
            }
        });
    }
}
