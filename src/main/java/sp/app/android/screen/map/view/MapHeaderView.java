/*
 * Shows a player's level progress: a progress view labelled with the next level and a status line
 * stating the missing XP. While the state is loading, a loader takes their place. Plot colors,
 * when present, tint the progress view and loader at init and color the XP text.
 */
package sp.app.android.screen.map.view;

import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sp.app.android.R;
import sp.app.android.screen.map.model.MapHeaderPlayerState;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.TextUtils;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.ProgressView;

class MapHeaderView extends RelativeLayout
{
	private ProgressView mProgressView;
	private AppProgressBar mLoaderView;
	private TextView mStatusView;

	public MapHeaderView(Context context)
	{
		super(context);

		// Every constructor funnels into init; the attrs argument is not read there.
		init(null);
	}

	public MapHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(attrs);
	}

	public MapHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		init(attrs);
	}

	@RequiresApi(api = VERSION_CODES.LOLLIPOP)
	public MapHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		init(attrs);
	}

	/**
	 * isLoading picks which children are visible. Both render paths set the visibility of all
	 * three, so switching states leaves no child out of date.
	 */
	public void renderState(@NonNull MapHeaderPlayerState state)
	{
		if (state.isLoading)
		{
			renderForLoading(state);
		}
		else
		{
			renderForData(state);
		}
	}

	private void init(AttributeSet attrs)
	{
		LayoutInflater.from(getContext()).inflate(R.layout.view_map_header, this, true);

		mProgressView = findViewById(R.id.map_header_progress);
		mLoaderView = findViewById(R.id.map_header_loader);
		mStatusView = findViewById(R.id.map_header_status);

		if (ColorUtils.hasPlotColors(getContext()))
		{
			int primaryColor = ColorUtils.getPlotPrimaryColor(getContext());

			mProgressView.setProgressColors(primaryColor, primaryColor);
			mLoaderView.setProgressColor(primaryColor);
		}
	}

	private void renderForLoading(@NonNull MapHeaderPlayerState state)
	{
		mLoaderView.setVisibility(VISIBLE);

		// INVISIBLE keeps the progress and status space in the layout while the loader shows.
		mProgressView.setVisibility(INVISIBLE);
		mStatusView.setVisibility(INVISIBLE);
	}

	private void renderForData(@NonNull MapHeaderPlayerState state)
	{
		mLoaderView.setVisibility(GONE);

		mProgressView.setProgress(state.progress);
		mProgressView.setText(Integer.toString(state.nextLevel));

		mStatusView.setText(getMissingXpText(state.missingXp));

		mProgressView.setVisibility(VISIBLE);
		mStatusView.setVisibility(VISIBLE);
	}

	private Spanned getMissingXpText(int missingXp)
	{
		// The XP value is colored black_54 in ARGB form, while the accent is RGB, taken from the
		// plot colors when present and otherwise from primary.
		String valueColor = ColorUtils.convertToHtmlArgbColor(getResources().getColor(R.color.black_54));
		String color;

		if (ColorUtils.hasPlotColors(getContext()))
		{
			color = ColorUtils.convertToHtmlRgbColor(ColorUtils.getPlotPrimaryColor(getContext()));
		}
		else
		{
			color = ColorUtils.convertToHtmlRgbColor(getResources().getColor(R.color.primary));
		}

		String xp = Integer.toString(missingXp);

		// The format resource takes three arguments in this order: value color, missing XP number,
		// accent color. The result is parsed as HTML, so the resource's placeholders must match
		// that order.
		String html = getResources().getString(R.string.map_header_missing_point_format, valueColor, xp, color);

		return TextUtils.fromHtml(html);
	}
}
