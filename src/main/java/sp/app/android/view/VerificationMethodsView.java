/*
 * Lists a mission's verification methods as a row of labeled icons. The view inflates a layout
 * that holds one LinearLayout container. addVerificationMethods then creates one TextView per
 * method, picks the label and icon by method type, and tints the icon when plot colors exist.
 */
package sp.app.android.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sp.app.android.R;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.TextViewUtils;
import sp.rest.android.model.MissionDetailsVerificationMethods;

@SuppressWarnings("CyclicClassDependency")
public class VerificationMethodsView extends RelativeLayout {

	/**
	 * Receives one TextView per verification method; its child count decides whether
	 * addVerificationMethods does anything.
	 */
	private LinearLayout mVerificationMethodsContainer;

	public VerificationMethodsView(Context context) {
		super(context);
		initView();
	}

	public VerificationMethodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VerificationMethodsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_verification_methods, this, true);
		findViews();
	}

	private void findViews() {
		mVerificationMethodsContainer = (LinearLayout) findViewById(R.id.mission_details_verification_methods_container);
	}

	/**
	 * Fills the container only once: if the list is empty or the container already has children,
	 * nothing changes, so a later call with a different list does not replace the first one. A
	 * type other than TEXT, PICTURE or LOCATION still adds a TextView, with no label and no icon.
	 */
	public void addVerificationMethods(List<MissionDetailsVerificationMethods> verificationMethods) {
		if (!verificationMethods.isEmpty() && mVerificationMethodsContainer.getChildCount() == 0) {
			for (MissionDetailsVerificationMethods verificationMethod : verificationMethods) {
				TextView textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER);
				// The gap between icon and text and the right margin set below both use
				// offset_default, truncated to whole pixels.
				textView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.offset_default));
				TextViewUtils.setTextAppearance(textView, R.style.RobotoLgt1424Black54);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.rightMargin = (int) getResources().getDimension(R.dimen.offset_default);
				textView.setLayoutParams(params);

				switch (verificationMethod.getType()) {
					case TEXT:
						textView.setText(R.string.missions_details_text);
						// mutate gives each icon its own state, so the color filter changes only
						// this view's copy; SRC_IN paints the icon's opaque pixels in the plot
						// primary color.
						Drawable drawableText = getContext().getResources().getDrawable(R.drawable.media_text_normal).mutate();
						if (ColorUtils.hasPlotColors(getContext())) {
							drawableText.setColorFilter(ColorUtils.getPlotPrimaryColor(getContext()), PorterDuff.Mode.SRC_IN);
						}
						// Relative placement puts the icon on the start side, which becomes the
						// right side in right-to-left layouts.
						textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableText, null, null, null);
						break;
					case PICTURE:
						textView.setText(R.string.missions_details_picture);
						Drawable drawablePicture = getContext().getResources().getDrawable(R.drawable.media_photo_normal).mutate();
						if (ColorUtils.hasPlotColors(getContext())) {
							drawablePicture.setColorFilter(ColorUtils.getPlotPrimaryColor(getContext()), PorterDuff.Mode.SRC_IN);
						}
						textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawablePicture, null, null, null);
						break;
					case LOCATION:
						textView.setText(R.string.missions_details_location);
						Drawable drawableLocation = getContext().getResources().getDrawable(R.drawable.media_location_normal).mutate();
						if (ColorUtils.hasPlotColors(getContext())) {
							drawableLocation.setColorFilter(ColorUtils.getPlotPrimaryColor(getContext()), PorterDuff.Mode.SRC_IN);
						}
						textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLocation, null, null, null);
						break;
				}
				mVerificationMethodsContainer.addView(textView);
			}
		}
	}
}
