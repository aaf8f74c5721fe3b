/*
 * Walks a rental from booking to payment through the app's screens, as user 1001 against the
 * backend in server. Tests build on chained helpers: main() remembers and refreshes the user,
 * pickFirstCar() books from the car list, book() waits for the loaded current order,
 * openFirstTime() picks the car up and returnCar() ends the trip at the bill. Each test changes
 * server state (wallet, coupon amount, device position, order status) before the app next reads
 * it. It then checks screen texts and toasts against the orders, payments, coupons and wallet the
 * server holds. row() adapts list rows to the click helper.
 */
package com.norbenor.carrental;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.norbenor.carrental.server.Model;
import com.norbenor.carrental.ui.activity.Act_CancelCause;
import com.norbenor.carrental.ui.activity.Act_ConfirmReturnCar;
import com.norbenor.carrental.ui.activity.Act_LeaseDetailed;
import com.norbenor.carrental.ui.activity.Act_LeaseWaitPay;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_MyTour;
import com.norbenor.carrental.ui.activity.Act_OpenCarDoor;
import com.norbenor.carrental.ui.activity.Act_OrderCouponList;
import com.norbenor.carrental.ui.activity.Act_SeeDetailed;
import com.norbenor.carrental.ui.activity.Act_ReserveALL;
import com.norbenor.carrental.ui.activity.Act_SeeMyTour;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.SwipeRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book from the car list, the current order, cancel, return, pay (first version). */
public class TripTest extends AppTest {

    private static String texts(Activity a) {
        // Joining all visible texts into one string lets callers match part of a text rather than
        // a whole one.
        return visibleTexts(a.getWindow().getDecorView()).toString();
    }

    private static String texts(Dialog d) {
        return visibleTexts(d.getWindow().getDecorView()).toString();
    }

    /** The user "1001" is remembered from an earlier session; the main screen refreshes the profile. */
    private Act_Main main() {
        // The user id is written before launch so the main screen starts with 1001 remembered.
        app().getSharedPreferences(AccountManager.CACHEINFO, android.content.Context.MODE_PRIVATE)
                .edit().putString(AccountManager.USERINFO, "1001").commit();
        Act_Main main = (Act_Main) launch(new Intent(app(), Act_Main.class));
        // The refresh is called with the activity in both roles, and the wait ends only once the
        // server's mobile number for 1001 has arrived.
        AccountManager.getInstance().updateUserInfo(main, main);
        assertTrue(idleUntil(() -> "13800000001".equals(AccountManager.getInstance().getUserInfo().getMobile())));
        return main;
    }

    /** Main -> 预约用车 -> the car list -> a car -> confirm -> the current order, loaded. */
    private Act_LeaseDetailed book() {
        // pickFirstCar leaves the app on its way to the lease screen; clickResult waits for that
        // screen to open.
        pickFirstCar();
        final Act_LeaseDetailed lease = clickResult(Act_LeaseDetailed.class);
        assertTrue(idleUntil(() -> texts(lease).contains("待取车")));
        return lease;
    }

    private Act_ReserveALL pickFirstCar() {
        Act_ReserveALL list = click(main().findViewById(R.id.main_reserveall), Act_ReserveALL.class);
        final ListView cars = ((SwipeRefreshListView) list.findViewById(R.id.reserveall_listView)).getListView();
        // The car list fills from the server; tapping before it has rows would find no item 0.
        assertTrue(idleUntil(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0));
        cars.performItemClick(cars.getAdapter().getView(0, null, cars), 0, 0);
        // Tapping a car shows a reminder dialog, and confirming it sends the booking.
        Dialog remind = latestDialog();
        remind.findViewById(R.id.remind_tvconfirm).performClick();
        return list;
    }

    private <T extends Activity> T clickResult(Class<T> next) {
        // The message names the missing activity when the wait fails.
        assertTrue("no " + next.getSimpleName(), waitFor(next));
        return find(next);
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private Model.Order order(String id) {
        return server.state().order(id);
    }

    private static String orderId(Activity a) {
        return a.getIntent().getStringExtra("orderId");
    }

    /** The first opening goes through the confirm screen; it picks the car up (602). */
    private void openFirstTime(Act_LeaseDetailed lease) {
        // The open-door screen is used only on the first opening; later openings go straight from
        // the lease screen, as openLockAndHorn shows.
        Act_OpenCarDoor open = click(lease.findViewById(R.id.leasedetailed_opendoorbg), Act_OpenCarDoor.class);
        open.findViewById(R.id.opencardoor_confirm).performClick();
        // The door command both finishes the confirm screen and toasts.
        assertTrue(idleUntil(() -> open.isFinishing() && toast("开门成功")));
        comeBack(lease);
    }

    /** The car in use -> 还车 -> confirm -> the bill. */
    private Act_LeaseWaitPay returnCar(Act_LeaseDetailed lease) {
        openFirstTime(lease);
        assertTrue(idleUntil(() -> texts(lease).contains("租赁中")));
        // While the order is in use this button opens the return confirmation; on a booked order
        // the same button opens the cancel screen.
        Act_ConfirmReturnCar confirm = click(lease.findViewById(R.id.leasedetailed_canclebg), Act_ConfirmReturnCar.class);
        Act_LeaseWaitPay pay = click(confirm.findViewById(R.id.confirm_returncar_btn), Act_LeaseWaitPay.class);
        // Confirming the return finishes the lease screen and opens the bill.
        assertTrue(lease.isFinishing());
        assertTrue(idleUntil(() -> texts(pay).contains("待支付")));
        return pay;
    }

    @Test
    public void bookFromCarList() {
        Act_LeaseDetailed lease = book();
        assertEquals(Model.BOOKED, order(orderId(lease)).status);
        // The lease screen shows the plate (lpn) of the car booked on the server.
        assertTrue(texts(lease).contains(server.state().car(order(orderId(lease)).carId).lpn));
        // navigation needs a map app; none is installed here
        lease.findViewById(R.id.leasedetailed_getcaraddressbg).performClick();
        assertEquals("您的手机没有地图APP,暂无法进行导航！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingRefusedWithLowBalance() {
        // Booking needs a balance of 10.0, so a wallet of 5 set before booking is refused.
        server.state().user("1001").wallet = 5;
        Act_ReserveALL list = pickFirstCar();
        assertTrue(idleUntil(() -> toast("您的余额不足10.0元，请先充值")));
        assertFalse(list.isFinishing());
        // No order reached the booked state on the server.
        assertTrue(server.state().orders.stream().noneMatch(o -> o.status == Model.BOOKED));
    }

    @Test
    public void openLockAndHorn() {
        Act_LeaseDetailed lease = book();
        Model.Car car = server.state().car(order(orderId(lease)).carId);
        openFirstTime(lease);
        // The door state is read from the server's device record, which the app's commands change.
        assertEquals("open", car.device.doorState);
        assertTrue(idleUntil(() -> texts(lease).contains("租赁中")));
        lease.findViewById(R.id.leasedetailed_lockcarbg).performClick();
        assertTrue(idleUntil(() -> toast("锁门成功")));
        assertEquals("locked", car.device.doorState);
        // opened once already: the door opens from here
        lease.findViewById(R.id.leasedetailed_opendoorbg).performClick();
        assertTrue(idleUntil(() -> toast("开门成功")));
        assertEquals("open", car.device.doorState);
        lease.findViewById(R.id.leasedetailed_findcarbg).performClick();
        assertTrue(idleUntil(() -> toast("鸣笛成功，请注意寻找车辆")));
    }

    /** Opens the cancel screen of the booked order and waits for its four reasons. */
    private Act_CancelCause cancelScreen(Act_LeaseDetailed lease) {
        Act_CancelCause cause = click(lease.findViewById(R.id.leasedetailed_canclebg), Act_CancelCause.class);
        final ListView reasons = (ListView) cause.findViewById(R.id.cancelcause_listview);
        // The four reasons come from the adapter once it has loaded; positions 1 and 3 are used
        // below.
        assertTrue(idleUntil(() -> reasons.getAdapter().getCount() == 4));
        return cause;
    }

    @Test
    public void cancelReservation() {
        Act_LeaseDetailed lease = book();
        Act_CancelCause cause = cancelScreen(lease);
        ListView reasons = (ListView) cause.findViewById(R.id.cancelcause_listview);
        cause.findViewById(R.id.cancelcause_submitbtn).performClick();
        assertEquals("请选择取消订单原因", ShadowToast.getTextOfLatestToast());
        // The reason at position 1 is sent as its own text, which the server stores as
        // cancelCause.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        click(cause.findViewById(R.id.cancelcause_submitbtn), Act_Main.class);
        // Cancelling returns to Act_Main with a toast, and the order is cancelled on the server.
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(Model.CANCELLED, order(orderId(lease)).status);
        assertEquals("车辆位置太远", order(orderId(lease)).cancelCause);
    }

    @Test
    public void cancelReservationSendsTheTypedOtherReason() {
        Act_LeaseDetailed lease = book();
        Act_CancelCause cause = cancelScreen(lease);
        ListView reasons = (ListView) cause.findViewById(R.id.cancelcause_listview);
        // Position 3 takes free text: the typed text, not the row's label, is stored.
        reasons.performItemClick(reasons.getAdapter().getView(3, null, reasons), 3, 3);
        ((EditText) cause.findViewById(R.id.cancelcause_edittext)).setText("临时改乘高铁");
        click(cause.findViewById(R.id.cancelcause_submitbtn), Act_Main.class);
        assertEquals("临时改乘高铁", order(orderId(lease)).cancelCause);
    }

    @Test
    public void returnAndPayWithBalance() {
        Act_LeaseDetailed lease = book();
        Model.Device device = server.state().car(order(orderId(lease)).carId).device;
        device.lat = 34.7972; device.lng = 114.3076;   // left in Kaifeng, outside every return area
        Act_LeaseWaitPay pay = returnCar(lease);
        String id = orderId(pay);
        assertEquals(Model.UNPAID, order(id).status);
        assertTrue(texts(pay).contains("支付60.0元"));   // the lowest bill 10 + Kaifeng's off-site fee 50
        CheckBox balance = (CheckBox) pay.findViewById(R.id.waitpay_isusebalancepay);
        // With 200 in the wallet the balance covers the 60, so paying by balance is preselected.
        assertTrue(balance.isChecked());
        pay.findViewById(R.id.waitpay_paybtn).performClick();
        assertTrue(idleUntil(() -> texts(pay).contains("已支付")));
        assertEquals(Model.DONE, order(id).status);
        // 200 - 60 leaves 140.
        assertEquals(140, server.state().user("1001").wallet, 0.001);
        Act_SeeDetailed detail = click(pay.findViewById(R.id.paysuccess_switch_seedetailedbg), Act_SeeDetailed.class);
        assertTrue(idleUntil(() -> texts(detail).contains("余额")));
    }

    @Test
    public void balanceTooLowIsRefused() {
        Act_LeaseDetailed lease = book();
        // Lowered only after booking, since booking itself needs 10.0; the bill of 10 then exceeds
        // the 5 in the wallet.
        server.state().user("1001").wallet = 5;
        Act_LeaseWaitPay pay = returnCar(lease);
        CheckBox balance = (CheckBox) pay.findViewById(R.id.waitpay_isusebalancepay);
        // The balance is not preselected when it cannot cover the bill, and ticking it is refused
        // with a dialog.
        assertFalse(balance.isChecked());
        balance.performClick();
        assertFalse(balance.isChecked());
        assertTrue(texts(latestDialog()).contains("您的余额不足，请选择其他支付方式！"));
        // Nothing was charged.
        assertEquals(5, server.state().user("1001").wallet, 0.001);
    }

    @Test
    public void alipayAnswersUnpaid() {
        Act_LeaseWaitPay pay = returnCar(book());
        String id = orderId(pay);
        // With 200 in the wallet the box starts ticked; this click unticks it so the pay button
        // asks for a payment channel.
        pay.findViewById(R.id.waitpay_isusebalancepay).performClick();   // not from the balance
        pay.findViewById(R.id.waitpay_paybtn).performClick();
        Dialog payType = latestDialog();
        assertTrue(texts(payType).contains("支付宝支付"));
        payType.findViewById(R.id.alipay_bgbtn).performClick();
        // the real Alipay client answers at once without paying (here: its repeat guard, 5000)
        assertTrue(idleUntil(() -> toast("支付失败")));
        // The payment request reaches the server with channel alipay, yet the order stays unpaid
        // and the wallet untouched.
        assertEquals("alipay", Model.str(server.state().payments.get(0), "channel"));
        assertEquals(Model.UNPAID, order(id).status);
        assertEquals(200, server.state().user("1001").wallet, 0.001);
    }

    @Test
    public void weChatAnswersUnpaid() {
        Act_LeaseWaitPay pay = returnCar(book());
        pay.findViewById(R.id.waitpay_isusebalancepay).performClick();
        pay.findViewById(R.id.waitpay_paybtn).performClick();
        latestDialog().findViewById(R.id.weixinpay_bgbtn).performClick();
        // WeChat is not installed: nothing paid
        assertTrue(idleUntil(() -> server.state().payments.size() == 1 && toast("您没有微信客户端，暂无法进行微信支付。")));
        assertEquals("wxpay", Model.str(server.state().payments.get(0), "channel"));
        assertEquals(Model.UNPAID, order(orderId(pay)).status);
        assertTrue(texts(pay).contains("待支付"));
    }

    /** The bill's coupon row -> the order's coupons -> the first one, handed back to the bill. */
    private void chooseFirstCoupon(Act_LeaseWaitPay pay) {
        pay.findViewById(R.id.waitpay_couponbg).performClick();
        // The coupon row starts its list for a result; the test launches that recorded intent
        // itself.
        Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        Act_OrderCouponList coupons = (Act_OrderCouponList) launch(asked);
        final ListView list = (ListView) coupons.findViewById(R.id.ordercoupon_listview);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() > 0));
        // Tapping the first coupon finishes the list with a result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(coupons.isFinishing());
        // The result is delivered against the same intent, so the bill screen matches it to its
        // request.
        shadowOf(pay).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    @Test
    public void couponBringsTheBillWithinTheBalance() {
        server.state().coupons.get(0).amount = 5;   // 新用户优惠券 (401) takes 5 off the lowest bill of 10
        Act_LeaseDetailed lease = book();
        // Lowered only after booking, since booking needs 10.0 in the wallet.
        server.state().user("1001").wallet = 5;
        Act_LeaseWaitPay pay = returnCar(lease);
        chooseFirstCoupon(pay);
        // A bill of 10 minus the coupon's 5 leaves 5.0 to pay.
        assertTrue(idleUntil(() -> texts(pay).contains("支付5.0元")));
        // the balance covers what is left to pay, though not the bill before the coupon
        CheckBox balance = (CheckBox) pay.findViewById(R.id.waitpay_isusebalancepay);
        balance.performClick();
        assertTrue(balance.isChecked());
        pay.findViewById(R.id.waitpay_paybtn).performClick();
        assertTrue(idleUntil(() -> texts(pay).contains("已支付")));
        // 5 - 5 leaves 0 in the wallet.
        assertEquals(0, server.state().user("1001").wallet, 0.001);
    }

    @Test
    public void couponCoversTheBill() {
        Model.Coupon gift = server.state().coupons.get(0);
        gift.amount = 10;   // 新用户优惠券 (401) now covers the lowest bill
        Act_LeaseWaitPay pay = returnCar(book());
        String id = orderId(pay);
        chooseFirstCoupon(pay);
        // 10 - 10 leaves 0.0; paying then marks the coupon used and charges nothing, so the wallet
        // keeps 200.
        assertTrue(idleUntil(() -> texts(pay).contains("支付0.0元")));
        pay.findViewById(R.id.waitpay_paybtn).performClick();
        assertTrue(idleUntil(() -> texts(pay).contains("已支付")));
        assertTrue(gift.used);
        assertEquals(200, server.state().user("1001").wallet, 0.001);
        assertEquals(Model.DONE, order(id).status);
    }

    @Test
    public void myTripsByStatus() {
        Act_LeaseDetailed lease = book();
        String booked = orderId(lease);
        // Act_Main is still open under the lease screen, so its trip button is used directly.
        Act_MyTour tours = click(find(Act_Main.class).findViewById(R.id.main_mytour), Act_MyTour.class);
        final ListView list = ((SwipeRefreshListView) tours.findViewById(R.id.myxingcheng_listview1)).getListView();
        assertTrue(idleUntil(() -> texts(tours).contains("预定中")));
        // Footer rows are not trips: the new booking plus the two seeded trips make 3.
        assertEquals(3, list.getCount() - list.getFooterViewsCount());
        // the newest first: the booked order opens its current-order screen
        assertEquals(booked, click(row(list, 0), Act_LeaseDetailed.class).getIntent().getStringExtra("orderId"));
        // the seeded trips: a cancelled one (no screen), then a finished one: its summary and bill
        Act_SeeMyTour seen = click(row(list, 2), Act_SeeMyTour.class);
        // Row 2 is the finished seeded trip.
        assertTrue(idleUntil(() -> texts(seen).contains("已完成")));
        Act_SeeDetailed detail = click(seen.findViewById(R.id.seemytour_seedetailedbg), Act_SeeDetailed.class);
        assertTrue(idleUntil(() -> texts(detail).contains("余额")));
    }

    @Test
    public void myTripsUnpaidOpensTheBill() {
        // The seeded order 20001 is made unpaid before the list loads.
        server.state().order("20001").status = Model.UNPAID;
        Act_MyTour tours = click(main().findViewById(R.id.main_mytour), Act_MyTour.class);
        final ListView list = ((SwipeRefreshListView) tours.findViewById(R.id.myxingcheng_listview1)).getListView();
        assertTrue(idleUntil(() -> texts(tours).contains("待支付")));
        // It is row 1, and its bill shows 20.0.
        Act_LeaseWaitPay pay = click(row(list, 1), Act_LeaseWaitPay.class);
        assertTrue(idleUntil(() -> texts(pay).contains("支付20.0元")));
    }

    @Test
    public void noTripsSaysSo() {
        // User 1002 has no trips on the server.
        Act_MyTour tours = click(mainAs("1002").findViewById(R.id.main_mytour), Act_MyTour.class);
        assertTrue(idleUntil(() -> texts(tours).contains("暂无数据")));
    }

    @Test
    public void returnOfAnEndedOrderReloadsIt() {
        Act_LeaseDetailed lease = book();
        openFirstTime(lease);
        assertTrue(idleUntil(() -> texts(lease).contains("租赁中")));
        Act_ConfirmReturnCar confirm = click(lease.findViewById(R.id.leasedetailed_canclebg), Act_ConfirmReturnCar.class);
        // Changing the status between opening the confirmation and confirming makes the server
        // refuse the return.
        order(orderId(lease)).status = Model.UNPAID;   // ended meanwhile (another device)
        Act_LeaseWaitPay pay = click(confirm.findViewById(R.id.confirm_returncar_btn), Act_LeaseWaitPay.class);
        assertEquals("订单不在用车中，无法还车", ShadowToast.getTextOfLatestToast());
        // Even so both screens finish and the bill opens, showing the order as unpaid.
        assertTrue(confirm.isFinishing() && lease.isFinishing());
        assertTrue(idleUntil(() -> texts(pay).contains("待支付")));
    }

    /** Clicks a row of the list as the user does. */
    private static View row(final ListView list, final int i) {
        // A throwaway view whose click performs the list's item click at position i, so it fits
        // the click(View, Class) helper; the id is passed equal to the position.
        return new View(list.getContext()) {
            @Override
            public boolean performClick() {
                // A fresh row view is inflated for the click, as the other item clicks in these
                // tests do.
                return list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        };
    }
}
