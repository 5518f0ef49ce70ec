/*
 * Displays one ranked user as a list row: index, name, level badge, experience and a subordinate
 * marker, with a tinted, disabled background for the current user. Construction inflates the
 * layout, caches the children and tints the badge when plot colors exist. renderState then fills
 * every field from an immutable UserState. Avatar images are not loaded here; callers load them
 * into the target returned by getAvatarTarget.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.TextUtils;

/**
 * View for representing a {@link UserState} item in lists.
 */
@SuppressWarnings("CyclicClassDependency")
public class UserItemView extends RelativeLayout {

	private AvatarWithOverlayView mAvatarView;
	private TextView              mNameView;
	private TextView              mIndexView;
	private BadgeView             mBadgeView;
	private TextView              mExperienceView;
	private TextView              mSubordinateView;

	public UserItemView(Context context) {
		super(context);
		initView(null);
	}

	public UserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public UserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public UserItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(attrs);
	}

	/**
	 * Render the state in the view
	 */
	public void renderState(UserState userState) {
		// The index text comes from a format string resource, with the numeric index as its
		// argument.
		Resources resources = getResources();
		mIndexView.setText(resources.getString(R.string.ranking_index_format, userState.index));
		mNameView.setText(userState.name);
		mBadgeView.setValue(userState.level);
		mExperienceView.setText(getExperienceText(resources, userState.experience));
		// GONE rather than INVISIBLE, so rows for users who are not subordinate take no space for
		// the marker.
		mSubordinateView.setVisibility(userState.subordinate ? VISIBLE : GONE);

		// Highlight for the current user: with plot colors, the primary color at alpha 12 out of
		// 255 (about 5% opacity); without them, the primary_5 color resource. Other rows get the
		// standard list item background, which also removes a highlight left over from an earlier
		// render of the same view.
		if (ColorUtils.hasPlotColors(getContext())) {
			if (userState.isCurrentUser) {
				setBackgroundColor(
					android.support.v4.graphics.ColorUtils.setAlphaComponent(
						ColorUtils.getPlotPrimaryColor(getContext()),
						12));
			} else {
				setBackgroundResource(R.drawable.list_item_background);
			}
		} else {
			setBackgroundResource(userState.isCurrentUser ? R.color.primary_5
									  : R.drawable.list_item_background);
		}

		// The current user's row is disabled, while every other row is enabled.
		setEnabled(!userState.isCurrentUser);
	}


	/**
	 * Exposes the avatar target so callers can load the avatar image themselves; renderState does
	 * not load it.
	 */
	public Target<Bitmap> getAvatarTarget() {
		return mAvatarView.getAvatarTarget();
	}



	/**
	 * Order matters: confViews needs the fields that findViews sets.
	 */
	private void initView(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_item_user, this, true);
		findViews();
		confViews();
	}

	private void findViews() {
		mAvatarView = (AvatarWithOverlayView) findViewById(R.id.item_user_avatar);
		mNameView = (TextView) findViewById(R.id.item_user_name);
		mIndexView = (TextView) findViewById(R.id.item_user_index);
		mExperienceView = (TextView) findViewById(R.id.item_user_experience);
		mBadgeView = (BadgeView) findViewById(R.id.item_user_badge);
		mSubordinateView = (TextView) findViewById(R.id.item_user_subordinate);
	}

	private void confViews() {

		if (ColorUtils.hasPlotColors(getContext())) {
			mBadgeView.setGradientColors(ColorUtils.getPlotPrimaryColor(getContext()));
			mBadgeView.setTextColor(ColorUtils.getPlotPrimaryTextColor(getContext()));
		}
	}

	/**
	 * Builds the styled experience line. The color (plot primary if present, otherwise the primary
	 * resource) is turned into an HTML color string. That string and the experience number (1500
	 * becomes "1500") fill the ranking_user_experience format, and the resulting HTML is parsed
	 * into a Spanned.
	 */
	private Spanned getExperienceText(Resources resources, int experience) {
		String xpColor = ColorUtils.convertToHtmlRgbColor(ColorUtils.hasPlotColors(getContext()) ? ColorUtils.getPlotPrimaryColor(getContext()) : resources.getColor(R.color.primary));
		final String xp    = Integer.toString(experience);
		final String text  = getResources().getString(R.string.ranking_user_experience, xp, xpColor);
		return TextUtils.fromHtml(text);
	}


	/**
	 * Available data model.
	 */
	public static final class UserState {
		public final String  userId;
		public final String  avatarUrl;
		public final int     experience;
		public final String  name;
		public final int     level;
		public final boolean isCurrentUser;
		public final int     index;
		public final boolean subordinate;

		/**
		 * Copies every builder value; any builder field that was never set stays null, 0 or false.
		 */
		private UserState(Builder builder) {
			userId = builder.userId;
			avatarUrl = builder.avatarUrl;
			experience = builder.experience;
			name = builder.name;
			level = builder.level;
			isCurrentUser = builder.isCurrentUser;
			index = builder.index;
			subordinate = builder.subordinate;
		}

		public static final class Builder {

			private String  userId;
			private String  avatarUrl;
			private int     experience;
			private String  name;
			private int     level;
			private boolean isCurrentUser;
			private int     index;
			private boolean subordinate;

			public Builder userId(String val) {
				userId = val;
				return this;
			}

			public Builder avatarUrl(String val) {
				avatarUrl = val;
				return this;
			}

			public Builder experience(int val) {
				experience = val;
				return this;
			}

			public Builder name(String val) {
				name = val;
				return this;
			}

			public Builder level(int val) {
				level = val;
				return this;
			}

			public Builder isCurrentUser(boolean val) {
				isCurrentUser = val;
				return this;
			}

			public Builder index(int val) {
				index = val;
				return this;
			}

			/**
			 * Sets subordinate, which renderState uses to show or hide the subordinate marker.
			 */
			public Builder isSubordinate(boolean val) {
				subordinate = val;
				return this;
			}

			public UserState build() {
				return new UserState(this);
			}
		}

	}


}
