/*
 * Builds the scrollable body of a map notification dialog from an immutable State made through its
 * Builder. The inflated layout supplies a background image, a title, an HTML description and a
 * badge, and renderState fills them in. Each image is loaded when its path is non-null; otherwise
 * it is hidden and cleared, so one view can be re-rendered with another State without showing a
 * stale picture.
 */
package sp.app.android.screen.map.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.util.TextUtils;
import sp.app.android.view.ScalingImageView;

public class DialogMapContentView extends ScrollView
{
	private ScalingImageView mBackgroundView;

	private TextView mTitleView;
	private TextView mDescriptionView;
	private ImageView mBadgeView;

	public DialogMapContentView(Context context)
	{
		super(context);

		initView();
	}

	/**
	 * Needs the views found by initView, which the constructor runs. The description goes through
	 * TextUtils.fromHtml, so markup in it is rendered rather than shown as text.
	 */
	public void renderState(State state, ImageHandler imageHandler)
	{
		mTitleView.setText(state.title);
		mDescriptionView.setText(TextUtils.fromHtml(state.description));

		if (state.backgroundPath != null)
		{
			mBackgroundView.setVisibility(VISIBLE);

			// The background is delivered as a bitmap to the scaling view's target, while the
			// badge further down is loaded straight into its ImageView.
			imageHandler.get()
					.asBitmap()
					.load(state.backgroundPath)
					.into(mBackgroundView.getTarget());
		}
		else
		{
			mBackgroundView.setVisibility(GONE);

			// Clearing the target drops any image a previous State put there, so a hidden
			// background cannot come back with old content.
			imageHandler.get().clear(mBackgroundView.getTarget());
		}

		if (state.badgePath != null)
		{
			mBadgeView.setVisibility(VISIBLE);

			imageHandler.get()
					.asBitmap()
					.load(state.badgePath)
					.into(mBadgeView);
		}
		else
		{
			mBadgeView.setVisibility(GONE);

			imageHandler.get().clear(mBadgeView);
		}
	}

	private void initView()
	{
		// Inflating with attachToRoot true makes the layout this ScrollView's child; findViews
		// must come after it because the ids exist only once inflation is done.
		LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_content_map_notification, this, true);

		findViews();
	}

	private void findViews()
	{
		mBackgroundView = findViewById(R.id.notification_map_background);

		mTitleView = findViewById(R.id.notification_map_title);
		mDescriptionView = findViewById(R.id.notification_map_description);

		mBadgeView = findViewById(R.id.notification_map_badge);
	}

	public static class State
	{
		public final String backgroundPath;

		public final String title;
		public final String description;

		public final String badgePath;

		/**
		 * Private, so instances come only from Builder.build(). A path left unset on the builder
		 * stays null, which renderState treats as "hide this image".
		 */
		private State(Builder builder)
		{
			this.backgroundPath = builder.backgroundPath;
			this.badgePath = builder.badgePath;
			this.title = builder.title;
			this.description = builder.description;
		}

		public static final class Builder
		{
			private String backgroundPath;

			private String title;
			private String description;

			private String badgePath;

			public Builder backgroundPath(String backgroundPath)
			{
				this.backgroundPath = backgroundPath;

				return this;
			}

			public Builder badgePath(String badgePath)
			{
				this.badgePath = badgePath;

				return this;
			}

			public Builder title(String title)
			{
				this.title = title;

				return this;
			}

			public Builder description(String description)
			{
				this.description = description;

				return this;
			}

			public State build()
			{
				return new State(this);
			}
		}
	}
}
