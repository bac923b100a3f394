/*
 * Main trading screen: a header that shows either user and company or a status message, a bottom
 * tab bar, a pop-up menu, and a fixed set of fragments found in the layout. At most one fragment
 * is shown at a time. showFragment hides all the others and records the shown one as
 * currentFragment, which then gets the first chance at intents, touch events and network errors.
 * handleIntent reacts to the actions listed in addActions. A separate ActionReceiver is registered
 * in onStart and removed in onStop. The tab and menu click listeners are built with this activity.
 */
package com.taldevan.smaetrader.mmi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.business.global.BaseActivity;
import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.mmi.fragment.BaseFragment;
import com.taldevan.smaetrader.mobile_core.connection.ConnectionManager;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;

public class MainActivity extends BaseActivity {
	/* 顶部布局 */
	private TextView companyNameView;
	private TextView userNameView;
	private TextView infoView;
	
	/**
	 * The tab button currently marked selected; openChartForGoods clears it before selecting the
	 * chart tab, so it is set in onCreate before any tab change.
	 */
	View selectedTab;
	View extraView;	
	/* 底部Tab按钮 */
	private Button marketButton;
	private Button accountButton;
	private Button positionButton;
	private Button chartButton;
	private Button moreButton;
	/* 底部PopMeun按钮 */
	private Button popCloseButton;
	private Button popNewsButton;
	private Button popNoticeButton;
	private Button popSettingButton;
	private Button popAboutButton;
	private Button popGoldButton;
	private Button popListButton;
	/* 底部布局 */
	RelativeLayout bottomBar;
	private View popupView;
	PopupWindow   popupWindow;

	private ActionReceiver actionReceiver;
	/* Tab按钮监听 */
	private View.OnClickListener  tabClickListener = new TabClickListener(this);
	/* 菜单按钮监听 */
	private View.OnClickListener  menuClickListener = new MenuClickListener(this);
	/* 当前准备显示的Fragment */
	BaseFragment marketFragment;
	BaseFragment chartFragment;
	BaseFragment accountFragment;
	BaseFragment positionFragment;
	private BaseFragment orderFragment;     
	BaseFragment closedFragment;
	BaseFragment noticeFragment;
	BaseFragment settingFragment;
	BaseFragment aboutFragment;
	BaseFragment newsFragment;
	BaseFragment goldFragment;
	BaseFragment formFragment;
	
	/**
	 * Null until the first showFragment call, which onStart makes when nothing is showing yet.
	 */
	BaseFragment currentFragment = null;

	/* 选择当前的Fragment */
	private void showFragment(BaseFragment f) {
		dismissProgress();
		// All twelve fragments are hidden in one transaction before f is shown, so when f is one
		// of them exactly one ends up visible.
		getSupportFragmentManager().beginTransaction().hide(marketFragment).hide(aboutFragment).hide(chartFragment).hide(accountFragment).hide(positionFragment)
				.hide(settingFragment).hide(newsFragment).hide(orderFragment).hide(closedFragment).hide(noticeFragment).hide(goldFragment).hide(formFragment).show(f).commit();
		currentFragment = f;
	}
	
	/* 创建PopupWindow */
	PopupWindow createPopupWindow(final Context context) {
		PopupWindow popupWindow =  new PopupWindow(context);
		popupWindow.setContentView(popupView);
		popupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.pop_munu_height));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return popupWindow;
	}
	
	/* 显示Fragment */
	void switchFragment(BaseFragment f) {
		showFragment(f);
		// 打开Fragment时强制刷新
		reloadCurrentFragment();
	}
	
	/**
	 * Builds a new ActionReceiver on each call. onStart registers it and onStop unregisters it, so
	 * the two calls must stay paired or the next unregister finds the wrong receiver.
	 */
	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		actionReceiver = new ActionReceiver(this);
		intentFilter.addAction("com.taldevan.smaetrader.qxdy");
		intentFilter.addAction("com.taldevan.smaetrader.hqts");
		intentFilter.addAction("com.taldevan.smaetrader.wtjy");
		intentFilter.addAction("com.taldevan.smaetrader.xjjy");
		intentFilter.addAction("com.taldevan.smaetrader.pccx");
		intentFilter.addAction("com.taldevan.smaetrader.ggcx");
		intentFilter.addAction("com.taldevan.smaetrader.xtjc");
		registerReceiver(actionReceiver, intentFilter);	
	}
	

	/* 停止当前的Fragment */
	private void stopCurrentFragment() {
		if (currentFragment != null) {
			currentFragment.stop();
		}
	}
	
	/* 恢复显示时或者按钮调用 */
	private void reloadCurrentFragment() {
		if (currentFragment != null) {
			currentFragment.refresh();
		}
	}

	/* 网络超时显示 */
	public void showInfo(int id) {
		// Swaps the user and company lines for a single message from the given string resource;
		// showUserInfo restores them.
		userNameView.setVisibility(View.GONE);
		companyNameView.setVisibility(View.GONE);
		infoView.setVisibility(View.VISIBLE);
		infoView.setText(id);
	}

	/* 处理Intent */
	@Override
	protected void handleIntent(final Context context, Intent intent) {
		// 先让当前Fragment处理，不能处理再默认处理
		if (currentFragment != null && currentFragment.handleIntent(context, intent)) {
			return;
		}
		// The action is compared without a null check, so every intent that gets past the fragment
		// must carry one.
		String action = intent.getAction();
		if (action.equals("com.taldevan.smaetrader.PushRefresh")) {
			reloadCurrentFragment();
		}else if (action.equals("com.taldevan.smaetrader.ConnectError")) {
			// 显示网络超时
			dismissProgress();
			this.showInfo(R.string.link_break);
			// After showing the link-broken message a delayed restart is started, the same path
			// onResume takes when not connected.
			startDelayed(context);
		} else if (action.equals("com.taldevan.smaetrader.ElsewhereLogin")) {
			// 异地登录
			dismissProgress();
			showElsewhereLogin();
		} else if (action.equals("com.taldevan.smaetrader.LoginBack")) {
			dismissProgress();
			showUserInfo();
		} else if (action.equals("com.taldevan.smaetrader.RuleBack")) {
			dismissProgress();
		} else if (action.equals("com.taldevan.smaetrader.fhcw")) {
			PackageObj o = intent.getParcelableExtra("BUNDLE_PACKAGE");
			// Only package status 3 counts as a server error; other statuses fall through with no
			// effect.
			if (3 == o.getStatus()) {
				dismissProgress();
				showMessage(R.string.prompt_str, R.string.server_error);
			}
		} else if (action.equals("com.taldevan.smaetrader.ListBack")) {
			// This branch calls into the fragment directly, so it expects one to be showing when a
			// list update arrives.
			reloadCurrentFragment();
			currentFragment.reloadList();
		} else if (action.equals("com.taldevan.smaetrader.Balance")) {
			reloadCurrentFragment();
		} else if (action.equals("com.mcuhinfo.smaetrader.GoldBack")) {
			Bundle bundle = intent.getExtras();
			// The CODES string is handed unchanged to the visible fragment, if there is one.
			String codes = bundle.getString("CODES");
			if(currentFragment != null){
			currentFragment.updateGoldCodes(codes);
			}
		}
	}
	
	@Override
	protected void addActions(IntentFilter filter) {
		// GoodsBack and PushPrice have no branch in handleIntent, so they only have an effect if
		// the current fragment handles them.
		super.addActions(filter);
		// 前台推送
		filter.addAction("com.taldevan.smaetrader.PushRefresh");
		// 登录返回
		filter.addAction("com.taldevan.smaetrader.LoginBack");
		// 查询返回
		filter.addAction("com.taldevan.smaetrader.GoodsBack");
		// 条件单返回
		filter.addAction("com.taldevan.smaetrader.RuleBack");
		// 闪电推送
		filter.addAction("com.taldevan.smaetrader.PushPrice");
		// 列表更新
		filter.addAction("com.taldevan.smaetrader.ListBack");
		// 黄金系统更新
		filter.addAction("com.mcuhinfo.smaetrader.GoldBack");
		// 余额更新
		filter.addAction("com.taldevan.smaetrader.Balance");
	}

	public void openChartForGoods(String id, String code) {
		if (chartFragment != null) {
			// The goods code is stored in the chart fragment's args before switching, so the
			// refresh done by switchFragment can read it.
			chartFragment.getArgs().putString("GOODSCODE", code);
			// 打开Chart
			selectedTab.setSelected(false);
	    	chartButton.setSelected(true);  
	    	selectedTab = chartButton; 
			switchFragment(chartFragment);
		}
	}
	
	@Override
	protected void onNetworkUnavailable() {
		// The visible fragment may claim the error; otherwise the header shows the link-broken
		// message.
		if (currentFragment == null || !currentFragment.handleNetworkError()) {
			showInfo(R.string.link_break);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The activity registers itself with the application before its views and fragments are
		// looked up.
		GlobalApplication.getInstance().setMainActivity(this);
		// Fragments are looked up in the inflated layout, not created here, so each field is null
		// if its id is missing from the layout.
		marketFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_market);
		chartFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chart);
		accountFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_account);
		positionFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_position);
		orderFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_guadan);
		closedFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_closed);
		noticeFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_notice);
		settingFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_setting);
		aboutFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_about);
		newsFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_news);
		goldFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_togold);
		formFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_form);
		companyNameView = (TextView) findViewById(R.id.main_companyName);
		userNameView = (TextView) findViewById(R.id.main_userName);
		infoView = (TextView) findViewById(R.id.main_info);
		bottomBar = (RelativeLayout)findViewById(R.id.MainBottom);
		// The menu layout is inflated without a parent and kept for createPopupWindow; its buttons
		// are found inside it, not in the activity's view.
		popupView = LayoutInflater.from(this).inflate(R.layout.pop_bottom_view, null);
		marketButton = (Button)findViewById(R.id.MarketButton);
		accountButton = (Button)findViewById(R.id.AccountButton);
		positionButton = (Button)findViewById(R.id.PositionButton);
		chartButton = (Button)findViewById(R.id.ChartButton);
		moreButton = (Button)findViewById(R.id.MoreButton);
		popCloseButton = (Button)popupView.findViewById(R.id.pop_closeButton);
		popNoticeButton = (Button)popupView.findViewById(R.id.pop_noticeButton);
		popSettingButton = (Button)popupView.findViewById(R.id.pop_settingButton);
		popAboutButton = (Button)popupView.findViewById(R.id.pop_aboutButton);
		popNewsButton = (Button)popupView.findViewById(R.id.pop_newsButton);
		popGoldButton = (Button)popupView.findViewById(R.id.pop_togoldButton);
		popListButton = (Button)popupView.findViewById(R.id.pop_listButton);
		// The five tab buttons share one listener and the seven menu buttons another; each
		// listener gets the clicked view.
		marketButton.setOnClickListener(tabClickListener);
		accountButton.setOnClickListener(tabClickListener);
		positionButton.setOnClickListener(tabClickListener);
		chartButton.setOnClickListener(tabClickListener);
		moreButton.setOnClickListener(tabClickListener);
		popCloseButton.setOnClickListener(menuClickListener);
		popNoticeButton.setOnClickListener(menuClickListener);
		popSettingButton.setOnClickListener(menuClickListener);
		popAboutButton.setOnClickListener(menuClickListener);
		popNewsButton.setOnClickListener(menuClickListener);
		popGoldButton.setOnClickListener(menuClickListener);
		popListButton.setOnClickListener(menuClickListener);
		// The news menu entry is hidden for old accounts.
		if (GlobalApplication.getInstance().isOldAccount()) {
			popNewsButton.setVisibility(View.GONE);
		} else {
			popNewsButton.setVisibility(View.VISIBLE);
		}
		// Market starts selected, matching the fragment onStart shows first.
		selectedTab = marketButton;
		marketButton.setSelected(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the activity directly; it always opens the application's exit dialog
		// and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GlobalApplication.getInstance().showExitDialog(this);
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// An empty item map after a restore means the global data is gone; the dialog's listener
		// decides what happens next.
		if (GlobalApplication.getInstance().getItemMap().isEmpty()) {
			// 取回GlobalApplication.getInstance().getItemMap()时异常
			showMessage(R.string.prompt_str, R.string.restore_error, new RestoreErrorListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String userName = GlobalApplication.getInstance().getSettings().getUsername();
		String apiKey = GlobalApplication.getInstance().getApiKey();
		// The header reads name(apiKey), for example user "trader" with key "A1" shows
		// "trader(A1)".
		userNameView.setText(String.format("%s(%s)", userName, apiKey));
		companyNameView.setText(GlobalApplication.getInstance().getAccount().getCompanyName());
		// Called unconditionally, so any earlier status message is cleared before the state checks
		// below.
		this.showUserInfo();

		// Login state 2 shows the elsewhere-login dialog instead of reloading. When connected, the
		// fragment is stopped and then refreshed; otherwise a delayed reconnect starts.
		if(GlobalApplication.getInstance().getLoginState() == 2){
			this.showElsewhereLogin();
		}else if(ConnectionManager.getInstance().isConnected()){
			stopCurrentFragment();
			reloadCurrentFragment();
		}else{
			startDelayed(this);
		} 
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册ActionReceiver
		registerActionReceiver();
		// 初始化显示
		if (currentFragment == null) {
			// Only the first start shows market; later starts keep whichever fragment was chosen.
			showFragment(marketFragment);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// 取消ActionReceiver
		unregisterReceiver(actionReceiver);
	}

	/* 下层的Fragment优先处理 TouchEvent */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (currentFragment != null) {
			// When a fragment is showing, its result is returned and default touch handling is
			// skipped.
			return currentFragment.dispatchTouch(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Makes the user and company lines visible again and hides the status message.
	 */
	public void showUserInfo() {
		// Reverses the header state set by showInfo.
		userNameView.setVisibility(View.VISIBLE);
		companyNameView.setVisibility(View.VISIBLE);
		infoView.setVisibility(View.GONE);
	}


	public void showMarket() {
		// Does nothing when the fragment was not found in the layout.
		if (marketFragment != null) {
			switchFragment(marketFragment);
		}
	}

	public void showOrders() {
		// Does nothing when the fragment was not found in the layout.
		if (orderFragment != null) {
			switchFragment(orderFragment);
		}
	}
}
