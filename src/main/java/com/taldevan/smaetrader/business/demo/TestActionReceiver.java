/*
 * Receives the demo screen's reply broadcasts and reports them in the owning TestActivity. Every
 * branch reads a PackageObj from the "BUNDLE_PACKAGE" extra, decodes its content as UTF-8 and logs
 * it. The text is then prepended to resultView, so the newest reply sits at the top. Some branches
 * also keep values for later requests. The "my" branch stores the text in the static KeyStore.key,
 * the yhdl branch fills the activity's session fields and uid, and the zjzh branch fills mid.
 * Encoding and JSON errors are only printed, and actions not listed are ignored.
 */
package com.taldevan.smaetrader.business.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldevan.smaetrader.mobile_core.packages.KeyStore;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;
import com.taldevan.smaetrader.mobile_core.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播接收器
 */
class TestActionReceiver extends BroadcastReceiver {
    /**
     * Activity whose resultView is written and whose session, uid and mid fields are filled. It is
     * set once by the constructor and never replaced.
     */
    final TestActivity activity;

    TestActionReceiver(TestActivity testActivity) {
        this.activity = testActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取密钥返回广播
        if (intent.getAction().equals("com.taldevan.smaetrader.test.my")) {
            // The package's content bytes are the key itself, taken as plain text with no JSON
            // around them.
            PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
            try {
                // KeyStore.key is assigned through the class, so it is a static value shared with
                // every later reader, not a field of this activity.
                KeyStore.key = new String(localPackage.getContent(), "UTF-8");  //app把接收到的密钥存留起来 以后使用
                LogUtil.debug("TestActivity", "获取密钥");
                // The format puts the new line before the old text. For example, with key "k" and
                // old text "X", the view shows the label and "k" on the first line and "X" below
                // it. All branches except hqts log this way.
                activity.resultView.setText(String.format("获取密钥:%s\n%s", KeyStore.key, activity.resultView.getText()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else
            // 登陆返回广播
            if (intent.getAction().equals("com.taldevan.smaetrader.test.yhdl")) {
                PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
                try {
                    String body = new String(localPackage.getContent(), "UTF-8");
                    LogUtil.debug("TestActivity", body);
                    activity.resultView.setText(String.format("登录返回:%s\n%s", body, activity.resultView.getText()));

                    // Session id and key come from the package object rather than the JSON body.
                    // They are stored before parsing, so they are kept even when the body is not
                    // valid JSON.
                    activity.sessionId = localPackage.getSessionId();
                    activity.sessionKey = localPackage.getSessionKey();

                    // 解析返回报文内容
                    JSONObject json = new JSONObject(body);
                    // The expected shape is MiTRRoot holding Root. Each get call throws
                    // JSONException on a missing key. If, say, Uid is absent, sessionInfo and
                    // sessionUid are already overwritten while uid keeps its old value.
                    JSONObject mitr = json.getJSONObject("MiTRRoot");
                    JSONObject root = mitr.getJSONObject("Root");
                    activity.sessionInfo = root.getString("SessionInfo");
                    activity.sessionUid = root.getString("SessionUid");
                    activity.uid = root.getString("Uid");//返回用户标识 UID号

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                // 资金账户返回广播
                if (intent.getAction().equals("com.taldevan.smaetrader.test.zjzh")) {
                    PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
                    try {
                        String body = new String(localPackage.getContent(), "UTF-8");
                        LogUtil.debug("TestActivity", body);
                        activity.resultView.setText(String.format("资金账户返回:%s\n%s", body, activity.resultView.getText()));

                        // 解析返回报文内容
                        JSONObject json = new JSONObject(body);
                        JSONObject mitr = json.getJSONObject("MiTRRoot");
                        JSONObject root = mitr.getJSONObject("Root");
                        // Only the first record of the R array is read. An empty or missing R
                        // throws JSONException, and mid keeps its previous value.
                        activity.mid = root.getJSONArray("R").getJSONObject(0).getString("Mid");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    // 商品信息返回广播
                    if (intent.getAction().equals("com.taldevan.smaetrader.test.spxx")) {
                        PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
                        try {
                            String body = new String(localPackage.getContent(), "UTF-8");
                            LogUtil.debug("TestActivity", body);
                            activity.resultView.setText(String.format("商品信息返回:%s\n%s", body, activity.resultView.getText()));

                            // 解析返回报文内容
                            JSONObject json = new JSONObject(body);
                            JSONObject mitr = json.getJSONObject("MiTRRoot");
                            JSONObject root = mitr.getJSONObject("Root");
                            JSONArray array = root.getJSONArray("R");
                            // The record count is prepended above the raw body just shown, so the
                            // view reads count, then body, then older lines.
                            activity.resultView.setText(String.format("商品数量:%d\n%s", array.length(), activity.resultView.getText()));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                        // 行情订阅返回广播
                        if (intent.getAction().equals("com.taldevan.smaetrader.test.hqdy")) {
                            PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
                            try {
                                String body = new String(localPackage.getContent(), "UTF-8");
                                LogUtil.debug("TestActivity", body);
                                activity.resultView.setText(String.format("行情订阅返回:%s\n%s", body, activity.resultView.getText()));

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else
                            // 取消订阅返回广播
                            if (intent.getAction().equals("com.taldevan.smaetrader.test.qxdy")) {
                                PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
                                try {
                                    String body = new String(localPackage.getContent(), "UTF-8");
                                    LogUtil.debug("TestActivity", body);
                                    activity.resultView.setText(String.format("取消订阅返回:%s\n%s", body, activity.resultView.getText()));

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else
                                // 行情推送
                                if (intent.getAction().equals("com.taldevan.smaetrader.test.hqts")) {
                                    PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
                                    try {
                                        String body = new String(localPackage.getContent(), "UTF-8");
                                        LogUtil.debug("TestActivity", body);
                                        // Unlike the other branches, this replaces the whole view
                                        // text. Each push shows only the latest body, and earlier
                                        // log lines are discarded.
                                        activity.resultView.setText(String.format("行情推送:%s", body));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } else
                                    // 登出返回广播
                                    if (intent.getAction().equals("com.taldevan.smaetrader.test.yhdc")) {
                                        PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");
                                        try {
                                            String body = new String(localPackage.getContent(), "UTF-8");
                                            LogUtil.debug("TestActivity", body);
                                            activity.resultView.setText(String.format("登出返回:%s\n%s", body, activity.resultView.getText()));
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
    }
}
