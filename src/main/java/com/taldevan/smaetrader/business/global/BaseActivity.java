/*
 * Abstract base for the app's activities that ties a broadcast receiver, a modal progress dialog
 * with a timeout, and request cancellation to the lifecycle. onStart registers a fresh
 * ActivityBroadcastReceiver for the actions addActions collects. onStop unregisters it, hides the
 * message dialog and cancels this activity's queued requests. showProgress, dismissProgress and
 * cancelTimeout share one Handler and one timeout task, so at most one timeout is pending.
 * Subclasses supply handleIntent and onNetworkUnavailable; the latter is reached through
 * checkConnection.
 */
package com.taldevan.smaetrader.business.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.android.volley.Response;
import com.taldevan.smaetrader.R;
import com.taldevan.smaetrader.mmi.TraderActivity;
import com.taldevan.smaetrader.mobile_core.network.RequestManager;
import com.taldevan.smaetrader.mobile_core.utils.DialogHelper;
import com.taldevan.smaetrader.mobile_core.utils.NetworkUtils;

public abstract class BaseActivity extends FragmentActivity {
    // 广播接受器
    private ActivityBroadcastReceiver actionReceiver = null;

    private ProgressDialog progressDialog;
    private DialogHelper dialogHelper = new DialogHelper();
    protected Activity activity;

    //处理超时
    private Handler handler = new Handler();
    private Runnable timeoutTask = new ProgressTimeoutTask(this);

    // 开始超时
    private void startTimeout(int time) {
        // Time is in milliseconds. Callers pass 50000, so the task runs 50 seconds after the
        // dialog appears unless it is removed first.
        handler.postDelayed(timeoutTask, time);
    }

    private void setSystemFlag(String flag, boolean enabled) {
        // Writes 1 for true and 0 for false into Settings.System, which is device-wide rather than
        // per activity.
        Settings.System.putInt(getContentResolver(), flag, enabled ? 1 : 0);
    }

    /**
     * 显示消息对话框
     */
    protected void showMessage(int title, int msg) {
        dialogHelper.show(this, title, msg, android.R.string.ok);
    }

    /**
     * 显示消息对话框
     */
    protected void showMessage(int title, int msg, DialogInterface.OnClickListener listener) {
        dialogHelper.show(this, title, msg, android.R.string.ok, listener);
    }

    /**
     * 延迟执行
     */
    protected void startDelayed(Context context) {
        // A new Handler is made per call, so the 500 ms ReLoginRunnable is not removed by
        // cancelTimeout.
        new Handler().postDelayed(new ReLoginRunnable(this, context), 500);
    }

    protected abstract void handleIntent(Context context, Intent data);

    // 添加广播消息过滤
    protected void addActions(IntentFilter it) {
        // Overrides can call super to keep these three actions. A null filter is ignored.
        if (it != null) {
            it.addAction("com.taldevan.smaetrader.ConnectError");
            it.addAction("com.taldevan.smaetrader.ElsewhereLogin");
            it.addAction("com.taldevan.smaetrader.fhcw");
        }
    }

    public void showProgress(CharSequence message) {
        // A dialog still showing is dismissed first, which also cancels its timeout, so a second
        // call replaces the dialog rather than stacking another.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);

        progressDialog.show();

        // Cancelling before posting restarts the 50-second window, so an earlier task cannot fire
        // early.
        cancelTimeout();
        startTimeout(50000);
    }

    public void showProgress(CharSequence message, DialogInterface.OnDismissListener onDismissListener) {
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
        // The listener is attached after show() and also fires when dismissProgress closes the
        // dialog.
        progressDialog.setOnDismissListener(onDismissListener);

        cancelTimeout();
        startTimeout(50000);
    }

    /**
     * 发送请求
     *
     * @param url      : 请求地址
     * @param listener : 请求回应Listener
     */
    public void sendRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestManager.addRequest(url, this, listener, errorListener);
    }

    /**
     * 通知系统使能自动锁屏
     */
    public void setAutoLockEnabled(boolean enabled) {
        setSystemFlag("lock_pattern_autolock", enabled);
    }

    // 网络无连接
    protected abstract void onNetworkUnavailable();

    /**
     * 取消请求队列
     */
    public void cancelRequests() {
        RequestManager.cancelAll(this);
    }

    /**
     * 创建ErrorListener
     */
    public Response.ErrorListener createErrorListener() {
        return new ToastErrorListener(this);
    }

    public void keepScreenOnIfNeeded() {
        // Only when the lock-screen setting is on does this keep the window's screen on and write
        // 0 for lock_pattern_autolock; otherwise nothing changes.
        if (GlobalApplication.getInstance().getSettings().isLockScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setAutoLockEnabled(false);
        }
    }

    /**
     * 返回交易主界面
     */
    public void returnToTrader() {
        // Session state is reset before TraderActivity starts with FRAGMENTTYPE 2. After that,
        // closeMainActivity is called and this activity finishes.
        GlobalApplication.getInstance().resetSessionAndSummary();
        Intent intent = new Intent();
        intent.putExtra("FRAGMENTTYPE", 2);
        intent.setClass(this, TraderActivity.class);
        startActivity(intent);
        GlobalApplication.getInstance().closeMainActivity();
        finish();
    }

    /**
     * 显示在其他地方登录信息窗口
     */
    protected void showElsewhereLogin() {
        dialogHelper.show(this, R.string.prompt_str, R.string.elsewhere_login, android.R.string.ok, new ClickDismissListener(this));
    }

    protected void hideDialog() {
        dialogHelper.dismiss();
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            try {
                // Exceptions from dismiss are printed and ignored, so the timeout below is still
                // cancelled.
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        cancelTimeout();
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        keepScreenOnIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimeout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A receiver left from an earlier start is unregistered before a new one is made, so one
        // activity never holds two registrations.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        actionReceiver = new ActivityBroadcastReceiver(this);
        IntentFilter it = new IntentFilter();
        addActions(it);
        registerReceiver(actionReceiver, it);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered does not throw, because of the override
        // below. Nulling the field afterwards tells onStart that no receiver is held.
        unregisterReceiver(actionReceiver);
        hideDialog();//隐藏弹出对话框
        actionReceiver = null;
        cancelRequests();
    }

    public void checkConnection() {
        dismissProgress();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            onNetworkUnavailable();
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ex) {
            // Only the "Receiver not registered" case is swallowed, so unregistering twice is
            // harmless. Any other IllegalArgumentException is rethrown.
            if (!ex.getMessage().contains("Receiver not registered")) {
                throw ex; // re-throw
            }
        }
    }
}
