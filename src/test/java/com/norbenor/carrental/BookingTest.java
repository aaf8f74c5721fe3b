/*
 * Drives the app's booking, car lookup and car-reminder flows through its real screens under
 * Robolectric, against the server that AppTest starts for each test. The helpers build the usual
 * path: log in with the code the server last sent, tap a car's marker on the main map, open its
 * booking screen, and book with the reminder dialog's confirm. Each check looks at two sides: the
 * screens opened, counted from the size of started taken just before the action so that only newer
 * activities match, and the orders or reminders the server now holds in server.state().
 */
package com.norbenor.carrental;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbenor.carrental.bean.DictListEntity;
import com.norbenor.carrental.server.Model;
import com.norbenor.carrental.ui.activity.Act_CarBooking;
import com.norbenor.carrental.ui.activity.Act_CarGuaranteeMoney;
import com.norbenor.carrental.ui.activity.Act_CarQRCode_Scan;
import com.norbenor.carrental.ui.activity.Act_HasCarRemind;
import com.norbenor.carrental.ui.activity.Act_HasCarRemindCarList;
import com.norbenor.carrental.ui.activity.Act_HasCarRemindMapCar;
import com.norbenor.carrental.ui.activity.Act_HasCarRemindSearchPoi;
import com.norbenor.carrental.ui.activity.Act_Idauth_Scan;
import com.norbenor.carrental.ui.activity.Act_InputCarlpn;
import com.norbenor.carrental.ui.activity.Act_LeaseDetailed;
import com.norbenor.carrental.ui.activity.Act_Login;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_Recharge;
import com.norbenor.carrental.ui.activity.Act_RedPocketInfoMap;
import com.norbenor.carrental.utils.Constans;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bertsir.zbar.CameraPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Booking a car from the main map's car card, finding a car by its code or plate, car reminders. */
public class BookingTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    private Act_Main login(String mobile) {
        // The main screen is launched directly, not through the launcher, so the login screen is
        // reached from its login button; click fails unless a new Act_Login appears.
        Act_Main main = (Act_Main) launch(new Intent(app(), Act_Main.class));
        Act_Login login = click(main.findViewById(R.id.main_login), Act_Login.class);
        ((EditText) login.findViewById(R.id.fastlogin_etloginuser)).setText(mobile);
        // Asking for a code sends the request; waiting for the sent toast means the server has
        // answered, so lastCode can already return the code for this mobile.
        login.findViewById(R.id.fastlogin_tvloginpsdyanzheng).performClick();
        expectToast("验证码已发送");
        ((EditText) login.findViewById(R.id.fastlogin_etloginpsd)).setText(server.lastCode(mobile));
        login.findViewById(R.id.fastlogin_btnlogin).performClick();
        // A successful login closes the login screen; the main screen launched first stays under
        // it and is the one returned.
        assertTrue(idleUntil(login::isFinishing));
        return main;
    }

    /** Logs in (unless mobile is null), taps the car on the main map and its card's booking button. */
    private Act_CarBooking openBooking(String mobile, String lpn) {
        // A null mobile leaves the user logged out, which lets a test reach the booking screen's
        // guest checks.
        final Act_Main main = mobile == null ? (Act_Main) launch(new Intent(app(), Act_Main.class)) : login(mobile);
        final AMap map = ((MapView) main.findViewById(R.id.main_mapview)).getMap();
        // Markers appear only after the cars have loaded over the network, so wait until one
        // carries this plate as its title; marker returns null until then.
        assertTrue(idleUntil(() -> marker(map, lpn) != null));
        // The marker tap must report itself handled; the car card it fills holds the booking
        // button clicked next.
        assertTrue(map.performMarkerClick(marker(map, lpn)));
        return click(main.findViewById(R.id.main_card_book), Act_CarBooking.class);
    }

    /**
     * Linear search of the map's markers by title, with the plate used as the title; null when
     * none matches, which the waits above rely on.
     */
    private static Marker marker(AMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    /** Taps "book now" and confirms in the reminder dialog. */
    private void bookNow(Act_CarBooking booking) {
        // The reminder dialog is expected to be showing as soon as the click returns; if none was
        // shown, remindDialog gives null and the next line throws.
        booking.findViewById(R.id.carBooking_atOnceBookingBtn).performClick();
        Dialog confirm = remindDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.remind_tvconfirm).performClick();
    }

    /**
     * after is the size of started taken before the action, so an older instance of the same class
     * never satisfies the wait.
     */
    private <T extends Activity> boolean opens(final Class<T> next, int after) {
        return idleUntil(() -> newest(next, after) != null);
    }

    /**
     * The text must equal the latest toast exactly; on failure the message shows what the latest
     * toast actually was.
     */
    private void expectToast(final String text) {
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The newest reminder (confirm before booking) dialog shown. */
    private static Dialog remindDialog() {
        // Walks the shown dialogs in order and keeps the last RemindDialog, so booking dialogs
        // shown after it do not hide it.
        Dialog last = null;
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.norbenor.carrental.ui.dialog.RemindDialog) last = d;
        }
        return last;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ 1. booking

    @Test
    public void bookingFromTheCarCardOpensTheLeaseDetail() {
        // The plate doubles as the marker title, so this car is found on the map by its plate.
        Act_CarBooking booking = openBooking("13800000001", "豫AD10101");
        assertTrue(visibleTexts(booking.getWindow().getDecorView()).contains("豫AD10101"));
        // The package list is filled only after its request returns, hence the wait instead of a
        // direct check.
        assertTrue(idleUntil(() -> visibleTexts(booking.findViewById(R.id.carBooking_pkgListView)).contains("3小时套餐")));
        // Recorded after the booking screen exists, so only the lease detail opened by booking
        // counts.
        int before = started.size();
        bookNow(booking);
        assertTrue(opens(Act_LeaseDetailed.class, before));
        // The server's open order for user 1001 proves the booking reached it; the lease detail
        // screen must carry that order's id in its orderId extra.
        Model.Order order = server.state().openOrder("1001");
        assertNotNull(order);
        assertEquals(101, order.carId);
        assertEquals(order.orderId, newest(Act_LeaseDetailed.class, before).getIntent().getStringExtra("orderId"));
        // On success the booking screen closes itself, leaving the lease detail in its place.
        assertTrue(booking.isFinishing());
    }

    // ------------------------------------------------------------------ 1. booking: the checks and the server's refusals

    @Test
    public void theScreenChecksLoginLicenceAndDepositBeforeBooking() {
        // The toast is read right after the click without idling, so each refusal here comes from
        // the screen's own checks, not from a server round trip.
        Act_CarBooking booking = openBooking(null, "豫AD10101");   // not logged in
        int before = started.size();
        booking.findViewById(R.id.carBooking_atOnceBookingBtn).performClick();
        assertEquals("亲,请您先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(opens(Act_Login.class, before));

        // Each openBooking launches a fresh main screen; the earlier ones stay in started and are
        // torn down after the test.
        booking = openBooking("13800000003", "豫AD10101");   // licence not uploaded
        before = started.size();
        booking.findViewById(R.id.carBooking_atOnceBookingBtn).performClick();
        assertEquals("亲,请您先完善您的认证资料！", ShadowToast.getTextOfLatestToast());
        assertTrue(opens(Act_Idauth_Scan.class, before));

        // No before is taken because this case opens no screen; the toast alone is checked.
        booking = openBooking("13800000004", "豫AD10101");   // licence under review
        booking.findViewById(R.id.carBooking_atOnceBookingBtn).performClick();
        assertEquals("亲,您的认证资料正在审核中,暂不能用车！", ShadowToast.getTextOfLatestToast());

        booking = openBooking("13800000002", "豫AD10101");   // no deposit
        before = started.size();
        booking.findViewById(R.id.carBooking_atOnceBookingBtn).performClick();
        assertEquals("亲,您没有可用保证金,请先缴纳保证金！", ShadowToast.getTextOfLatestToast());
        assertTrue(opens(Act_CarGuaranteeMoney.class, before));
        // The refusal happened before any request, so the server holds no order for this user.
        assertEquals(null, server.state().openOrder("1002"));
    }

    /** The user's state changed on the server after the app loaded it: the server refuses and the screen sends the user on. */
    @Test
    public void theServersRefusalsSendTheUserOn() {
        // Each call first lets the user pass every local check, then changes the server's user, so
        // only the server's answer can stop the booking.
        refusedBy(u -> u.authLicense.status = 100, "请先完成实名认证", Act_Idauth_Scan.class);   // 1003
        refusedBy(u -> u.authLicense.status = 101, "您的认证资料正在审核中，暂不能用车", Act_Idauth_Scan.class);   // 1005
        refusedBy(u -> u.deposit = 0, "您没有可用保证金，请先缴纳保证金", Act_CarGuaranteeMoney.class);   // 5011
        // None of the three refused attempts may leave an order behind.
        assertEquals(null, server.state().openOrder("1001"));
    }

    /**
     * The user is set to a passing state (status 199, deposit 1000) before the booking screen
     * loads it, and changed only after, so the screen still believes the booking may go ahead.
     */
    private void refusedBy(java.util.function.Consumer<Model.User> change, String message, Class<? extends Activity> next) {
        Model.User u = server.state().user("1001");
        u.authLicense.status = 199;
        u.deposit = 1000;
        Act_CarBooking booking = openBooking("13800000001", "豫AD10101");
        change.accept(u);
        int before = started.size();
        bookNow(booking);
        // The toast carries the server's message, and the user is then sent to the screen that can
        // fix the cause.
        expectToast(message);
        assertTrue(opens(next, before));
    }

    @Test
    public void aBalanceTooLowOffersTheRecharge() {
        // With a wallet of 2 and a start price of 10, the dialog asks for a recharge instead of
        // booking.
        Act_CarBooking booking = openBooking("13800000005", "豫AD10101");   // wallet 2, the car starts at 10
        bookNow(booking);
        assertTrue(idleUntil(() -> visibleTexts(latestDialog().getWindow().getDecorView()).contains("去充值")));
        // The shortfall is shown as the car's 10 formatted with one decimal, 10.0.
        assertTrue(visibleTexts(latestDialog().getWindow().getDecorView()).contains("您的余额不足10.0元，请先充值"));
        int before = started.size();
        latestDialog().findViewById(R.id.bookingdialog_confirm).performClick();
        assertTrue(opens(Act_Recharge.class, before));
        // The recharge screen is told, through rechargeEntryFlag, which entry opened it; the
        // booking screen passes 2.
        assertEquals(2, newest(Act_Recharge.class, before).getIntent().getIntExtra("rechargeEntryFlag", 0));
        assertEquals(null, server.state().openOrder("1005"));
    }

    @Test
    public void aRedPacketCarShowsItsTermsBeforeBooking() {
        // This plate is the car carrying a red packet, so its booking screen shows the red packet
        // button.
        Act_CarBooking booking = openBooking("13800000001", "豫AD10303");
        assertEquals(View.VISIBLE, booking.findViewById(R.id.carBooking_redPocketBtn).getVisibility());
        // its red packet button opens the red packet map
        int before = started.size();
        booking.findViewById(R.id.carBooking_redPocketBtn).performClick();
        assertTrue(opens(Act_RedPocketInfoMap.class, before));
        final Act_RedPocketInfoMap terms = newest(Act_RedPocketInfoMap.class, before);
        // The terms load over the network, so the price text is waited for before the fixed return
        // place is read.
        assertTrue(idleUntil(() -> text(terms, R.id.redpocketinfo_redPocPrice).contains("5.00元")));
        assertEquals("2.还车地：郑州东站P2停车场", text(terms, R.id.redpocketinfo_backCarPlace));
        // The return area is drawn as a polygon on the terms map once its data arrives.
        assertTrue(idleUntil(() -> !((MapView) terms.findViewById(R.id.redpocketInfoMap_mapView)).getMap().getPolygons().isEmpty()));   // the return area
        // booking shows the terms, then the confirmation
        booking.findViewById(R.id.carBooking_atOnceBookingBtn).performClick();
        // For a red packet car, booking first shows a terms dialog; only its confirm leads to the
        // usual reminder dialog.
        assertTrue(idleUntil(() -> visibleTexts(latestDialog().getWindow().getDecorView()).contains("确认预订")));
        latestDialog().findViewById(R.id.bookingdialog_confirm).performClick();
        // Taken before the reminder is confirmed, so the lease detail it opens is the only newer
        // one.
        before = started.size();
        remindDialog().findViewById(R.id.remind_tvconfirm).performClick();
        assertTrue(opens(Act_LeaseDetailed.class, before));
        // The server records the order as a red packet order (isRedBag 1).
        assertEquals(1, server.state().openOrder("1001").isRedBag);
    }

    @Test
    public void turningOffTheNoDeductibleCoverAsksFirst() {
        // The no-deductible cover starts checked.
        Act_CarBooking booking = openBooking("13800000001", "豫AD10101");
        android.widget.CheckBox cover = (android.widget.CheckBox) booking.findViewById(R.id.carBooking_noCompensateCheckbox);
        assertTrue(cover.isChecked());
        booking.findViewById(R.id.carBooking_noCompensateBtn).performClick();
        // Cancelling the question keeps the cover; only confirming it turns the cover off.
        latestDialog().findViewById(R.id.bookingdialog_cancel).performClick();   // keep it
        assertTrue(cover.isChecked());
        booking.findViewById(R.id.carBooking_noCompensateBtn).performClick();
        latestDialog().findViewById(R.id.bookingdialog_confirm).performClick();
        assertTrue(!cover.isChecked());
        bookNow(booking);
        assertTrue(idleUntil(() -> server.state().openOrder("1001") != null));
        // The unchecked cover reaches the server as noDeductibles 0.
        assertEquals(0, server.state().openOrder("1001").noDeductibles);
    }

    @Test
    public void aPackageAndItsCountAreBooked() {
        // A package tip popup shows as the screen opens; the wait makes sure it is up before the
        // back press.
        final Act_CarBooking booking = openBooking("13800000001", "豫AD10101");
        // the package tip: the first back press only closes it
        assertTrue(idleUntil(() -> org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow() != null
                && org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().isShowing()));
        // With the tip showing, back only closes the tip and the screen stays open.
        booking.onBackPressed();
        assertTrue(!booking.isFinishing());
        final android.widget.ListView pkgs = (android.widget.ListView) booking.findViewById(R.id.carBooking_pkgListView);
        // Position 2 is the day package; performItemClick works without a row view.
        pkgs.performItemClick(null, 2, 0);   // 日租套餐, its cover adds up per piece
        // The plus button shows only on the selected row once the list has laid it out again, so
        // the row is looked up after the wait.
        assertTrue(idleUntil(() -> pkgs.getChildAt(2) != null && pkgs.getChildAt(2).findViewById(R.id.carBookingPkg_plusBtn).isShown()));
        pkgs.getChildAt(2).findViewById(R.id.carBookingPkg_plusBtn).performClick();
        // One tap on plus raises the count from 1 to 2 (the server's pkgNum confirms it), and the
        // cover reads 20.00, so 10.00 for each piece.
        assertEquals("不计免赔(20.00元)", text(booking, R.id.carBooking_noCompensateText));
        bookNow(booking);
        assertTrue(idleUntil(() -> server.state().openOrder("1001") != null));
        assertEquals(2, server.state().openOrder("1001").pkgId);
        assertEquals(2, server.state().openOrder("1001").pkgNum);
    }

    // ------------------------------------------------------------------ 3. find a car by its code or plate

    /** What the camera sees: the code in a 300 x 300 NV21 frame. */
    private static byte[] frame(String text) throws Exception {
        // The code is drawn to fill a 300 x 300 matrix, the same size as the camera frame.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 keeps width x height luma bytes followed by half as many interleaved chroma bytes:
        // 300 x 300 x 3 / 2 = 135000 bytes, of which the first 90000 are luma.
        byte[] nv21 = new byte[300 * 300 * 3 / 2];
        // 128 is the neutral chroma value, so the area after the luma holds a colourless image;
        // the luma part is overwritten below.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 300; y++) {
            // Row y, column x: a dark module becomes luma 0 and a light one 255.
            for (int x = 0; x < 300; x++) nv21[y * 300 + x] = (byte) (m.get(x, y) ? 0 : 255);
        }
        return nv21;
    }

    private Act_CarQRCode_Scan openScan() {
        // Static fields persist from test to test, so the prefixes are cleared here; otherwise the
        // wait below would pass on an older test's value.
        Constans.PLATEPREFIXES = null;
        Act_Main main = login("13800000001");
        Act_CarQRCode_Scan scan = click(main.findViewById(R.id.main_scan), Act_CarQRCode_Scan.class);
        assertTrue(idleUntil(() -> Constans.PLATEPREFIXES != null));   // fetched ahead for the plate screen
        return scan;
    }

    @Test
    public void scanningTheCarsCodeShowsItOnTheMainMap() throws Exception {
        Act_CarQRCode_Scan scan = openScan();
        int before = started.size();
        CameraPreview camera = (CameraPreview) scan.findViewById(R.id.zbar_CameraPreview);
        // The code names the app's package and the car's cjh; the frame is accepted and the main
        // screen opens on that car, plate 豫AD10202.
        assertTrue(camera.onPreviewFrame(frame("https://a.app.qq.com/o/simple.jsp?pkgname=com.norbenor.carrental&cjh=LVVDB11B0HD000202"), 300, 300));
        assertTrue(opens(Act_Main.class, before));
        Act_Main main = newest(Act_Main.class, before);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_carcard).getVisibility());
        assertEquals("豫AD10202", text(main, R.id.main_card_lpn));
    }

    @Test
    public void aCodeThatIsNotTheAppsIsRefused() throws Exception {
        Act_CarQRCode_Scan scan = openScan();
        int before = started.size();
        CameraPreview camera = (CameraPreview) scan.findViewById(R.id.zbar_CameraPreview);
        // Same car, but the code names another package, so the app refuses it with a format error
        // dialog.
        assertTrue(camera.onPreviewFrame(frame("https://a.app.qq.com/o/simple.jsp?pkgname=com.other.app&cjh=LVVDB11B0HD000202"), 300, 300));
        assertTrue(idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && visibleTexts(latestDialog().getWindow().getDecorView()).contains("二维码格式有误")));
        // its button starts scanning again: the next frame is read
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        byte[] again = frame("https://a.app.qq.com/o/simple.jsp?pkgname=com.other.app&cjh=LVVDB11B0HD000202");
        // The frame is fed again until the preview accepts it, since scanning resumes only after
        // the looper has run.
        assertTrue(idleUntil(() -> camera.onPreviewFrame(again, 300, 300)));
        // The refused code never opened a main screen.
        assertEquals(null, newest(Act_Main.class, before));
    }

    @Test
    public void typingThePlateShowsTheCarOnTheMainMap() {
        Act_CarQRCode_Scan scan = openScan();
        Act_InputCarlpn input = click(scan.findViewById(R.id.carqrcodescan_viewfinder_openInputLpnBtn), Act_InputCarlpn.class);
        // the prefix popup lists the prefixes of /dict/list lpnPre; pick 豫A
        input.findViewById(R.id.inputcarlpn_carlpnSelectedBtn).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        android.widget.ListView list = (android.widget.ListView) popup.getContentView().findViewById(R.id.inputcarlpn_popupView_listView);
        assertEquals("豫B", ((DictListEntity.Data.DictEntity) list.getAdapter().getItem(1)).getName());
        // Row 1 is 豫B, so row 0 is the pick that yields 豫A.
        list.performItemClick(null, 0, 0);
        assertEquals("豫A", text(input, R.id.inputcarlpn_carlpnSelectedText));
        EditText plate = (EditText) input.findViewById(R.id.sdk2_pwd_edit_simple);
        // Four characters are refused with a toast; six are accepted, and 豫A plus d10101 finds the
        // car shown as 豫AD10101.
        plate.setText("d101");
        input.findViewById(R.id.inputcarlpn_sureBtn).performClick();
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        plate.setText("d10101");
        int before = started.size();
        input.findViewById(R.id.inputcarlpn_sureBtn).performClick();
        assertTrue(opens(Act_Main.class, before));
        assertEquals("豫AD10101", text(newest(Act_Main.class, before), R.id.main_card_lpn));
    }

    @Test
    public void anUnknownPlateIsRefusedAndClosesTheScanScreens() {
        Act_CarQRCode_Scan scan = openScan();
        Act_InputCarlpn input = click(scan.findViewById(R.id.carqrcodescan_viewfinder_openInputLpnBtn), Act_InputCarlpn.class);
        ((EditText) input.findViewById(R.id.sdk2_pwd_edit_simple)).setText("X99999");
        input.findViewById(R.id.inputcarlpn_sureBtn).performClick();
        expectToast("未找到该车辆");
        assertTrue(input.isFinishing());
        assertTrue(idleUntil(scan::isFinishing));
    }

    // ------------------------------------------------------------------ 4. car reminders

    private static void pick(Dialog picker, String wheel, int value) {
        ((android.widget.NumberPicker) picker.getWindow().getDecorView().findViewWithTag(wheel)).setValue(value);
        // The wheel is found by its tag and set, then submit is pressed, so a single call sets one
        // wheel; other wheels must be set beforehand, as the hour is below.
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
    }

    private Act_HasCarRemind openNewReminder() {
        // Cleared so that the wait below sees this test's config load rather than an older test's.
        Constans.appConfig = null;
        Act_Main main = login("13800000001");
        final Act_HasCarRemind remind = click(main.findViewById(R.id.main_hascarremind), Act_HasCarRemind.class);
        // the form is filled once the reminder options have loaded
        assertTrue(idleUntil(() -> Constans.appConfig != null));
        // A condition that is always true runs exactly one more pass of the main looper, so work
        // posted after the config load finishes before the button text is read.
        idleUntil(() -> true);
        assertEquals("提交", text(remind, R.id.hascarRemind_submitBtn));
        return remind;
    }

    @Test
    public void settingAReminderChecksTheFormAndSavesIt() {
        final Act_HasCarRemind remind = openNewReminder();
        // the config's defaults
        assertEquals("1000米", text(remind, R.id.hascarRemind_remindDistance_secText));
        remind.findViewById(R.id.hascarRemind_submitBtn).performClick();
        assertEquals("请选择用车时间", ShadowToast.getTextOfLatestToast());

        remind.findViewById(R.id.hascarRemind_useCarTime_selectTimeBtn).performClick();
        Dialog time = latestDialog();
        ((android.widget.NumberPicker) time.getWindow().getDecorView().findViewWithTag("hour")).setValue(8);
        pick(time, "min", 30);
        // Hour 8 and minute 30 are shown zero-padded as 08:30.
        assertEquals("08:30", text(remind, R.id.hascarRemind_useCarTime_selectTimeText));
        ((android.widget.RadioButton) remind.findViewById(R.id.hascarRemind_useCarTime_tomorrow)).setChecked(true);
        remind.findViewById(R.id.hascarRemind_submitBtn).performClick();
        // A time is set but no place, so the place check refuses next.
        assertEquals("请选择用车位置", ShadowToast.getTextOfLatestToast());

        Act_HasCarRemindSearchPoi search = click(remind.findViewById(R.id.hascarRemind_useCarLocation_selectBtn), Act_HasCarRemindSearchPoi.class);
        ((EditText) search.findViewById(R.id.searchpoi_searchedit)).setText("高新区管委会");
        final android.widget.ListView places = (android.widget.ListView) search.findViewById(R.id.searchpoi_listview);
        // Search results arrive later; the first row's view is built afresh (no convertView) to
        // read its texts.
        assertTrue(idleUntil(() -> places.getAdapter().getCount() > 0
                && visibleTexts(places.getAdapter().getView(0, null, places)).toString().contains("高新区管委会")));
        places.performItemClick(null, 0, 0);
        // Picking a place closes the search screen, and the form shows the place with the city in
        // front.
        assertTrue(search.isFinishing());
        assertTrue(idleUntil(() -> "郑州高新区管委会".equals(text(remind, R.id.hascarRemind_useCarLocation_secText))));

        remind.findViewById(R.id.hascarRemind_remindDistance_selectBtn).performClick();
        // Wheel value 2 gives 2000米 here.
        pick(latestDialog(), "options1", 2);
        assertEquals("2000米", text(remind, R.id.hascarRemind_remindDistance_secText));

        remind.findViewById(R.id.hascarRemind_submitBtn).performClick();
        expectToast("有车提醒设置成功");
        assertTrue(remind.isFinishing());
        // The server keeps reminders by user id; the chosen tomorrow date comes before the time,
        // which is followed by seconds.
        com.google.gson.JsonObject alarm = server.state().alarms.get("1001");
        assertEquals(2000, alarm.get("alarmDistance").getAsInt());
        assertEquals("郑州高新区管委会", alarm.get("useCarAddressName").getAsString());
        assertTrue(alarm.get("useCarTime").getAsString().contains(" 08:30:"));
        // The form has no automatic booking set, so autoOrder reaches the server as 0.
        assertEquals(0, alarm.get("autoOrder").getAsInt());
    }

    @Test
    public void aReminderHitPushOpensTheMatchingCars() {
        login("13800000001");
        // the system's task list (Robolectric keeps none of its own): the main screen runs, on top
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        // The app's receiver is told that the main screen is both the base and the top of the
        // running task.
        task.baseActivity = task.topActivity = new android.content.ComponentName(app(), Act_Main.class);
        org.robolectric.Shadows.shadowOf(app().getSystemService(android.app.ActivityManager.class)).setTasks(java.util.Collections.singletonList(task));
        int before = started.size();
        // the push service hands the app a car-reminder hit
        app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"bussType\":\"USE_CAR_ALARM\"}"));
        assertTrue(opens(Act_HasCarRemindCarList.class, before));
    }

    /** With a reminder set, the main screen's entry lists the matching cars; one is booked from its map. */
    @Test
    public void theReminderCarsCanBeBookedAndTheReminderViewedAndCancelled() {
        final Act_HasCarRemind remind = openNewReminder();
        remind.findViewById(R.id.hascarRemind_useCarTime_selectTimeBtn).performClick();
        // Only the minute is picked; the form accepts whatever hour the wheel already had.
        pick(latestDialog(), "min", 0);
        Act_HasCarRemindSearchPoi search = click(remind.findViewById(R.id.hascarRemind_useCarLocation_selectBtn), Act_HasCarRemindSearchPoi.class);
        ((EditText) search.findViewById(R.id.searchpoi_searchedit)).setText("高新区管委会");
        final android.widget.ListView places = (android.widget.ListView) search.findViewById(R.id.searchpoi_listview);
        assertTrue(idleUntil(() -> places.getAdapter().getCount() > 0
                && visibleTexts(places.getAdapter().getView(0, null, places)).toString().contains("高新区管委会")));
        places.performItemClick(null, 0, 0);
        assertTrue(idleUntil(() -> "郑州高新区管委会".equals(text(remind, R.id.hascarRemind_useCarLocation_secText))));
        remind.findViewById(R.id.hascarRemind_submitBtn).performClick();
        expectToast("有车提醒设置成功");

        // The main screen from the login is still alive under the closed reminder screen, and its
        // reminder entry now opens the car list.
        Act_Main main = find(Act_Main.class);
        final Act_HasCarRemindCarList list = click(main.findViewById(R.id.main_hascarremind), Act_HasCarRemindCarList.class);
        final android.widget.ListView cars = ((com.norbenor.carrental.utils.SwipeRefreshListView) list.findViewById(R.id.hasCarRemind_carList_listview)).getListView();
        // within 1000 m of the place and 50 km of range: 101, 102, 103 (104 has 40 km)
        assertTrue(idleUntil(() -> cars.getAdapter().getCount() >= 3 + 1));
        int before = started.size();
        cars.performItemClick(null, 1, 0);
        assertTrue(opens(Act_HasCarRemindMapCar.class, before));
        Act_HasCarRemindMapCar mapCar = newest(Act_HasCarRemindMapCar.class, before);
        // the walk to the car: its distance and the time in whole minutes
        assertTrue(text(mapCar, R.id.infoshow_top_CalculationText).matches("距离[0-9.]+(米|公里)，步行约\\d+分钟"));
        // The fee estimate opens from the car's map screen; that screen stays alive, so its
        // booking button is clicked next.
        click(mapCar.findViewById(R.id.carInfoMapShow_feeExpectedBtn), com.norbenor.carrental.ui.activity.Act_FeeExpected.class);
        Act_CarBooking booking = click(mapCar.findViewById(R.id.carInfoMapShow_bookingBtn), Act_CarBooking.class);
        // The booking screen shows the same plate as the car the map showed.
        assertEquals(text(booking, R.id.carBooking_carLicensePlate), text(mapCar, R.id.carInfoMapShow_carLicensePlate));

        // the list's "查看设置" shows the reminder read-only; its button cancels it and closes the list
        final Act_HasCarRemind view = click(list.findViewById(R.id.top_title_right), Act_HasCarRemind.class);
        assertTrue(idleUntil(() -> "取消".equals(text(view, R.id.hascarRemind_submitBtn))));
        assertEquals("郑州高新区管委会", text(view, R.id.hascarRemind_useCarLocation_secText));
        // The place cannot be changed in this read-only view.
        assertTrue(!view.findViewById(R.id.hascarRemind_useCarLocation_selectBtn).isEnabled());
        view.findViewById(R.id.hascarRemind_submitBtn).performClick();
        expectToast("有车提醒已取消");
        assertTrue(view.isFinishing());
        assertTrue(idleUntil(list::isFinishing));
        // Cancelling deletes the reminder on the server and also closes the car list.
        assertEquals(null, server.state().alarms.get("1001"));
    }
}
