/*
 * Tests the wallet, recharge, recharge-history, coupon and deposit-refund screens. Each test signs
 * in through mainAs or loginAs with a user id, clicks its way from the main screen and checks
 * shown texts, toasts or the server's per-user state. From the assertions: "1001" has a 200.0
 * balance, recharge records and coupons, "1003" has neither records nor coupons, and "1005" holds
 * a 1000.0 deposit. The private helpers hand idleUntil conditions rather than values, so screens
 * that fill in later are read afresh on each evaluation; shared server state is read and changed
 * only inside synchronized (server.state()).
 */
package com.norbenor.carrental;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.norbenor.carrental.ui.activity.Act_BackBalanceNoBindWx;
import com.norbenor.carrental.ui.activity.Act_CarGuaranteeMoney;
import com.norbenor.carrental.ui.activity.Act_CouponList;
import com.norbenor.carrental.ui.activity.Act_GuaranteeReturnReason;
import com.norbenor.carrental.ui.activity.Act_Guarantee_Pay;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_ModifyInformation;
import com.norbenor.carrental.ui.activity.Act_MyWallet;
import com.norbenor.carrental.ui.activity.Act_Recharge;
import com.norbenor.carrental.ui.activity.Act_RechargeHistory;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet, recharge, recharge history, coupons, deposit, invoices (first version). */
public class WalletTest extends AppTest {

    /**
     * Matches only a whole text equal to the argument, searched over the activity's entire decor
     * view, so a text inside a longer label does not count.
     */
    private boolean shows(Activity a, String text) {
        return idleUntil(() -> visibleTexts(a.getWindow().getDecorView()).contains(text));
    }

    /** The texts of every row of the list (scrolled into view one by one). */
    private static List<String> rowTexts(ListView list) {
        // Each row is built through getView with a null convertView, so rows scrolled out of view
        // are included too; an empty adapter gives an empty list.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private boolean listShows(ListView list, String text) {
        // rowTexts is called inside the lambda, so the adapter's current rows are rebuilt on each
        // evaluation and rows loaded after the click are seen.
        return idleUntil(() -> rowTexts(list).contains(text));
    }

    private static ListView coupons(Act_CouponList screen) {
        // The coupon list sits inside a SwipeRefreshListView, and the rows live in its inner
        // ListView.
        return ((SwipeRefreshListView) screen.findViewById(R.id.coupon_listView1)).getListView();
    }

    private boolean toastShown(String text) {
        // Only the latest toast is compared, so a test that expects several toasts in a row needs
        // a different text each time to tell them apart.
        return idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Act_Recharge recharge() {
        Act_MyWallet wallet = click(mainAs("1001").findViewById(R.id.main_wallet), Act_MyWallet.class);
        Act_Recharge recharge = click(wallet.findViewById(R.id.mywallet_carguaranteebg), Act_Recharge.class);
        // The wallet's mywallet_carguaranteebg view opens the recharge screen.
        GridView grid = recharge.findViewById(R.id.recharge_gridView1);
        // The grid is waited on until it has four amount options, so the two checks below see a
        // filled screen.
        assertTrue(idleUntil(() -> grid.getAdapter().getCount() == 4));
        // "50" is the amount preset in the input field before any option is chosen.
        assertEquals("50", ((EditText) recharge.findViewById(R.id.recharge_etmoneynum)).getText().toString());
        // Index 1 is the grid's second option; its row view is built directly from the adapter.
        assertTrue(visibleTexts(grid.getAdapter().getView(1, null, grid)).contains("100元"));
        return recharge;
    }

    private Dialog payDialog(Act_Recharge recharge) {
        recharge.findViewById(R.id.recharge_paybtn).performClick();
        Dialog dialog = latestDialog();
        // The pay button must open the payment-method dialog; the tests then click the Alipay or
        // WeChat button inside it.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // ------------------------------------------------------------------ wallet and recharge

    @Test
    public void walletShowsBalance() {
        Act_MyWallet wallet = click(mainAs("1001").findViewById(R.id.main_wallet), Act_MyWallet.class);
        assertTrue(shows(wallet, "200.0"));
    }

    @Test
    public void alipayRechargeAnswersUnpaid() {
        Act_Recharge recharge = recharge();
        payDialog(recharge).findViewById(R.id.alipay_bgbtn).performClick();
        assertTrue(toastShown("充值失败"));
        // The state is read under the same lock used where depositRefundAlreadyInProcess changes
        // it.
        synchronized (server.state()) {
            // A delta of 0 makes this an exact check: after the unpaid answer the balance is still
            // the 200.0 shown in walletShowsBalance.
            assertEquals(200.0, server.state().user("1001").wallet, 0);
        }
    }

    @Test
    public void wechatRechargeAnswersNotInstalled() {
        Act_Recharge recharge = recharge();
        payDialog(recharge).findViewById(R.id.weixinpay_bgbtn).performClick();
        assertTrue(toastShown("您没有微信客户端，暂无法进行微信支付。"));
    }

    @Test
    public void refundWithoutWechatLeadsToBinding() {
        loginAs("1001");
        // Opened directly by intent after loginAs, without going through the wallet.
        Activity noBind = launch(new Intent(app(), Act_BackBalanceNoBindWx.class));
        // The returned activity is not used; only the navigation from the bind button through
        // click is exercised.
        click(noBind.findViewById(R.id.backBalanceNoBindWx_atOncebindBtn), Act_ModifyInformation.class);
    }

    @Test
    public void rechargeHistoryIsListed() {
        Act_MyWallet wallet = click(mainAs("1001").findViewById(R.id.main_wallet), Act_MyWallet.class);
        // In the wallet, the title bar's right-hand view opens the recharge history.
        Act_RechargeHistory history = click(wallet.findViewById(R.id.top_title_right), Act_RechargeHistory.class);
        assertTrue(shows(history, "支付宝"));
        assertTrue(shows(history, "微信"));
    }

    @Test
    public void emptyRechargeHistorySaysSo() {
        // User 1003 has no recharge records, so the empty-state text is expected.
        Act_MyWallet wallet = click(mainAs("1003").findViewById(R.id.main_wallet), Act_MyWallet.class);
        Act_RechargeHistory history = click(wallet.findViewById(R.id.top_title_right), Act_RechargeHistory.class);
        assertTrue(shows(history, "暂无充值记录"));
    }

    // ------------------------------------------------------------------ coupons

    @Test
    public void usableAndHistoryCouponsAreListed() {
        Act_CouponList coupons = click(mainAs("1001").findViewById(R.id.main_coupon), Act_CouponList.class);
        ListView list = coupons(coupons);
        assertTrue(listShows(list, "新用户优惠券"));
        assertTrue(listShows(list, "满20公里立减"));
        // No waiting is needed here, since the usable coupons are already listed and history
        // titles must be absent.
        assertFalse(rowTexts(list).contains("五一出行券"));
        // The title bar's right-hand view switches the same ListView from usable coupons to
        // history coupons.
        coupons.findViewById(R.id.top_title_right).performClick();
        assertTrue(listShows(list, "五一出行券"));
        assertTrue(listShows(list, "春节出行券"));
        assertFalse(rowTexts(list).contains("新用户优惠券"));
        // The code-exchange bar is hidden while history coupons are shown.
        assertEquals(View.GONE, coupons.findViewById(R.id.coupon_exchangebg).getVisibility());
    }

    @Test
    public void knownCodeAddsItsCoupon() {
        Act_CouponList coupons = click(mainAs("1001").findViewById(R.id.main_coupon), Act_CouponList.class);
        assertTrue(listShows(coupons(coupons), "新用户优惠券"));
        ((EditText) coupons.findViewById(R.id.coupon_duihuanet)).setText("WELCOME10");
        coupons.findViewById(R.id.coupon_duihuantvbtn).performClick();
        assertTrue(listShows(coupons(coupons), "欢迎礼券"));
        // A successful exchange clears the code field.
        assertEquals("", ((EditText) coupons.findViewById(R.id.coupon_duihuanet)).getText().toString());
    }

    @Test
    public void unknownUsedOrEmptyCodeIsRefused() {
        Act_CouponList coupons = click(mainAs("1001").findViewById(R.id.main_coupon), Act_CouponList.class);
        EditText code = coupons.findViewById(R.id.coupon_duihuanet);
        code.setText("NOSUCH");
        coupons.findViewById(R.id.coupon_duihuantvbtn).performClick();
        assertTrue(toastShown("兑换码无效"));
        code.setText("USED2020");
        coupons.findViewById(R.id.coupon_duihuantvbtn).performClick();
        assertTrue(toastShown("该兑换码已被使用"));
        // A code of only spaces counts as empty, so whitespace is trimmed before the check.
        code.setText("  ");
        coupons.findViewById(R.id.coupon_duihuantvbtn).performClick();
        assertTrue(toastShown("兑换码不能为空"));
        // None of the three refused attempts added this coupon to the list.
        assertFalse(rowTexts(coupons(coupons)).contains("老用户回馈券"));
    }

    @Test
    public void noCouponsSaysSo() {
        Act_CouponList coupons = click(mainAs("1003").findViewById(R.id.main_coupon), Act_CouponList.class);
        assertTrue(shows(coupons, "暂无优惠券"));
    }

    // ------------------------------------------------------------------ deposit and invoices

    // ------------------------------------------------------------------ deposit records and refund

    private Act_GuaranteeReturnReason depositRefundReason(Act_CarGuaranteeMoney deposit) {
        // The wait ensures the record list is filled before getChildAt(0) below, which gives only
        // rows already laid out.
        assertTrue(shows(deposit, "保证金1000.0元，可申请退还"));
        assertTrue(visibleTexts(deposit.getWindow().getDecorView()).contains("支付宝"));
        ListView list = ((SwipeRefreshListView) deposit.findViewById(R.id.car_guaranteemoney_listView1)).getListView();
        // The apply button of the first deposit record opens the return-reason screen.
        return click(list.getChildAt(0).findViewById(R.id.carguarantee_applyreturnbtn), Act_GuaranteeReturnReason.class);
    }

    @Test
    public void depositRefundFromRecordThenHistory() {
        Act_Main main = mainAs("1005");
        Act_CarGuaranteeMoney deposit = click(main.findViewById(R.id.main_guaranteemoney), Act_CarGuaranteeMoney.class);
        Act_GuaranteeReturnReason reason = depositRefundReason(deposit);
        ((EditText) reason.findViewById(R.id.guarantee_returnReason_edittext)).setText("不再用车");
        Act_Guarantee_Pay result = click(reason.findViewById(R.id.guarantee_returnReason_applyReturnBtn), Act_Guarantee_Pay.class);
        assertTrue(shows(result, "保证金退还申请已提交"));
        assertTrue(visibleTexts(result.getWindow().getDecorView()).contains("1000.0"));
        // After a successful submission both earlier screens are finishing, so the result screen
        // does not return to them.
        assertTrue(deposit.isFinishing() && reason.isFinishing());
        // The main screen is reused to open a fresh deposit screen; its title-bar right view
        // switches to the refund history.
        Act_CarGuaranteeMoney again = click(main.findViewById(R.id.main_guaranteemoney), Act_CarGuaranteeMoney.class);
        again.findViewById(R.id.top_title_right).performClick();
        assertTrue(shows(again, "原路退回：支付宝"));
    }

    @Test
    public void depositRefundAlreadyInProcess() {
        Act_CarGuaranteeMoney deposit = click(mainAs("1005").findViewById(R.id.main_guaranteemoney), Act_CarGuaranteeMoney.class);
        Act_GuaranteeReturnReason reason = depositRefundReason(deposit);
        // The flag is set after the reason screen is open but before submitting, so the server
        // answers "already in process" instead of accepting a second application.
        synchronized (server.state()) {
            server.state().user("1005").depositRefunding = true;   // applied meanwhile on another phone
        }
        Act_Guarantee_Pay result = click(reason.findViewById(R.id.guarantee_returnReason_applyReturnBtn), Act_Guarantee_Pay.class);
        assertTrue(shows(result, "保证金退款正在处理中，请耐心等待"));
        assertFalse(visibleTexts(result.getWindow().getDecorView()).contains("保证金退还申请已提交"));
    }
}
