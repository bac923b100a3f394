/*
 * Keeps the app's shared trading data in step with the business service's reply and push
 * broadcasts. onReceive decodes the PackageObj body as UTF-8 and dispatches on the action. Deal
 * pushes and position and pending-order queries rewrite GoodsEntry lists in GlobalApplication's
 * item map. Rule pushes fill GlobalApplication fields, and market pushes go to MarketDataParser.
 * After an update it broadcasts ListBack, PushRefresh, PushPrice or RuleBack so screens can
 * redraw. Fund, balance, credit and report actions go to their own handlers.
 */
package com.taldevan.smaetrader.business.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldevan.smaetrader.business.data.GoodsEntry;
import com.taldevan.smaetrader.business.data.PendingOrder;
import com.taldevan.smaetrader.business.data.PositionDetail;
import com.taldevan.smaetrader.business.parser.BusinessDataHandler;
import com.taldevan.smaetrader.business.parser.MarketDataParser;
import com.taldevan.smaetrader.mmi.fragment.MarketCloseFragment;
import com.taldevan.smaetrader.mmi.fragment.MarketOpenFragment;
import com.taldevan.smaetrader.mobile_core.packages.PackageObj;
import com.taldevan.smaetrader.mobile_core.utils.BroadcastUtils;
import com.taldevan.smaetrader.mobile_core.utils.LogUtil;
import com.taldevan.smaetrader.newfuncation.handler.BalanceHandler;
import com.taldevan.smaetrader.newfuncation.handler.CreditHandler;
import com.taldevan.smaetrader.newfuncation.handler.FundHandler;
import com.taldevan.smaetrader.newfuncation.handler.ReportHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BusinessService广播接受器
 */
public class BusinessReceiver extends BroadcastReceiver {

    //发送列表通知
    private void sendListBack(Context context) {
        // ListBack carries an empty Bundle and is sent only after a position query.
        BroadcastUtils.send(context, "com.taldevan.smaetrader.ListBack", new Bundle());
    }

    //发送行情推送的商品代码
    private void sendPushPrice(Context context, String[] codes) {
        Bundle data = new Bundle();
        data.putStringArray("CODES", codes);
        // Receivers get the changed codes under "CODES". onReceive sends this only when the parser
        // returned at least one code.
        BroadcastUtils.send(context, "com.taldevan.smaetrader.PushPrice", data);
    }

    //发送推送刷新
    private void sendPushRefresh(Context context) {
        BroadcastUtils.send(context, "com.taldevan.smaetrader.PushRefresh", new Bundle());
    }

    //从内存中删除单号与开仓单号相同的限价单
    private void removeClosedPositions(JSONArray array) throws JSONException {
        // This removes pending orders, not positions. For each deal record, it drops the first
        // order in that goods' list whose TradeNo equals the record's OpenTradeNo. For example, a
        // record with GoodsCode "A" and OpenTradeNo "100" removes one order "100" under A. Codes
        // missing from the item map are skipped.
        if (array == null) {
            return;
        }
        HashMap<String, GoodsEntry> map = GlobalApplication.getInstance().getItemMap();
        for (int i = 0; i < array.length(); i++) {
            String goodsCode = array.getJSONObject(i).getString("GoodsCode");
            String openTradeNo = array.getJSONObject(i).getString("OpenTradeNo");
            GoodsEntry goodsEntry = map.get(goodsCode);
            if (goodsEntry == null) {
                continue;
            }
            // Removal goes through the iterator so the list can be changed while it is being
            // walked.
            for (Iterator<PendingOrder> it = goodsEntry.getOrders().iterator(); it.hasNext(); ) {
                PendingOrder order = it.next();
                if (order.getTradeNo().equals(openTradeNo)) {
                    it.remove();
                    break;//每次仅删除一项
                }
            }
        }
    }

    //发送规则刷新
    private void sendRuleBack(Context context) {
        BroadcastUtils.send(context, "com.taldevan.smaetrader.RuleBack", new Bundle());
    }

    /**
     * 更新持仓数据
     */
    private void updateHolders(JSONArray array) throws JSONException {
        // A null array leaves positions untouched. Otherwise every entry's positions are cleared
        // first, so the array replaces the whole set. A JSONException on a later record leaves the
        // lists cleared and only partly refilled.
        if (array == null) {
            return;
        }
        HashMap<String, GoodsEntry> map = GlobalApplication.getInstance().getItemMap();
        for (Map.Entry<String, GoodsEntry> eg : map.entrySet()) {
            eg.getValue().getPositions().clear();
        }

        for (int i = 0; i < array.length(); i++) {
            String goodsCode = array.getJSONObject(i).getString("GoodsCode");
            String buyOrSell = array.getJSONObject(i).getString("BuyOrSell");
            double holderPrice = array.getJSONObject(i).getDouble("HolderPrice");
            double orderPrice = array.getJSONObject(i).getDouble("OrderPrice");
            String quantity = array.getJSONObject(i).getString("Qty");
            String openTradeNo = array.getJSONObject(i).getString("OpenTradeNo");
            String openDate = array.getJSONObject(i).getString("OpenDate");

            String slOrder = array.getJSONObject(i).getString("SLOrder");
            String tpOrder = array.getJSONObject(i).getString("TPOrder");
            // optDouble falls back to 0 when SLPrice or TPPrice is missing or not a number. Every
            // other field uses get and throws on a missing key.
            double slPrice = array.getJSONObject(i).optDouble("SLPrice", 0);
            String slDeadLine = array.getJSONObject(i).getString("SLDeadLine");
            String tpDeadLine = array.getJSONObject(i).getString("TPDeadLine");
            double tpPrice = array.getJSONObject(i).optDouble("TPPrice", 0);

            GoodsEntry goodsEntry = map.get(goodsCode);

            // Unknown codes are dropped only after all their fields were read, so a missing field
            // still throws for a code that is not in the map.
            if (goodsEntry == null) {
                continue;
            }

            PositionDetail info = new PositionDetail();
            info.setBuyOrSell(buyOrSell);
            info.setHolderPrice(holderPrice);
            info.setOrderPrice(orderPrice);
            info.setQuantity(quantity);
            info.setOpenTradeNo(openTradeNo);
            info.setOpenDate(openDate);
            //止损截止日期、止盈截止日期 只取有值的那一个
            info.setSlOrder(slOrder);
            info.setTpOrder(tpOrder);
            info.setSlPrice(slPrice);
            info.setTpPrice(tpPrice);
            // The stop-loss deadline wins. For example, SLDeadLine "" with TPDeadLine "X" gives
            // "X", and both empty gives "".
            if (slDeadLine.length() > 0) {
                info.setDeadLine(slDeadLine);
            } else if (tpDeadLine.length() > 0) {
                info.setDeadLine(tpDeadLine);
            } else {
                info.setDeadLine("");
            }

            goodsEntry.getPositions().add(info);
        }
    }

    /**
     * 更新限价单数据
     */
    public void updateOrders(JSONArray array) throws JSONException {
        // Same replace-all pattern as updateHolders. Here every field, prices included, is kept as
        // a string and none is optional.
        if (array == null) {
            return;
        }
        HashMap<String, GoodsEntry> map = GlobalApplication.getInstance().getItemMap();
        for (Map.Entry<String, GoodsEntry> eg : map.entrySet()) {
            eg.getValue().getOrders().clear();
        }

        for (int i = 0; i < array.length(); i++) {
            String goodsCode = array.getJSONObject(i).getString("GoodsCode");
            String quantity = array.getJSONObject(i).getString("Qty");
            String orderPrice = array.getJSONObject(i).getString("OrderPrice");
            String orderTime = array.getJSONObject(i).getString("OrderTime");
            String deadLine = array.getJSONObject(i).getString("DeadLine");
            String tradeNo = array.getJSONObject(i).getString("TradeNo");
            String slPrice = array.getJSONObject(i).getString("SLPrice");
            String tpPrice = array.getJSONObject(i).getString("TPPrice");
            String freezeMargin = array.getJSONObject(i).getString("FreezeMargin");
            String buyOrSell = array.getJSONObject(i).getString("BuyOrSell");

            GoodsEntry goodsEntry = map.get(goodsCode);

            if (goodsEntry == null) {
                continue;
            }

            PendingOrder info = new PendingOrder();
            info.setQuantity(quantity);
            info.setOrderPrice(orderPrice);
            info.setOrderTime(orderTime);
            info.setDeadLine(deadLine);
            info.setTradeNo(tradeNo);
            info.setSlPrice(slPrice);
            info.setTpPrice(tpPrice);
            info.setFreezeMargin(freezeMargin);
            info.setBuyOrSell(buyOrSell);
            goodsEntry.getOrders().add(info);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String receiverAction = intent.getAction();
        // The body is decoded before dispatch, so even actions that no branch handles go through
        // the decode and can raise its error.
        PackageObj localPackage = intent.getParcelableExtra("BUNDLE_PACKAGE");// 获取报文数据

        try {
            String body = new String(localPackage.getContent(), "UTF-8");
            /** 单成交推送消息 **/
            if (receiverAction.equals("com.taldevan.smaetrader.cjtz")) {
                JSONObject MiTRRoot = new JSONObject(body).getJSONObject("MiTRRoot");
                JSONObject Root = MiTRRoot.getJSONObject("Root");

                LogUtil.debug("BusinessService", String.format("单成交推送返回:%s", body));

                //R2有值说明有成交(建仓)单推送
                if (Root.getString("R2").length() > 0) {
                    // getString returns the value's text. An array, even an empty "[]", has length
                    // above zero, while an empty string means no records. Checking first avoids
                    // getJSONArray throwing on the empty string.
                    JSONArray R2 = Root.getJSONArray("R2");
                    // Matching pending orders leave memory before the deals reach
                    // MarketOpenFragment.handleDeals.
                    removeClosedPositions(R2);
                    MarketOpenFragment.handleDeals(R2);
                }
                //R3有值说明有平仓单推送
                if (Root.getString("R3").length() > 0) {
                    // R3 is checked the same way. PushRefresh follows whether or not either array
                    // was present.
                    MarketCloseFragment.handleDeals(Root.getJSONArray("R3"));
                }

                sendPushRefresh(context);

            } else if (receiverAction.equals("com.taldevan.smaetrader.jmgz")) { // 界面规则推送
                LogUtil.debug("BusinessService", "界面规则返回" + body);
                // Rule records sit in Root.Record. Each recognised ctrlID passes its ctrlVal to
                // one GlobalApplication setter and unrecognised IDs are skipped. A later duplicate
                // ID overwrites an earlier one.
                JSONArray array = new JSONObject(body).getJSONObject("MiTRRoot").getJSONObject("Root").getJSONArray("Record");
                for (int i = 0; i < array.length(); i++) {
                    //根据ctrlID号、控件操作值存入对应数据内存
                    JSONObject object = array.getJSONObject(i);
                    String ctrlID = object.getString("ctrlID");
                    if (ctrlID.equals("14")) {
                        GlobalApplication.getInstance().setLastLogin(object.getString("ctrlVal"));
                    } else if (ctrlID.equals("15")) {
                        GlobalApplication.getInstance().setDiancha(object.getString("ctrlVal"));
                    } else if (ctrlID.equals("16")) {
                        GlobalApplication.getInstance().setNickname(object.getString("ctrlVal"));
                    } else if (ctrlID.equals("17")) {
                        GlobalApplication.getInstance().setPhoneNumber(object.getString("ctrlVal"));
                    } else if (ctrlID.equals("5")) {
                        GlobalApplication.getInstance().setEmail(object.getString("ctrlVal"));
                    } else if (ctrlID.equals("7")) {
                        GlobalApplication.getInstance().setTagName(object.getString("ctrlVal"));
                    } else if (ctrlID.equals("8")) {
                        GlobalApplication.getInstance().setTagValue(object.getString("ctrlVal"));
                    }
                }
                // setOffline(true) and RuleBack run only after every record was stored; a JSON
                // error in any record skips both.
                GlobalApplication.getInstance().setOffline(true);
                sendRuleBack(context);

            } else if (receiverAction.equals("com.taldevan.smaetrader.cccx")) {
                // 持仓单信息查询成功
                LogUtil.debug("BusinessService", "持仓单信息查询成功");
                JSONObject Root = new JSONObject(body).getJSONObject("MiTRRoot").getJSONObject("Root");
                // 有持仓单信息 更新数据
                if (Root.getString("R").length() > 0) {
                    JSONArray R = Root.getJSONArray("R");
                    updateHolders(R);
                }
                sendListBack(context);
                sendPushRefresh(context);
            } else if (receiverAction.equals("com.taldevan.smaetrader.xjcx")) { // 限价单信息查询成功
                JSONObject Root = new JSONObject(body).getJSONObject("MiTRRoot").getJSONObject("Root");
                // 有限价单信息 更新数据
                if (Root.getString("R").length() > 0) {
                    // Same empty-string check as for positions. An empty R leaves the existing
                    // pending orders in place, and only PushRefresh is sent, with no ListBack.
                    JSONArray R = Root.getJSONArray("R");
                    updateOrders(R);
                }
                LogUtil.debug("BusinessService", "限价单查询成功");
                sendPushRefresh(context);
            } else if (receiverAction.equals("com.taldevan.smaetrader.hqts")) { // 行情推送
                // A null or empty result from the parser skips the PushPrice broadcast.
                String[] codes = MarketDataParser.getInstance().parse(body);
                if (codes != null && codes.length > 0) {
                    sendPushPrice(context, codes);
                }
            } else if (intent.getAction().equals("com.taldevan.smaetrader.spgxtz")) { //商品信息
                //更新内存数据
                BusinessDataHandler.update(body);
                // Sent only when BusinessDataHandler.update returned without an exception.
                sendPushRefresh(context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.bbtz")) {
                // Each of these actions gets a fresh handler per broadcast, and several actions
                // share one handler type. qyfh alone calls CreditHandler.handleResult instead of
                // handle. crjzhxx and yhxx match but do nothing.
                ReportHandler handler = new ReportHandler();
                handler.handle(body, context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.rjsq")) {
                FundHandler handler = new FundHandler();
                handler.handle(body, context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.rjfh")) {
                FundHandler handler = new FundHandler();
                handler.handle(body, context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.yyfh")) {
                BalanceHandler handler = new BalanceHandler();
                handler.handle(body, context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.jysye")) {
                BalanceHandler handler = new BalanceHandler();
                handler.handle(body, context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.crjzhxx")) {
            } else if (intent.getAction().equals("com.taldevan.smaetrader.yhxx")) {

            } else if (intent.getAction().equals("com.taldevan.smaetrader.crjls")) {
                CreditHandler handler = new CreditHandler();
                handler.handle(body, context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.crjdq")) {
                CreditHandler handler = new CreditHandler();
                handler.handle(body, context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.qyfh")) {
                CreditHandler handler = new CreditHandler();
                handler.handleResult(body, context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.jysfh")) {
                FundHandler handler = new FundHandler();
                handler.handle(body, context);
            } else if (intent.getAction().equals("com.taldevan.smaetrader.bbls")) {
                ReportHandler handler = new ReportHandler();
                handler.handle(body, context);
            }
        } catch (

                UnsupportedEncodingException e)

        {
            // Encoding and JSON errors from any branch land here. The trace is printed, and no
            // notification for that broadcast is sent.
            e.printStackTrace();
        } catch (

                JSONException e)

    	{
    		e.printStackTrace();
    	}

    }

}
