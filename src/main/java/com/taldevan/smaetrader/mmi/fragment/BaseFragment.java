/*
 * Base of the main activity's screens. Each screen is a scroll view holding a vertical list of
 * plain text rows. refresh() clears the list, adds the fragment's tag as a large title, then calls
 * showRows, which subclasses override to add their rows. The other hooks are default no-ops that
 * the activity calls on the current screen. Rows can also be built from server JSON objects, and
 * keepRows collects the rows of a push into a list.
 */
package com.taldevan.smaetrader.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen of the main activity: its title (the fragment's tag) over plain rows of what
 * GlobalApplication holds for it, shown again on refresh(). News has no data and shows just the
 * title.
 */
public class BaseFragment extends Fragment {
	/**
	 * A separate bundle from the Fragment arguments; callers fill it, for example with GOODSCODE
	 * for the chart.
	 */
	private final Bundle args = new Bundle();
	private LinearLayout rowsView;

	public Bundle getArgs() {
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(getActivity());
		rowsView = new LinearLayout(getActivity());
		rowsView.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rowsView);
		// rowsView is set just above, so this first refresh draws the rows before the view is
		// returned.
		refresh();
		return scrollView;
	}

	/** Shows the title and the rows again. */
	public void refresh() {
		// Before onCreateView has run, rowsView is null and a refresh does nothing.
		if (rowsView != null) {
			rowsView.removeAllViews();
			addRow(getTag()).setTextSize(20);
			showRows();
		}
	}

	/** Adds this screen's rows with addRow. */
	protected void showRows() {
	}

	protected TextView addRow(CharSequence text) {
		TextView row = new TextView(getActivity());
		row.setText(text);
		// The padding values are in pixels, not density-independent units.
		row.setPadding(16, 8, 16, 8);
		rowsView.addView(row);
		return row;
	}

	/** A row of the server, its fields as "name:value". */
	protected void addRow(JSONObject row) {
		StringBuilder text = new StringBuilder();
		// Fields come in the JSONObject's own key order. For {"a":1,"b":"x"} the row is "a:1  b:x
		// ", and each pair, including the last, is followed by two spaces.
		for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
			String key = keys.next();
			text.append(key).append(':').append(row.opt(key)).append("  ");
		}
		addRow(text);
	}

	protected void addRows(List<JSONObject> rows) {
		for (JSONObject row : rows) {
			addRow(row);
		}
	}

	/** Keeps the rows of a push in the list. */
	static void keepRows(List<JSONObject> rows, JSONArray array) throws JSONException {
		// Rows are appended and never cleared here. A non-object element throws, and the rows
		// before it stay added.
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
	}

	public void stop() {
	}

	/**
	 * Reloading just rebuilds the rows from the current data.
	 */
	public void reloadList() {
		refresh();
	}

	public void updateGoldCodes(String codes) {
	}

	/** Whether this screen acted on the broadcast, so that the activity leaves it. */
	public boolean handleIntent(Context context, Intent intent) {
		return false;
	}

	public boolean handleNetworkError() {
		return false;
	}

	public boolean dispatchTouch(MotionEvent event) {
		return false;
	}
}
