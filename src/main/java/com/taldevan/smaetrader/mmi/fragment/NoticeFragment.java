/*
 * Notice screen. On a ggcx broadcast it decodes the carried frame's content as UTF-8, replaces its
 * list with the report rows, and rebuilds the screen.
 */
package com.taldevan.smaetrader.mmi.fragment;

import android.content.Context;
import android.content.Intent;

import com.taldevan.smaetrader.mobile_core.packages.PackageObj;
import com.taldevan.smaetrader.newfuncation.handler.ReportHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notices of the last notice query (ggcx).
 */
public class NoticeFragment extends BaseFragment {
	private final ArrayList<JSONObject> notices = new ArrayList<>();

	@Override
	public boolean handleIntent(Context context, Intent intent) {
		// Other actions return false and leave the list unchanged.
		if (!intent.getAction().equals("com.taldevan.smaetrader.ggcx")) {
			return false;
		}
		PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
		try {
			// The list is emptied before parsing, so a reply that fails to decode or parse leaves
			// only the rows added before the failure.
			notices.clear();
			ReportHandler.addRows(ReportHandler.root(new String(localPackage.getContent(), "UTF-8")), notices);
		} catch (UnsupportedEncodingException | JSONException e) {
			e.printStackTrace();
		}
		refresh();
		// It refreshes and returns true even after a parse failure.
		return true;
	}

	@Override
	protected void showRows() {
		addRows(notices);
	}
}
