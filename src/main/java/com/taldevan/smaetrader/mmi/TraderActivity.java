/*
 * Login screen. The user enters a server host, port, user name and password. A click stores the
 * address and the trimmed user name in the app settings and starts MuchService with a Login
 * action. A progress dialog then waits for a broadcast. LoginBack saves the account to the
 * database cache and moves to MainActivity. ConnectError and fhcw each show a message instead.
 */
package com.taldevan.smaetrader.mmi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.data.Account;
import com.taldevan.smaetrader.business.global.BaseActivity;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.business.global.MuchService;
import com.taldevan.smaetrader.mmi.fragment.MarketCloseFragment;
import com.taldevan.smaetrader.mmi.fragment.MarketOpenFragment;
import com.taldevan.smaetrader.mobile_core.utils.DataLoader;

import java.util.ArrayList;

/**
 * Login screen: server host and port, user name and password. FRAGMENTTYPE 2 fills the form from
 * the newest cached account.
 */
public class TraderActivity extends BaseActivity implements View.OnClickListener {
	private EditText hostView;
	private EditText portView;
	private EditText userView;
	private EditText passwordView;
	/**
	 * Used both to prefill the form in onCreate and to save the account after a successful login.
	 */
	private DataLoader dataLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trader);
		hostView = (EditText) findViewById(R.id.trader_host);
		portView = (EditText) findViewById(R.id.trader_port);
		userView = (EditText) findViewById(R.id.trader_user);
		passwordView = (EditText) findViewById(R.id.trader_password);
		findViewById(R.id.trader_login).setOnClickListener(this);
		dataLoader = new DataLoader(GlobalApplication.getInstance().getDatabase());
		// The cache is loaded on every start, even when the form will not be prefilled.
		ArrayList<Account> accounts = dataLoader.loadCache();
		// A missing extra counts as 1, so the form is prefilled only when the caller asked for
		// type 2 and the cache is non-empty. The password field is never prefilled.
		if (getIntent().getIntExtra("FRAGMENTTYPE", 1) == 2 && accounts.size() > 0) {
			hostView.setText(accounts.get(0).getHost());
			portView.setText(accounts.get(0).getPort());
			userView.setText(accounts.get(0).getUserName());
		}
	}

	@Override
	public void onClick(View v) {
		GlobalApplication app = GlobalApplication.getInstance();
		String host = hostView.getText().toString().trim();
		String port = portView.getText().toString().trim();
		// The address is stored before the login is sent; the service is expected to read it from
		// the app.
		app.setServerAddress(host);
		app.setServerPort(port);
		// Kept as "host:port" strings with no repeats: logging in twice to the same address adds
		// one entry.
		if (!app.getCycleList().contains(host + ":" + port)) {
			app.getCycleList().add(host + ":" + port);
		}
		// The user name is trimmed and saved with the settings, while the password goes to the
		// service untrimmed and is not saved here.
		app.getSettings().setUsername(userView.getText().toString().trim());
		app.saveSettings();
		Intent intent = new Intent(this, MuchService.class);
		intent.setAction("com.taldevan.smaetrader.Login");
		intent.putExtra("USERNAME", app.getSettings().getUsername());
		intent.putExtra("PASSWORD", passwordView.getText().toString());
		startService(intent);
		// The progress dialog stays up until one of the three actions below dismisses it.
		showProgress(getString(R.string.logging_in));
	}

	@Override
	protected void addActions(IntentFilter filter) {
		super.addActions(filter);
		// Only LoginBack is added here. ConnectError and fhcw reach handleIntent only if the base
		// class's filter includes them.
		filter.addAction("com.taldevan.smaetrader.LoginBack");
	}

	@Override
	protected void handleIntent(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.taldevan.smaetrader.LoginBack")) {
			dismissProgress();
			GlobalApplication app = GlobalApplication.getInstance();
			// The account that the login filled in gets the address and user name of this login
			// before it is cached.
			Account account = app.getAccount();
			account.setHost(app.getServerAddress());
			account.setPort(app.getServerPort());
			account.setUserName(app.getSettings().getUsername());
			dataLoader.saveAccount(account);
			// The deal lists are static and outlive the screens, so they are emptied here. The
			// market screens then show only deals from this login.
			MarketOpenFragment.deals.clear();
			MarketCloseFragment.deals.clear();
			startActivity(new Intent(this, MainActivity.class));
			// Finishing removes the login screen, so going back from MainActivity does not return
			// to it.
			finish();
		} else if (action.equals("com.taldevan.smaetrader.ConnectError")) {
			dismissProgress();
			showMessage(R.string.prompt_str, R.string.connect_error);
		} else if (action.equals("com.taldevan.smaetrader.fhcw")) {
			dismissProgress();
			showMessage(R.string.prompt_str, R.string.login_error);
		}
	}

	@Override
	protected void onNetworkUnavailable() {
		// No login is attempted; the user only sees the notice.
		showMessage(R.string.prompt_str, R.string.net_err_notice);
	}
}
