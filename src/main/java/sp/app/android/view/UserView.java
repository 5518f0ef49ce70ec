/*
 * Shows a user on the map as a vertical stack of an avatar with overlay and a name. Construction
 * sets padding, a transparent background and vertical orientation, then inflates the layout into
 * itself. renderState starts the image loads through the ImageHandler, and releaseState clears
 * both image targets again.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.screen.map.model.UserState;

/**
 * View for presenting a user on the map.
 */
public class UserView extends LinearLayout {

	private AvatarWithOverlayView mAvatarView;
	private TextView              mNameView;


	public UserView(Context context) {
		super(context);
		initView(null);
	}

	public UserView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public UserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public UserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(attrs);
	}

	/**
	 * The name is bold for the current user and normal otherwise, keeping the current typeface.
	 * The avatar is center-cropped, and the overlay is loaded without a transformation.
	 */
	public void renderState(UserState data, ImageHandler imageHandler) {
		mNameView.setText(data.name);
		mNameView.setTypeface(mNameView.getTypeface(), data.isCurrent ? Typeface.BOLD : Typeface.NORMAL);

		imageHandler.get().asBitmap().load(data.avatar).apply(RequestOptions.centerCropTransform()).into(mAvatarView.getAvatarTarget());

		imageHandler.get().asBitmap().load(data.overlay).into(mAvatarView.getOverlayTarget());
	}

	/**
	 * Clearing the targets cancels any load still pending from renderState and lets the image
	 * library release the bitmaps held for them.
	 */
	public void releaseState(ImageHandler imageHandler) {
		imageHandler.get().clear(mAvatarView.getAvatarTarget());
		imageHandler.get().clear(mAvatarView.getOverlayTarget());
	}

	/**
	 * Uses the large offset as vertical padding and the medium offset as horizontal padding, both
	 * in whole pixels; these are set in code before the inflated children are attached.
	 */
	private void initView(AttributeSet attrs) {
		int padding = getResources().getDimensionPixelSize(R.dimen.offset_large);
		int margin = getResources().getDimensionPixelSize(R.dimen.offset_medium);
		setPadding(margin, padding, margin, padding);
		setBackgroundResource(R.drawable.list_item_background_transparent);
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.view_map_user, this, true);
		findViews();
	}

	private void findViews() {
		mAvatarView = (AvatarWithOverlayView) findViewById(R.id.map_user_avatar);
		mNameView = (TextView) findViewById(R.id.map_user_name);
	}
}
