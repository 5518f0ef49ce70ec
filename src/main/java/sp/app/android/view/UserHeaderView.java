/*
 * Renders a profile header in one of two forms: a full player (name, level badge, experience,
 * points, rank, avatar with overlay and an optional action button) or a reduced ghost form with
 * only a name and avatar. Construction inflates the layout, caches the child views and applies
 * optional theme colors. Callers then pass an immutable PlayerState or GhostState to one of the
 * renderState overloads, which switch between the two sections and start image loads through the
 * given ImageHandler. Scroll code drives animateViewsforProfile with a fraction that shrinks the
 * avatar, fades the player details and slides the name next to the avatar. Avatar and button
 * clicks go to a listener that can be set at any time.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.Locale;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.Preconditions;
import sp.app.android.util.StringUtils;

@SuppressWarnings("CyclicClassDependency")
public class UserHeaderView extends RelativeLayout {

	/**
	 * Both limits are 0.5, so the scale computed in animateViewsforProfile runs from 1.0 at offset
	 * 0 down to 0.5 at offset 1.
	 */
	private final float AVATAR_SCALE_LOW_LIMIT = 0.5f;
	private final float AVATAR_SCALE_HIGH_LIMIT = 0.5f;

	/**
	 * Icon put on the action button when the player state's mode is NOTIFICATION;
	 * DRAWABLE_RES_ID_MORE is used for MORE.
	 */
	@DrawableRes
	private final int DRAWABLE_RES_ID_NOTIFICATION = R.drawable.map_notifications_normal;

	@DrawableRes
	private final int DRAWABLE_RES_ID_MORE = R.drawable.common_more_normal;
	private FrameLayout             mAvatarContainer;
	private AvatarWithOverlayView   mAvatarView;
	private TextView                mNameView;
	private View                    mGhostSectionView;
	private LinearLayout            mPlayerSectionView;
	private ImageView               mButtonView;
	private TextWithIconView        mExperienceView;
	private TextWithIconView        mPointsView;
	private TextWithIconView        mRankView;
	private BadgeView               mBadgeView;
	/**
	 * Null until setUserHeaderListener is called; both click handlers check for null, so taps
	 * before that are ignored.
	 */
	private UserHeaderListener      mUserHeaderListener;
	private ImageView               mNotificationBadgeView;
	private LinearLayout            mNameContainer;


	/**
	 * Every constructor ends in initView, so the cached child fields are set before any public
	 * method can run.
	 */
	public UserHeaderView(Context context) {
		super(context);
		initView(null);
	}

	public UserHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public UserHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public UserHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(attrs);
	}


	public void setButtonBackgroundResId(@DrawableRes int resId) {
		mButtonView.setBackgroundResource(resId);
	}


	public void setUserHeaderListener(UserHeaderListener userHeaderListener) {
		mUserHeaderListener = userHeaderListener;
	}

	public void setAvatarBackgroundColor(int color) {
		mAvatarView.setAvatarBackgroundColor(color);
	}


	/**
	 * Switches the header to player mode: the ghost section is hidden, the badge is shown again,
	 * and configureState fills or hides each stat row. The rank row also shows the division, so
	 * rank 12 with division "Gold" reads "12 - Gold". The images load asynchronously into targets
	 * owned by the avatar and points views.
	 */
	public void renderState(@NonNull PlayerState playerState, ImageHandler imageHandler) {
		Locale      locale  = Locale.getDefault();
		mNameView.setText(playerState.name);
		mGhostSectionView.setVisibility(GONE);
		mPlayerSectionView.setVisibility(VISIBLE);
		mBadgeView.setValue(playerState.level);
		mBadgeView.setVisibility(VISIBLE);
		configureState(mExperienceView, locale, playerState.experience, null);
		configureState(mPointsView, locale, playerState.points, null);
		configureState(mRankView, locale, playerState.rank, playerState.division);

		imageHandler.get().asBitmap().load(playerState.avatarUrl).apply(RequestOptions.centerCropTransform()).into(mAvatarView.getAvatarTarget());
		imageHandler.get().asBitmap().load(playerState.avatarOverlayUrl).into(mAvatarView.getOverlayTarget());
		// Loads a fixed currency image into the points row icon; it does not depend on the state.
		imageHandler.get().asBitmap().load("jar:plot.zip!General.Currency.Normal.png").into(mPointsView.getImageTarget());

		// Made visible before the switch so that a button hidden by an earlier NONE state is
		// restored. A null mode would make the switch throw NullPointerException.
		mButtonView.setVisibility(VISIBLE);

		switch (playerState.mode) {
			case NONE:
				mButtonView.setVisibility(GONE);
				break;

			case NOTIFICATION:
				mButtonView.setImageResource(DRAWABLE_RES_ID_NOTIFICATION);
				mButtonView.setVisibility(VISIBLE);
				break;

			case MORE:
				mButtonView.setImageResource(DRAWABLE_RES_ID_MORE);
				mButtonView.setVisibility(VISIBLE);
				break;

			default:
				break;
		}

	}

	/**
	 * Switches to the ghost form: only the name and avatar are updated, and the player section,
	 * level badge and action button are all hidden.
	 */
	public void renderState(@NonNull GhostState ghostState, ImageHandler imageHandler) {
		mNameView.setText(ghostState.name);
		mPlayerSectionView.setVisibility(GONE);
		mGhostSectionView.setVisibility(VISIBLE);

		imageHandler
			.get()
			.asBitmap()
			.load(StringUtils.getNotEmpty(ghostState.avatarUrl))
			.apply(RequestOptions.centerCropTransform())
			.into(mAvatarView.getAvatarTarget());

		mBadgeView.setVisibility(GONE);
		mButtonView.setVisibility(GONE);
	}


	/**
	 * Inflates view_user_header directly into this layout, then caches the children, then styles
	 * them; confViews uses the cached fields, so this order must stay.
	 */
	private void initView(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_user_header, this, true);
		findViews();
		confViews();
	}

	private void findViews() {
		mAvatarContainer = (FrameLayout) findViewById(R.id.header_avatar_container);
		mAvatarView = (AvatarWithOverlayView) findViewById(R.id.header_avatar);
		mNameView = (TextView) findViewById(R.id.header_name);
		mGhostSectionView = findViewById(R.id.header_section_ghost);
		mPlayerSectionView = (LinearLayout) findViewById(R.id.header_section_player);
		mButtonView = (ImageView) findViewById(R.id.header_button);
		mExperienceView = (TextWithIconView) findViewById(R.id.header_experience);
		mPointsView = (TextWithIconView) findViewById(R.id.header_points);
		mRankView = (TextWithIconView) findViewById(R.id.header_rank);
		mBadgeView = (BadgeView) findViewById(R.id.header_badge);
		mNotificationBadgeView = (ImageView) findViewById(R.id.header_notification_badge);
		mNameContainer = (LinearLayout) findViewById(R.id.header_name_container);
	}

	/**
	 * Applies optional theme colors and sets up click forwarding. When plot colors exist, the
	 * badge and the experience and rank icons take the primary color and the notification dot
	 * takes the accent color; the points icon is not tinted.
	 */
	private void confViews() {

		if (ColorUtils.hasPlotColors(getContext())) {
			int primaryColor = ColorUtils.getPlotPrimaryColor(getContext());
			mBadgeView.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
			mBadgeView.setGradientColors(primaryColor);
			mExperienceView.setIconColor(primaryColor);
			mRankView.setIconColor(primaryColor);

			int accentColor = ColorUtils.getPlotAccentColor(getContext());
			// mutate gives this view its own drawable state, so the recolor does not reach other
			// users of the same drawable. The cast requires the badge image in the layout to be a
			// GradientDrawable.
			GradientDrawable drawable = (GradientDrawable) mNotificationBadgeView.getDrawable().mutate();
			drawable.setColor(accentColor);
		}

		mAvatarView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mAvatarView.setOnClickListener(view -> {
			if (mUserHeaderListener != null) {
				mUserHeaderListener.onAvatarClicked();
			}
		});
		// Passes both this header and the tapped button view to the listener.
		mButtonView.setOnClickListener(view -> {
			if (mUserHeaderListener != null) {
				mUserHeaderListener.onButtonClicked(UserHeaderView.this, mButtonView);
			}
		});
	}

	/**
	 * Fills one stat row. A null value hides the row with INVISIBLE, which keeps its space in the
	 * layout. Otherwise the value is formatted with the given locale, alone or as "value - info"
	 * when info is non-null; for example, points 350 gives "350".
	 */
	private void configureState(TextWithIconView view, Locale locale, Integer value, String info) {
		if (value == null) {
			view.setVisibility(INVISIBLE);
		} else if (info == null) {
			view.setText(String.format(locale, "%d", value));
			view.setVisibility(VISIBLE);
		} else {
			view.setText(String.format(locale, "%d - %s", value, info));
			view.setVisibility(VISIBLE);
		}
	}

	/**
	 * Shows the notification dot when hasNew is true; otherwise it is GONE and takes no space.
	 */
	public void configureNotificationBadge(boolean hasNew) {
		mNotificationBadgeView.setVisibility(hasNew ? VISIBLE : GONE);
	}

	/**
	 * Scales the avatar container based on the scroll state of the header and also
	 * moves the Name container accordingly to the new size of the avatar container.
	 *
	 * @param offset Should be in [0;1]
	 */
	public void animateViewsforProfile(float offset) {

		// Works out to 1 - 0.5 * offset: offset 0 gives 1.0, offset 0.4 gives 0.8 and offset 1
		// gives 0.5.
		float scaleFactor =
			AVATAR_SCALE_HIGH_LIMIT -
				(offset *
					AVATAR_SCALE_LOW_LIMIT) +
				AVATAR_SCALE_LOW_LIMIT;


		// The pivot sits on the left edge, at half the name view's bottom coordinate (integer
		// division), so the avatar shrinks toward its left side around that height.
		mAvatarContainer.setPivotX(0);
		mAvatarContainer.setPivotY(mNameView.getBottom() / 2);

		mAvatarContainer.setScaleX(scaleFactor);
		mAvatarContainer.setScaleY(scaleFactor);

		// The badge, avatar overlay and player stats fade linearly as offset grows and are fully
		// transparent at 1.
		mBadgeView.setAlpha(1 - offset);
		mAvatarView.setOverlayAlpha(1 - offset);
		mPlayerSectionView.setAlpha(1 - offset);

		// Vertical shift that grows as the scale drops, based on the button height: a height of
		// 100 at scale 0.8 gives 5 - 4 = 1 pixel. The first term uses integer division, so heights
		// that are not multiples of 20 are truncated there.
		float deltaTH = mButtonView.getHeight() / 20 - (mButtonView.getHeight() * scaleFactor) / 20;

		// Zero or negative: the width the avatar loses by scaling from its left pivot. A width of
		// 200 at scale 0.8 gives -40, so the name container slides 40 pixels left and stays next
		// to the avatar.
		float deltaTW = mAvatarContainer.getWidth() * scaleFactor - mAvatarContainer.getWidth();

		mNameContainer.setTranslationX(deltaTW);
		mNameContainer.setTranslationY(deltaTH);
	}

	/**
	 * Controls the action button: NONE hides it, while NOTIFICATION and MORE show it with their
	 * own icons.
	 */
	public enum Mode {
		NONE,
		NOTIFICATION,
		MORE
	}

	/**
	 * Callbacks for view interactions
	 */
	public interface UserHeaderListener {
		/**
		 * Called on a button tap with this header and the tapped button view.
		 */
		void onButtonClicked(UserHeaderView view, View button);

		void onAvatarClicked();
	}


	/**
	 * Immutable snapshot of player data for renderState. A null experience, points or rank hides
	 * that stat row, and mode must be non-null for rendering to work.
	 */
	public static class PlayerState implements Serializable {

		public final String  name;
		public final Integer experience;
		public final Integer points;
		public final Integer rank;
		public final String  division;
		public final Integer level;
		public final Mode    mode;
		public final String  avatarUrl;
		public final String  avatarOverlayUrl;

		/**
		 * Protected so that subclasses with their own builder can construct it. Every value is
		 * copied from the builder, which can be reused afterwards.
		 */
		protected PlayerState(Builder<?> builder) {
			this.name = builder.name;
			this.experience = builder.experience;
			this.points = builder.points;
			this.rank = builder.rank;
			this.division = builder.division;
			this.level = builder.level;
			this.mode = builder.mode;
			this.avatarUrl = builder.avatarUrl;
			this.avatarOverlayUrl = builder.avatarOverlayUrl;
		}

		/**
		 * Self-typed builder: B is the concrete subclass, so each setter returns that type and a
		 * subclass's own setters can still be chained after the base ones. The cast to B is
		 * unchecked and holds only when a subclass declares itself as B.
		 */
		public static class Builder<B extends Builder<B>> {

			private String  name;
			private Integer experience;
			private Integer points;
			private Integer rank;
			private String  division;
			private Integer level;
			private Mode    mode;
			private String  avatarUrl;
			private String  avatarOverlayUrl;

			public final B name(String name) {
				this.name = name;
				return (B) this;
			}

			public final B experience(Integer experience) {
				this.experience = experience;
				return (B) this;
			}

			public final B points(Integer points) {
				this.points = points;
				return (B) this;
			}

			public final B rank(Integer rank) {
				this.rank = rank;
				return (B) this;
			}

			public final B division(String division) {
				this.division = division;
				return (B) this;
			}

			public final B level(Integer level) {
				this.level = level;
				return (B) this;
			}

			public final B avatarUrl(String avatarUrl) {
				this.avatarUrl = avatarUrl;
				return (B) this;
			}

			public final B avatarOverlayUrl(String avatarUrl) {
				this.avatarOverlayUrl = avatarUrl;
				return (B) this;
			}

			/**
			 * Unlike the other setters, which accept null, mode is passed through
			 * Preconditions.getNonNull.
			 */
			public final B mode(Mode mode) {
				this.mode = Preconditions.getNonNull(mode);
				return (B) this;
			}

			/**
			 * Each call creates a new, independent snapshot from the builder's current values.
			 */
			public PlayerState build() {
				return new PlayerState(this);
			}
		}
	}


	/**
	 * Minimal state for the ghost form: only a name and an avatar URL, built with the same
	 * self-typed builder pattern as PlayerState.
	 */
	public static class GhostState implements Serializable {

		public final String name;
		public final String avatarUrl;

		protected GhostState(Builder<?> builder) {
			this.name = builder.name;
			this.avatarUrl = builder.avatarUrl;
		}

		public static class Builder<B extends Builder<B>> {

			private String name;
			private String avatarUrl;

			public B name(String name) {
				this.name = name;
				return (B) this;
			}

			public B avatarUrl(String avatarUrl) {
				this.avatarUrl = avatarUrl;
				return (B) this;
			}

			public GhostState build() {
				return new GhostState(this);
			}
		}
	}

}
