/*
 * Shows the fixed background of the new-season panel. renderState loads one bundled asset as a
 * bitmap into the scaling image's target, and releaseState clears that same target. Every
 * constructor inflates the layout and finds the view, so renderState can be called right after
 * construction.
 */
package sp.app.android.screen.map.view;

import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import sp.app.android.R;
import sp.app.android.manager.image_handler.ImageHandler;
import sp.app.android.view.ScalingImageView;

public class MapNewSeasonView extends RelativeLayout
{
	private ScalingImageView mBackgroundView;

	public MapNewSeasonView(Context context)
	{
		super(context);

		// The attrs argument is passed on but never read when inflating.
		initView(null);
	}

	public MapNewSeasonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView(attrs);
	}

	public MapNewSeasonView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		initView(attrs);
	}

	@RequiresApi(api = VERSION_CODES.LOLLIPOP)
	public MapNewSeasonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		initView(attrs);
	}

	public void renderState(ImageHandler imageHandler)
	{
		// The source path is fixed, so the image handler is the only input and repeated calls
		// request the same image.
		imageHandler.get()
				.asBitmap()
				.load("jar:plot.zip!Empty.Map.Normal.png")
				.into(mBackgroundView.getTarget());
	}

	public void releaseState(ImageHandler imageHandler)
	{
		// Clears the same target that renderState fills, so the two must be called with a matching
		// image handler.
		imageHandler.get().clear(mBackgroundView.getTarget());
	}

	private void initView(AttributeSet attrs)
	{
		LayoutInflater.from(getContext()).inflate(R.layout.view_map_new_season, this, true);

		findViews();
	}

	private void findViews()
	{
		mBackgroundView = findViewById(R.id.map_new_season_background);
	}
}
