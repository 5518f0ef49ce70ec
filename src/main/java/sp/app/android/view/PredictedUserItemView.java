/*
 * Renders one row of a predicted ranking from a PredictedUserState assembled through its Builder.
 * Every constructor inflates the row layout into this view and caches its child views. After that,
 * renderState fills the index, name, experience delta, change arrow, subtitle and background. The
 * member's change value picks the arrow, the subtitle and the current user's background through
 * three parallel switches, and each switch treats a null change as NONE. The current user's row is
 * disabled and tinted instead of using the shared list item background.
 */
package sp.app.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.TextUtils;
import sp.rest.android.model.PredictedRankingMember;
import sp.rest.android.utils.ObjUtils;

public class PredictedUserItemView extends RelativeLayout {
	/**
	 * Views
	 */
	private ImageView mChangeIndicatorView;
	private TextView  mTitleView;
	private TextView  mSubtitleView;
	private TextView  mExperienceView;
	private TextView  mIndexView;


	/**
	 * Creation
	 */
	public PredictedUserItemView(final Context context) {
		super(context);
		initView(null);
	}

	public PredictedUserItemView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public PredictedUserItemView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public PredictedUserItemView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(attrs);
	}


	/**
	 * 渲染表示状态
	 *
	 * @param userState 表示状态
	 */
	public void renderState(final PredictedUserState userState) {
		final Resources resources = getResources();
		final PredictedRankingMember member = userState.member;

		// The position is formatted through a string resource, so how the number appears depends
		// on that resource's format.
		mIndexView.setText(resources.getString(R.string.ranking_index_format, userState.index));
		mTitleView.setText(member.getName());
		// A null delta is shown as 0.
		mExperienceView.setText(getExperienceText(resources, ObjUtils.valueOrDefault(member.getDeltaXp(), () -> 0)));
		// NONE maps to resource id 0, which leaves the arrow image empty.
		mChangeIndicatorView.setImageResource(getChangeIndicator(member.getChange()));
		mSubtitleView.setText(getSubtitle(member.getChange()));
		// The plot color branch needs a change that is exactly NONE. A null change falls to the
		// else branch, where getBackgroundColor maps it to NONE and uses primary_5. In the plot
		// color branch, alpha 12 out of 255 turns the plot color into a faint tint.
		if (ColorUtils.hasPlotColors(getContext()) && userState.isCurrentUser && member.getChange() == PredictedRankingMember.Change.NONE) {
			setBackgroundColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(ColorUtils.getPlotPrimaryColor(getContext()), 12));
		} else {
			setBackgroundResource(getBackgroundColor(member.getChange(), userState.isCurrentUser));
		}
		// Disabling the current user's row keeps it out of the interactive states of the other
		// rows.
		setEnabled(!userState.isCurrentUser);
	}



	/**
	 * Private
	 */
	private void initView(final AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_predicted_user, this, true);
		findViews();
	}

	private void findViews() {
		mChangeIndicatorView = (ImageView) findViewById(R.id.item_predicted_user_change_indicator);
		mTitleView = (TextView) findViewById(R.id.item_predicted_user_title);
		mSubtitleView = (TextView) findViewById(R.id.item_predicted_user_subtitle);
		mExperienceView = (TextView) findViewById(R.id.item_predicted_user_experience);
		mIndexView = (TextView) findViewById(R.id.item_predicted_user_index);
	}

	/**
	 * Returns a color resource for the current user's row and a drawable for other rows;
	 * setBackgroundResource accepts either kind of resource. Any Change value other than UP, DOWN
	 * and NONE throws.
	 */
	@DrawableRes
	private int getBackgroundColor(final PredictedRankingMember.Change change, final boolean isCurrentUser) {
		final int resId;
		if (isCurrentUser) {
			final PredictedRankingMember.Change nonOptChange = ObjUtils.valueOrDefault(change, () -> PredictedRankingMember.Change.NONE);
			switch (nonOptChange) {
				case UP:
					resId = R.color.success_10;
					break;
				case DOWN:
					resId = R.color.error_10;
					break;
				case NONE:
					resId = R.color.primary_5;
					break;
				default:
					throw new IllegalArgumentException("not supported");
			}
		} else {
			resId = R.drawable.list_item_background;
		}
		return resId;
	}

	@DrawableRes
	private int getChangeIndicator(final PredictedRankingMember.Change change) {
		final PredictedRankingMember.Change nonOptChange = ObjUtils.valueOrDefault(change, () -> PredictedRankingMember.Change.NONE);
		final int resId;
		switch (nonOptChange) {
			case UP:
				resId = R.drawable.ranking_arrow_up_success;
				break;
			case DOWN:
				resId = R.drawable.ranking_arrow_down_failure;
				break;
			case NONE:
				// Zero is returned so that setImageResource clears the indicator rather than
				// showing a stale arrow from a recycled row.
				resId = 0;
				break;
			default:
				throw new IllegalArgumentException("not supported");
		}
		return resId;
	}

	@StringRes
	private int getSubtitle(final PredictedRankingMember.Change change) {
		final PredictedRankingMember.Change nonOptChange = ObjUtils.valueOrDefault(change, () -> PredictedRankingMember.Change.NONE);
		final int stringResId;
		switch (nonOptChange) {
			case UP:
				stringResId = R.string.ranking_predicted_change_up;
				break;
			case DOWN:
				stringResId = R.string.ranking_predicted_change_down;
				break;
			case NONE:
				stringResId = R.string.ranking_predicted_change_none;
				break;
			default:
				throw new IllegalArgumentException("not supported");
		}
		return stringResId;
	}


	/**
	 * Builds the experience text as HTML from a string resource and parses it into a Spanned. The
	 * number is colored with the plot primary color when plot colors exist and with
	 * R.color.primary otherwise. Positive values get an explicit sign: 25 becomes "+25", while -3
	 * stays "-3" and 0 stays "0".
	 */
	private Spanned getExperienceText(final Resources resources, final int experience) {
		final int color = ColorUtils.hasPlotColors(getContext())
			? ColorUtils.getPlotPrimaryColor(getContext())
			: resources.getColor(R.color.primary);
		final String experienceText = (experience > 0 ? "+" : "") + Integer.toString(experience);
		final String html = getResources().getString(R.string.ranking_user_experience, experienceText, ColorUtils.convertToHtmlRgbColor(color));
		return TextUtils.fromHtml(html);
	}


	/**
	 * Nested types
	 */
	public static final class PredictedUserState {
		/**
		 * Properties
		 */
		public final boolean isCurrentUser;
		/**
		 * The ranking position, passed as-is to the index format string.
		 */
		public final int index;
		/**
		 * renderState dereferences this member, so a state built without one fails there.
		 */
		public final PredictedRankingMember member;


		/**
		 * Creation
		 */
		private PredictedUserState(final Builder builder) {
			isCurrentUser = builder.isCurrentUser;
			index = builder.index;
			member = builder.member;
		}


		/**
		 * Nested types
		 */
		public static final class Builder {
			/**
			 * Unset fields keep Java defaults: false, 0 and null. build performs no checks.
			 */
			private boolean isCurrentUser;
			private int index;
			private PredictedRankingMember member;

			public Builder isCurrentUser(final boolean isCurrentUser) {
				this.isCurrentUser = isCurrentUser;
				return this;
			}

			public Builder index(final int index) {
				this.index = index;
				return this;
			}

			public Builder member(final PredictedRankingMember member) {
				this.member = member;
				return this;
			}

			public PredictedUserState build() {
				return new PredictedUserState(this);
			}
		}
	}
}
