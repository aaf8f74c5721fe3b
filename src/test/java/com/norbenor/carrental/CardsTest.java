/*
 * Exercises the trip-card and membership-package screens under Robolectric against the in-process
 * test server reached through server.state(). Each test reaches a screen from the main activity
 * with click, or through the activity center. It reads what the screen shows from the window's
 * visible texts or from the list adapters' rows. It then drives the pay dialog and checks the
 * toast and what the server recorded: payments, owned cards and bought packages. Tests that need
 * other data change the shared server state first, inside a block synchronized on it, and only
 * then open the screen.
 */
package com.norbenor.carrental;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norbenor.carrental.server.Model;
import com.norbenor.carrental.ui.activity.Act_ActivityCenter;
import com.norbenor.carrental.ui.activity.Act_CardCouponsDetailed;
import com.norbenor.carrental.ui.activity.Act_CardCouponsList;
import com.norbenor.carrental.ui.activity.Act_CardCoupons_NoPay;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_MemPackage;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Trip cards and membership packages, bought with the unpaid pay clients (second version). */
public class CardsTest extends AppTest {

    /**
     * Searches every visible text in the activity's whole window. The check is handed to idleUntil
     * as a condition instead of being tested once, so the answer is idleUntil's result for it.
     */
    private boolean shows(Activity a, String text) {
        return idleUntil(() -> visibleTexts(a.getWindow().getDecorView()).contains(text));
    }

    /**
     * Builds each adapter row afresh with a null convertView, so rows outside the visible part of
     * the list are read too. A null row is skipped, and an empty adapter gives an empty list.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) {
                texts.addAll(visibleTexts(row));
            }
        }
        return texts;
    }

    private boolean listShows(ListView list, String text) {
        // Same condition-through-idleUntil pattern as shows, but over the list's adapter rows
        // only, not the rest of the window.
        return idleUntil(() -> rowTexts(list).contains(text));
    }

    private static ListView list(Activity a, int id) {
        // The id names the SwipeRefreshListView wrapper; the rows live in the ListView it holds,
        // which is what callers click and read.
        return ((SwipeRefreshListView) a.findViewById(id)).getListView();
    }

    private boolean toastShown(String text) {
        // Only the most recent toast counts; with no toast yet its text is null and the equals
        // check is false.
        return idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int payments(String kind) {
        // Counts recorded payments whose kind property equals the argument, such as "card" or
        // "package". It holds the state object's monitor, the same lock the tests take when they
        // change that state.
        synchronized (server.state()) {
            int n = 0;
            for (JsonObject p : server.state().payments) {
                n += kind.equals(Model.str(p, "kind")) ? 1 : 0;
            }
            return n;
        }
    }

    // ------------------------------------------------------------------ trip cards

    @Test
    public void ownedCardsListedAndBuyingAnotherAnswersUnpaid() {
        Act_CardCouponsList mine = click(mainAs("1001").findViewById(R.id.main_cardcoupons), Act_CardCouponsList.class);
        ListView owned = list(mine, R.id.cardcoupons_listview);
        assertTrue(listShows(owned, "郑州10次用车卡"));
        // User 1001 already owns the 10-trip card, and its row carries the remaining-trips and
        // expiry line.
        assertTrue(rowTexts(owned).contains("剩余7次，2030-06-30到期"));
        assertTrue(shows(mine, "我的出行卡"));

        Act_CardCoupons_NoPay buyable = click(mine.findViewById(R.id.cardcoupons_paybtn), Act_CardCoupons_NoPay.class);
        ListView offers = list(buyable, R.id.cardcoupons_nopay_listview);
        assertTrue(listShows(offers, "郑州5次用车卡"));
        // The buyable list leaves out the card this user already holds.
        assertFalse(rowTexts(offers).contains("郑州10次用车卡"));
        // The size of started is taken before the click, so newest returns only a detail screen
        // opened by that click.
        int before = started.size();
        offers.performItemClick(null, 1, 1);   // row 0 is the list's empty header
        assertTrue(idleUntil(() -> newest(Act_CardCouponsDetailed.class, before) != null));
        Act_CardCouponsDetailed detail = newest(Act_CardCouponsDetailed.class, before);
        assertTrue(shows(detail, "郑州5次用车卡"));
        assertTrue(shows(detail, "1个月"));

        detail.findViewById(R.id.cardcoupons_detailed_paybtn).performClick();
        // Clicking the Alipay choice in the pay dialog is enough to start the payment; the
        // server's unpaid answer appears as the failure toast.
        latestDialog().findViewById(R.id.myradiogroup_aliPay).performClick();
        assertTrue(toastShown("支付失败"));
        // Exactly one card payment is recorded for the attempt, yet 1001 still owns just one card,
        // the 10-trip one, so a failed payment grants nothing.
        assertEquals(1, payments("card"));
        synchronized (server.state()) {
            assertEquals(1, Model.owned(server.state().userCards, "1001").size());
        }
        // The detail screen stays open after a failed payment.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void userWithoutCardsSeesTheOffersAndAWeChatSuccessIsCheckedWithTheServer() {
        Act_CardCouponsList list = click(mainAs("1002").findViewById(R.id.main_cardcoupons), Act_CardCouponsList.class);
        ListView offers = list(list, R.id.cardcoupons_listview);
        // User 1002 owns no cards, so the same list holds the offers, including the 10-trip card,
        // and no buy-more text appears.
        assertTrue(listShows(offers, "郑州10次用车卡"));
        assertFalse(visibleTexts(list.getWindow().getDecorView()).contains("购买出行卡"));
        int before = started.size();
        offers.performItemClick(null, 1, 1);
        assertTrue(idleUntil(() -> newest(Act_CardCouponsDetailed.class, before) != null));
        Act_CardCouponsDetailed detail = newest(Act_CardCouponsDetailed.class, before);
        detail.findViewById(R.id.cardcoupons_detailed_paybtn).performClick();
        latestDialog().findViewById(R.id.myradiogroup_wxPay).performClick();
        assertTrue(toastShown("您没有微信客户端，暂无法进行微信支付。"));
        // The missing-client refusal comes after the server has already recorded one card payment.
        assertEquals(1, payments("card"));

        // WeChat's result screen says paid: the screen asks the server, which has not recorded it paid
        com.tencent.mm.opensdk.modelpay.PayResp paid = new com.tencent.mm.opensdk.modelpay.PayResp();
        // errCode 0 is the WeChat SDK's success code; onResp is called directly on a set-up
        // WXPayEntryActivity, without the SDK's intent delivery.
        paid.errCode = 0;
        org.robolectric.Robolectric.buildActivity(com.norbenor.carrental.wxapi.WXPayEntryActivity.class).setup().get().onResp(paid);
        // Because the server has not recorded the payment as paid, the screen reports it
        // unfinished instead of accepting the client's success code. It also closes the detail
        // screen, and no card is granted.
        assertTrue(toastShown("支付未完成，请稍后查看"));
        assertTrue(detail.isFinishing());
        synchronized (server.state()) {
            assertTrue(Model.owned(server.state().userCards, "1002").isEmpty());
        }
    }

    @Test
    public void noCardsInTheAreaShowsTheEmptyView() {
        synchronized (server.state()) {
            // Emptying the card configurations before the screen opens leaves nothing to list, so
            // the empty-view text shows.
            server.state().cardConfs.clear();
        }
        Act_CardCouponsList list = click(mainAs("1002").findViewById(R.id.main_cardcoupons), Act_CardCouponsList.class);
        assertTrue(shows(list, "暂无出行卡"));
    }

    // ------------------------------------------------------------------ membership packages

    private Act_MemPackage packages(String userId) {
        // Opens the activity center for the user and waits until its list has three entries. It
        // then clicks position 2, the last of them, and returns the package screen that click
        // started.
        Act_ActivityCenter center = click(mainAs(userId).findViewById(R.id.main_activitycenter), Act_ActivityCenter.class);
        ListView list = (ListView) center.findViewById(R.id.activitycenter_listview);
        assertTrue(idleUntil(() -> list.getCount() == 3));
        int before = started.size();
        list.performItemClick(null, 2, 2);
        assertTrue(idleUntil(() -> newest(Act_MemPackage.class, before) != null));
        return newest(Act_MemPackage.class, before);
    }

    @Test
    public void packageListedAndBuyingAnswersUnpaid() {
        Act_MemPackage screen = packages("1001");
        assertTrue(shows(screen, "月度会员套餐"));
        assertTrue(shows(screen, "1个月"));
        assertTrue(shows(screen, "立即订购"));
        screen.findViewById(R.id.mempackage_paybtn).performClick();
        latestDialog().findViewById(R.id.myradiogroup_aliPay).performClick();
        assertTrue(toastShown("支付失败"));
        // One package payment is recorded, but nothing is added to boughtPackages.
        assertEquals(1, payments("package"));
        synchronized (server.state()) {
            assertTrue(server.state().boughtPackages.isEmpty());
        }
    }

    @Test
    public void weChatResultReachesThePackageScreen() {
        Act_MemPackage screen = packages("1001");
        assertTrue(shows(screen, "立即订购"));
        screen.findViewById(R.id.mempackage_paybtn).performClick();
        latestDialog().findViewById(R.id.myradiogroup_wxPay).performClick();
        assertTrue(toastShown("您没有微信客户端，暂无法进行微信支付。"));
        // WeChat answers "cancelled" to the app's result screen, as its SDK sends it
        com.tencent.mm.opensdk.modelpay.PayResp cancelled = new com.tencent.mm.opensdk.modelpay.PayResp();
        // errCode -2 is the SDK's cancel code.
        cancelled.errCode = -2;
        // Builds the channel message the SDK sends between apps, addressed to this app's
        // WXPayEntryActivity, with the response written into its bundle by toBundle.
        com.tencent.mm.opensdk.channel.MMessageActV2.Args answer = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        answer.targetPkgName = app().getPackageName();
        answer.targetClassName = com.norbenor.carrental.wxapi.WXPayEntryActivity.class.getName();
        answer.bundle = new android.os.Bundle();
        cancelled.toBundle(answer.bundle);
        // Adds the token entry that the receiving side's SDK intent handling looks for.
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send reports whether the message went out, so the assertion fails if the intent could
        // not be dispatched.
        assertTrue(com.tencent.mm.opensdk.channel.MMessageActV2.send(app(), answer));
        // The entry screen started by that intent handles the cancel response and finishes,
        // leaving the cancel toast behind.
        assertTrue(waitFor(com.norbenor.carrental.wxapi.WXPayEntryActivity.class));
        assertTrue(find(com.norbenor.carrental.wxapi.WXPayEntryActivity.class).isFinishing());
        assertTrue(toastShown("您已取消支付"));
    }

    @Test
    public void ownedPackageCannotBeBoughtAgain() {
        synchronized (server.state()) {
            // A bought record for user 1001 with pkgId 1 makes the package already owned. The
            // screen then shows the owned label with its expiry and disables the order button.
            JsonObject bought = new JsonObject();
            bought.addProperty("userId", "1001");
            bought.addProperty("pkgId", 1);
            server.state().boughtPackages.add(bought);
        }
        Act_MemPackage screen = packages("1001");
        assertTrue(shows(screen, "当前已拥有"));
        assertTrue(shows(screen, "(2030-12-31到期)"));
        assertFalse(screen.findViewById(R.id.mempackage_paybtn).isEnabled());
    }

    @Test
    public void noPackagesShowsTheEmptyView() {
        synchronized (server.state()) {
            // With the package list emptied before the screen opens, only the empty-view text can
            // appear.
            server.state().memPackages.clear();
        }
        Act_MemPackage screen = packages("1001");
        assertTrue(shows(screen, "暂无套餐"));
    }
}
