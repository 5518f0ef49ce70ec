/*
 * Shows a profile header with four counters (accepted and pending tasks, followers and followed
 * users), plus a loader that replaces the counters while data loads. Construction inflates the
 * layout, caches the children, routes all four counters' clicks through one proxy listener, and
 * tints the loader when plot colors exist. renderState either shows the loader over a hidden
 * container, or writes every counter, enables or disables the task and social pairs, and swaps the
 * container back in. Clicks reach the registered Listener and do nothing while none is set. State
 * extends the player state of UserHeaderView and is built through its own Builder.
 */
package sp.app.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;

public class ProfileHeaderView extends RelativeLayout {
	/**
	 * Properties
	 */
	private Listener mListener;


	/**
	 * Members
	 */
	// Proxy调用
	private OnClickListener mProxyListener = v -> {
		// The listener is read at click time, so setListener can be called before or after
		// construction finishes, and a null listener silently drops clicks.
		if (mListener != null) {
			// Dispatch is by view id, so one listener instance serves all four counters, and any
			// other id falls through to the empty default.
			switch (v.getId()) {
				case R.id.profile_header_pending:
					mListener.onPendingClicked(this);
					break;
				case R.id.profile_header_accepted:
					mListener.onAcceptedClicked(this);
					break;
				case R.id.profile_header_followers:
					mListener.onFollowersClicked(this);
					break;
				case R.id.profile_header_following:
					// The following counter reports through onFollowedClicked.
					mListener.onFollowedClicked(this);
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Views
	 */
	private DoubleTextView mAcceptedView;
	private DoubleTextView mPendingView;
	private DoubleTextView mFollowersView;
	private DoubleTextView mFollowingView;
	private View           mDataContainerView;
	private AppProgressBar mLoaderView;


	/**
	 * Creation
	 */
	public ProfileHeaderView(final Context context) {
		super(context);
		initView(null);
	}

	public ProfileHeaderView(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public ProfileHeaderView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ProfileHeaderView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(attrs);
	}


	/**
	 * Public
	 */
	public void setListener(final Listener listener) {
		mListener = listener;
	}

	/**
	 * 显示视图状态
	 *
	 * @param state 视图状态
	 */
	public void renderState(final State state) {
		// While loading, the counters are not rewritten and keep their previous values. INVISIBLE
		// keeps the container's space, so the header does not collapse behind the loader.
		if (state.isLoading) {
			mLoaderView.setVisibility(VISIBLE);
			mDataContainerView.setVisibility(INVISIBLE);
		} else {
			// Null counters render as 0 through showValue.
			showValue(mAcceptedView, state.tasksAccepted);
			showValue(mPendingView, state.tasksPending);
			showValue(mFollowersView, state.socialFollowers);
			showValue(mFollowingView, state.socialFollowing);
			setTasksSectionState(state.tasksSectionEnabled);
			setSocialSectionState(state.socialSectionEnabled);

			mDataContainerView.setVisibility(VISIBLE);
			// GONE removes the loader from layout entirely once data is shown.
			mLoaderView.setVisibility(GONE);
		}
	}

	/**
	 * Applies one background to all four counters so they look alike.
	 */
	public void setButtonsBackgroundResId(@DrawableRes final int resId) {
		mAcceptedView.setBackgroundResource(resId);
		mPendingView.setBackgroundResource(resId);
		mFollowersView.setBackgroundResource(resId);
		mFollowingView.setBackgroundResource(resId);
	}

	/**
	 * Only the first text of each DoubleTextView is recolored; the second line keeps its own
	 * color.
	 */
	public void setButtonsColor(final int color) {
		mAcceptedView.setFirstTextColor(color);
		mPendingView.setFirstTextColor(color);
		mFollowersView.setFirstTextColor(color);
		mFollowingView.setFirstTextColor(color);
	}


	/**
	 * Private
	 */
	private void initView(final AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_profile_header, this, true);
		findViews();
		confActions();

		// Without plot colors, the loader keeps its default color.
		if (ColorUtils.hasPlotColors(getContext())) {
			mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(getContext()));
		}
	}

	private void findViews() {
		mAcceptedView = (DoubleTextView) findViewById(R.id.profile_header_accepted);
		mPendingView = (DoubleTextView) findViewById(R.id.profile_header_pending);
		mFollowersView = (DoubleTextView) findViewById(R.id.profile_header_followers);
		mFollowingView = (DoubleTextView) findViewById(R.id.profile_header_following);
		mDataContainerView = findViewById(R.id.profile_header_data_container);
		mLoaderView = (AppProgressBar) findViewById(R.id.profile_header_loader);
	}

	private void confActions() {
		mAcceptedView.setOnClickListener(mProxyListener);
		mPendingView.setOnClickListener(mProxyListener);
		mFollowersView.setOnClickListener(mProxyListener);
		mFollowingView.setOnClickListener(mProxyListener);
	}

	private void setTasksSectionState(boolean enabled) {
		mAcceptedView.setEnabled(enabled);
		mPendingView.setEnabled(enabled);
	}

	private void setSocialSectionState(boolean enabled) {
		mFollowersView.setEnabled(enabled);
		mFollowingView.setEnabled(enabled);
	}

	private void showValue(final DoubleTextView view, final Integer value) {
		// Unboxing a null Integer would throw, so null is mapped to 0 first. For example, null
		// shows "0" and 12 shows "12".
		view.setFirstText(Integer.toString(value == null ? 0 : value));
	}


	/**
	 * Nested types
	 */
	public static interface Listener {
		void onPendingClicked(final ProfileHeaderView view);

		void onAcceptedClicked(final ProfileHeaderView view);

		void onFollowersClicked(final ProfileHeaderView view);

		void onFollowedClicked(final ProfileHeaderView view);
	}

	/**
	 * Player fields come from the parent state through super(builder). The fields declared here
	 * drive only renderState.
	 */
	public static class State extends UserHeaderView.PlayerState {

		public final boolean isLoading;
		public final Integer tasksPending;
		public final Integer tasksAccepted;
		public final Integer socialFollowing;
		public final Integer socialFollowers;
		public final boolean tasksSectionEnabled;
		public final boolean socialSectionEnabled;

		private State(final Builder builder) {
			super(builder);
			isLoading = builder.isLoading;
			tasksPending = builder.tasksPending;
			tasksAccepted = builder.tasksAccepted;
			socialFollowing = builder.socialFollowing;
			socialFollowers = builder.socialFollowers;
			tasksSectionEnabled = builder.tasksSectionEnabled;
			socialSectionEnabled = builder.socialSectionEnabled;
		}

		/**
		 * The parent Builder is parameterized with this Builder class.
		 */
		public static final class Builder extends UserHeaderView.PlayerState.Builder<Builder> {
			private boolean isLoading;
			private Integer tasksPending;
			private Integer tasksAccepted;
			private Integer socialFollowing;
			private Integer socialFollowers;
			/**
			 * Both sections start enabled, and counters start null (shown as 0), so a state that
			 * only sets counts renders fully clickable.
			 */
			private boolean tasksSectionEnabled = true;
			private boolean socialSectionEnabled = true;

			public Builder isLoading(boolean isLoading) {
				this.isLoading = isLoading;
				return this;
			}

			public Builder tasksPending(Integer tasksPending) {
				this.tasksPending = tasksPending;
				return this;
			}

			public Builder tasksAccepted(Integer tasksAccepted) {
				this.tasksAccepted = tasksAccepted;
				return this;
			}

			public Builder socialFollowing(Integer socialFollowing) {
				this.socialFollowing = socialFollowing;
				return this;
			}

			public Builder socialFollowers(Integer socialFollowers) {
				this.socialFollowers = socialFollowers;
				return this;
			}

			public Builder tasksSectionEnabled(final boolean enabled) {
				this.tasksSectionEnabled = enabled;
				return this;
			}

			public Builder socialSectionEnabled(final boolean enabled) {
				this.socialSectionEnabled = enabled;
				return this;
			}

			@Override
			public State build() {
				return new State(this);
			}
		}
	}
}
