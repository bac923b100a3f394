/*
 * Screen that shows one row with the app name and the installed package's version name.
 */
package com.taldevan.smaetrader.mmi.fragment;

import android.content.pm.PackageManager;

import com.taldevan.smaetrader.R;

/**
 * The app's name and version.
 */
public class AboutFragment extends BaseFragment {
	@Override
	protected void showRows() {
		try {
			addRow(getString(R.string.app_name) + " "
					+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package info lookup fails, only the title row is shown.
			e.printStackTrace();
		}
	}
}
