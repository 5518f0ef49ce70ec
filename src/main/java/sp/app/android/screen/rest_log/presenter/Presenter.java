/*
 * Presents REST call logs in one of two modes, chosen by whether the screen was opened with a log
 * under KEY_REST_LOG. List mode turns each cached log into a title/data row, lets a row be opened
 * by index, and supports refresh and clear. Detail mode renders one log as labelled sections and
 * ignores those actions. Scroll positions are stored in the model and handed back when the view
 * starts.
 */
package sp.app.android.screen.rest_log.presenter;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sp.app.android.manager.rest_logger.RestLog;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorPresenter;
import sp.app.android.screen.rest_log.RestLogContract;
import sp.app.android.screen.rest_log.model.State;
import sp.app.android.screen.rest_log.view.Item;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.opt.Optional;

public class Presenter extends RestApiErrorPresenter<
		RestLogContract.View,
		State,
		RestLogContract.Model>
		implements RestLogContract.Presenter {

	public static final String KEY_REST_LOG = "KEY_REST_LOG";

	/**
	 * Per-instance formatter giving millisecond timestamps in the default time zone, using the US
	 * locale.
	 */
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public Presenter(
			@NonNull PresenterReqParams requestedParams) {
		super(requestedParams);
	}

	@Override
	public void registerScroll(ScrollPosition scrollPosition) {
		getModel().registerScroll(scrollPosition);
	}

	@Override
	public void selectItem(int itemIndex) {
		if (!wasStartedWithLogItem()) {
			executeOnView(view -> {
				// In list mode each row comes from the log at the same index, so the index maps
				// straight onto the cached list; an index outside it makes List.get throw.
				view.onRestLogDetailsRequested(getModel().getRestLogs(false).get(itemIndex));
			});
		}
	}

	@Override
	public void refresh() {
		// Refresh forgets the saved scroll and redraws from the cached list; it does not reload
		// it. It also runs on every resume, so detail mode keeps its rows.
		if (!wasStartedWithLogItem()) {
			getModel().registerScroll(null);
			executeOnView(view -> {
				view.onViewStateRenderRequested(
						mapLogs(getModel().getRestLogs(false)),
						null,
						true);
			});
		}
	}

	@Override
	public void clear() {
		executeOnView(view -> {
			RestLogContract.Model model = getModel();
			// Clearing wipes the manager's logs, resets the scroll and re-renders from a forced
			// reload of whatever the manager now holds.
			if (!wasStartedWithLogItem()) {
				model.clear();
				model.registerScroll(null);
				view.onViewStateRenderRequested(
						mapLogs(getModel().getRestLogs(true)),
						null,
						true);
			}
		});
	}

	@Override
	protected void onStart(@NonNull RestLogContract.View view) {
		RestLogContract.Model model = getModel();
		if (wasStartedWithLogItem()) {
			// Detail mode renders the passed log with listMode false; both modes hand back any
			// scroll registered earlier, which may be null.
			view.onViewStateRenderRequested(
					mapLog((RestLog) getRequestedParam(KEY_REST_LOG)),
					model.getRegisteredScroll(),
					false);
		} else {
			view.onViewStateRenderRequested(
					mapLogs(getModel().getRestLogs(false)),
					model.getRegisteredScroll(),
					true);
		}
	}

	private boolean wasStartedWithLogItem() {
		return hasParam(KEY_REST_LOG);
	}

	private List<Item> mapLogs(List<RestLog> logs) {
		List<Item> items = new ArrayList<>();
		for (RestLog restLog : logs) {
			// Each row gets a title such as "[GET] /a" and data such as "<time> [200 OK]"; when an
			// exception was recorded it replaces the status, giving "<time> [" plus the exception
			// plus "]".
			String firstLine = String.format("[%s] %s", restLog.getMethod(), restLog.getUrl());
			StringBuilder builder = new StringBuilder(getFormattedTime(restLog.getRequestTime()))
					.append(" [");
			if (restLog.getException() != null) {
				builder
						.append(restLog.getException());
			} else {
				builder
						.append(restLog.getStatusCode()).append(" ").append(restLog.getStatusMessage());
			}
			builder
					.append("]");
			items.add(Item.titledData(firstLine, builder.toString()));
		}
		return items;
	}

	private List<Item> mapLog(RestLog restLog) {
		List<Item> items = new ArrayList<>();

		// Sections always appear in the same order; missing headers leave their section empty, and
		// a null body or exception is passed on as null data.
		items.add(Item.section("REQUEST"));
		items.add(Item.titledData("URL", restLog.getUrl()));
		items.add(Item.titledData("METHOD", restLog.getMethod()));
		items.add(Item.titledData("TIME", getFormattedTime(restLog.getRequestTime())));

		items.add(Item.section("REQUEST HEADERS"));
		if (restLog.getRequestHeaders() != null) {
			for (RestLog.Header header : restLog.getRequestHeaders()) {
				items.add(Item.titledData(header.name + ":", header.value));
			}
		}

		items.add(Item.section("REQUEST BODY"));
		items.add(Item.data(getBodyData(restLog.getRequestBody())));

		items.add(Item.section("RESPONSE"));
		String status = String.format(
				"%s %s",
				Optional.from(restLog.getStatusCode()).exec(Object::toString).getValue(),
				restLog.getStatusMessage());
		items.add(Item.titledData("STATUS", status));
		items.add(Item.titledData("TIME", getFormattedTime(restLog.getResponseTime())));

		items.add(Item.section("RESPONSE HEADERS"));
		if (restLog.getResponseHeaders() != null) {
			for (RestLog.Header header : restLog.getResponseHeaders()) {
				items.add(Item.titledData(header.name + ":", header.value));
			}
		}

		items.add(Item.section("RESPONSE BODY"));
		items.add(Item.data(getBodyData(restLog.getResponseBody())));

		items.add(Item.section("RESPONSE EXCEPTION"));
		items.add(Item.data(restLog.getException()));

		return items;
	}

	private String getBodyData(String body) {
		String data = null;
		if (body == null) {
			data = body;
		} else {
			try {
				// Bodies are pretty-printed with a two-space indent, tried as a JSON object first
				// and then as an array; for example "[1,2]" fails as an object and prints as an
				// indented array, while text that is neither stays as given.
				data = new JSONObject(body).toString(2);
			} catch (JSONException e1) {
				try {
					data = new JSONArray(body).toString(2);
				} catch (JSONException e2) {
					data = body;
				}
			}
		}
		return data;
	}

	private String getFormattedTime(Long time) {
		// A missing time stays null instead of being formatted.
		return time == null
				? null
				: mSimpleDateFormat.format(new Date(time));
	}

}
