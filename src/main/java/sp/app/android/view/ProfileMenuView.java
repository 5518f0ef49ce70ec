/*
 * Lays out a vertical profile menu of six entries inflated from a layout. setItems controls which
 * entries are visible, and clicks go to a Listener. onMeasure and onLayout replace FrameLayout's
 * stacking of children. Visible children are measured once to find the widest, measured again at
 * exactly that width, then placed one below another from the top. GONE entries take no space in
 * either pass, so hiding items shrinks the menu. All six entries share one click listener that
 * maps view ids to Listener callbacks and ignores clicks while no listener is set.
 */
package sp.app.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import sp.app.android.R;
import sp.rest.android.const_list.ConstList;

public class ProfileMenuView extends FrameLayout {
	/**
	 * Nested types
	 */
	public static interface Listener {
		void onProfileEditionClicked();

		void onSwitchToPlayerClicked();

		void onSwitchToGhostClicked();

		void onApplicationAboutClicked();

		void onContactClicked();

		void onLogoutClicked();
	}

	public static enum Item {
		SWITCH_TO_GHOST,
		SWITCH_TO_PLAYER,
		PROFILE_EDIT,
		APPLICATION_ABOUT,
		CONTACT,
		LOGOUT
	}


	/**
	 * Properties
	 */
	private Listener mListener;


	/**
	 * Views
	 */
	private View mSwitchToGhostView;
	private View mSwitchToPlayerView;
	private View mProfileEditView;
	private View mApplicationAboutView;
	private View mContactView;
	private View mLogoutView;


	/**
	 * Logic
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Clicks arriving before setListener, or after it is given null, are dropped.
			if (mListener != null) {
				switch (v.getId()) {
					case R.id.menu_profile_switch_ghost:
						mListener.onSwitchToGhostClicked();
						break;
					case R.id.menu_profile_switch_player:
						mListener.onSwitchToPlayerClicked();
						break;
					case R.id.menu_profile_edit:
						mListener.onProfileEditionClicked();
						break;
					case R.id.menu_profile_about:
						mListener.onApplicationAboutClicked();
						break;
					case R.id.menu_profile_contact:
						mListener.onContactClicked();
						break;
					case R.id.menu_profile_logout:
						mListener.onLogoutClicked();
						break;
					default:
						break;
				}
			}
		}
	};


	/**
	 * Creation
	 */
	public ProfileMenuView(Context context) {
		super(context);
		initView(null);
	}

	public ProfileMenuView(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public ProfileMenuView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	public void setListener(final Listener listener) {
		mListener = listener;
	}

	/**
	 * @param items 可以显示的选项，否则将被隐藏
	 */
	public void setItems(final ConstList<Item> items) {
		// Any entry missing from the list is GONE, so an empty list hides the whole menu and
		// measures it to zero height.
		mSwitchToGhostView.setVisibility(items.contains(Item.SWITCH_TO_GHOST) ? VISIBLE : GONE);
		mSwitchToPlayerView.setVisibility(items.contains(Item.SWITCH_TO_PLAYER) ? VISIBLE : GONE);
		mProfileEditView.setVisibility(items.contains(Item.PROFILE_EDIT) ? VISIBLE : GONE);
		mApplicationAboutView.setVisibility(items.contains(Item.APPLICATION_ABOUT) ? VISIBLE : GONE);
		mContactView.setVisibility(items.contains(Item.CONTACT) ? VISIBLE : GONE);
		mLogoutView.setVisibility(items.contains(Item.LOGOUT) ? VISIBLE : GONE);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int childCount = getChildCount();
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Mode 0 is MeasureSpec.UNSPECIFIED, so in the first pass each child takes its own
		// preferred size. The incoming width acts only as a size hint, and the same hint is reused
		// for height.
		int currentMeasureWdthSpec = MeasureSpec.makeMeasureSpec(widthSize, 0);
		int currentMeasureHeightSpec = MeasureSpec.makeMeasureSpec(widthSize, 0);
		int width = 0;
		int height = 0;
		for (int index = 0; index < childCount; ++index) {
			View child = getChildAt(index);
			if (child.getVisibility() != GONE) {
				child.measure(currentMeasureWdthSpec, currentMeasureHeightSpec);
				int wOG = child.getMeasuredWidth();
				int hOG = child.getMeasuredHeight();
				height += hOG;
				width = Math.max(width, wOG);
			}
		}

		// If visible entries want 120, 180 and 150 pixels, all are remeasured at exactly 180, so
		// every row spans the same width.
		int forceWidthSize = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

		for (int index = 0; index < childCount; ++index) {
			View child = getChildAt(index);
			if (child.getVisibility() != GONE) {
				child.measure(forceWidthSize, currentMeasureHeightSpec);
			}
		}

		// Reports the widest child and the summed heights as this menu's size, without adding
		// padding.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		int childCount = getChildCount();

		// Children are stacked from the top: heights 48, 56 and 48 give tops at 0, 48 and 104,
		// with the last bottom at 152, matching the height from onMeasure. Each child is placed at
		// x 0 with its measured width.
		int y = 0;
		for (int index = 0; index < childCount; ++index) {
			View child = getChildAt(index);
			if (child.getVisibility() != GONE) {
				int y2 = y + child.getMeasuredHeight();
				child.layout(0, y, child.getMeasuredWidth(), y2);
				y = y2;
			}
		}
	}


	/**
	 * Private
	 */
	private void initView(final AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.menu_profile, this, true);
		findViews();
		// confViews must run after findViews, because it attaches the shared listener to the
		// cached views.
		confViews();
	}

	private void findViews() {
		mSwitchToGhostView = findViewById(R.id.menu_profile_switch_ghost);
		mSwitchToPlayerView = findViewById(R.id.menu_profile_switch_player);
		mProfileEditView = findViewById(R.id.menu_profile_edit);
		mApplicationAboutView = findViewById(R.id.menu_profile_about);
		mContactView = findViewById(R.id.menu_profile_contact);
		mLogoutView = findViewById(R.id.menu_profile_logout);
	}

	private void confViews() {
		mSwitchToGhostView.setOnClickListener(mOnClickListener);
		mSwitchToPlayerView.setOnClickListener(mOnClickListener);
		mProfileEditView.setOnClickListener(mOnClickListener);
		mApplicationAboutView.setOnClickListener(mOnClickListener);
		mContactView.setOnClickListener(mOnClickListener);
		mLogoutView.setOnClickListener(mOnClickListener);
	}
}
