/*
 * Drives the fee-related screens under Robolectric against the in-process test server: traffic
 * violations, outstanding extra fees and their history, and parking-fee reimbursement claims. It
 * also covers the charging-station map, the charger QR scan and the parking-space lock. Screens
 * are reached from the main activity by click, or launched directly with the extra they read. Each
 * test checks visible texts, toasts or the server's recorded payments. The server state is shared,
 * and tests edit it inside a block synchronized on it before opening the screen that reads it. QR
 * scans are fed a generated picture through the gallery result path instead of a camera frame.
 */
package com.norbenor.carrental;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps.MapView;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.norbenor.carrental.qr_code.MipcaActivityCapture;
import com.norbenor.carrental.server.Model;
import com.norbenor.carrental.ui.activity.Act_BackArea_Detailed;
import com.norbenor.carrental.ui.activity.Act_ChargeQRCode_Scan;
import com.norbenor.carrental.ui.activity.Act_Charge_Result;
import com.norbenor.carrental.ui.activity.Act_Chargepile_Map;
import com.norbenor.carrental.ui.activity.Act_DrivingLicense;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_Parking_Lock_Controll;
import com.norbenor.carrental.ui.activity.Act_PeccancyDisposeDetail;
import com.norbenor.carrental.ui.activity.Act_PeccancyList;
import com.norbenor.carrental.ui.activity.Act_Reimburse_Parkingfee;
import com.norbenor.carrental.ui.activity.Act_WaitPayCost;
import com.norbenor.carrental.utils.AccountManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Violations, extra fees, parking-fee claims, charging, charger scan, parking-space lock. */
public class FeesTest extends AppTest {

    private boolean shows(Activity a, String text) {
        // Reads every visible text in the window, evaluated as an idleUntil condition rather than
        // once.
        return idleUntil(() -> visibleTexts(a.getWindow().getDecorView()).contains(text));
    }

    private boolean toastShown(String text) {
        // Matches only the latest toast; with none yet the comparison is false.
        return idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ violations

    /** No list leads to the detail (the second version's list is missing): it is opened with its extra. */
    private Act_PeccancyDisposeDetail violation(String violId) {
        // Logs in as 1001 first, then launches the screen with the violation id as its "violId"
        // extra.
        loginAs("1001");
        return (Act_PeccancyDisposeDetail) launch(new Intent(app(), Act_PeccancyDisposeDetail.class).putExtra("violId", violId));
    }

    @Test
    public void violationPayAnswersUnpaid() {
        Act_PeccancyDisposeDetail detail = violation("702");
        assertTrue(shows(detail, "立即支付"));
        // Violation 702 shows a 30.0 handling fee.
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("30.0元"));
        // On this screen the button with the customer-service id is the one that opens the pay
        // dialog.
        detail.findViewById(R.id.peccancy_dispose_CustomerSserviceBtn).performClick();
        latestDialog().findViewById(R.id.myradiogroup_aliPay).performClick();
        assertTrue(toastShown("支付失败"));
        // Reads the first recorded payment, so this relies on the failed attempt being the only
        // one so far.
        assertEquals(30.0, server.state().payments.get(0).get("amount").getAsDouble(), 0.001);   // the handling fee, not the fine
        assertFalse(detail.isFinishing());
    }

    @Test
    public void violationWechatPayNotInstalled() {
        Act_PeccancyDisposeDetail detail = violation("702");
        assertTrue(shows(detail, "立即支付"));
        detail.findViewById(R.id.peccancy_dispose_CustomerSserviceBtn).performClick();
        latestDialog().findViewById(R.id.myradiogroup_wxPay).performClick();
        assertTrue(toastShown("您没有微信客户端，暂无法进行微信支付。"));
    }

    @Test
    public void violationShowsDrivingLicense() {
        // Violation 701 is the self-handling case. The top-right title button opens the license
        // screen, whose intent carries the vehicle's front-page image URL.
        Act_PeccancyDisposeDetail detail = violation("701");
        assertTrue(shows(detail, "自行处理违章"));
        Act_DrivingLicense license = click(detail.findViewById(R.id.top_title_right), Act_DrivingLicense.class);
        assertEquals("http://203.0.113.10/img/vehicle_701_a.png", license.getIntent().getStringExtra("positivePageImgUrl"));
        assertTrue(shows(license, "车辆行驶证"));
    }

    @Test
    public void unknownViolationRefused() {
        // The returned screen is not needed: the refusal shows only as a toast.
        violation("799");
        assertTrue(toastShown("违章记录不存在"));
    }

    // ------------------------------------------------------------------ extra fees

    private Act_WaitPayCost waitPayCost(String userId) {
        return click(mainAs(userId).findViewById(R.id.main_waitpaycost), Act_WaitPayCost.class);
    }

    @Test
    public void extraFeesPayAllAnswersUnpaid() {
        Act_WaitPayCost fees = waitPayCost("1001");
        assertTrue(shows(fees, "车辆清洁费"));
        assertTrue(visibleTexts(fees.getWindow().getDecorView()).contains("20.00元"));
        // Here the pay method is chosen on the screen itself, not in a dialog, and it must be set
        // before the pay button is pressed. The same screen is then retried with WeChat.
        fees.findViewById(R.id.myradiogroup_aliPay).performClick();
        fees.findViewById(R.id.waitpaycost_paybtn).performClick();
        assertTrue(toastShown("支付失败"));
        fees.findViewById(R.id.myradiogroup_wxPay).performClick();
        fees.findViewById(R.id.waitpaycost_paybtn).performClick();
        assertTrue(toastShown("您没有微信客户端，暂无法进行微信支付。"));
        // Both failures leave the fee screen open.
        assertFalse(fees.isFinishing());
    }

    @Test
    public void extraFeesHistory() {
        Act_WaitPayCost fees = waitPayCost("1001");
        assertTrue(shows(fees, "车辆清洁费"));
        // The top-right button switches the screen to its history list.
        fees.findViewById(R.id.top_title_right).performClick();
        android.widget.ListView history = ((com.norbenor.carrental.utils.SwipeRefreshListView) fees.findViewById(R.id.waitpaycost_history_listView)).getListView();
        // Waits for at least two rows and reads the second, built fresh from the adapter.
        assertTrue(idleUntil(() -> history.getAdapter().getCount() > 1));
        assertTrue(visibleTexts(history.getAdapter().getView(1, null, history)).contains("异地还车费"));
    }

    @Test
    public void noExtraFeesShowsEmpty() {
        Act_WaitPayCost fees = waitPayCost("1002");
        // User 1002 has no extra fees, so the empty view shows and the fee background is hidden.
        assertTrue(idleUntil(() -> fees.findViewById(R.id.list_emptyview).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, fees.findViewById(R.id.waitpaycost_bg).getVisibility());
    }

    // ------------------------------------------------------------------ parking-fee claim

    private Act_Reimburse_Parkingfee claim(long endedAgoMs) {
        synchronized (server.state()) {
            // Moves order 20001's end time back by endedAgoMs from now; 3600000 ms, for example,
            // means the trip ended one hour ago.
            server.state().order("20001").endMs = System.currentTimeMillis() - endedAgoMs;
        }
        loginAs("1001");
        // nothing in the tree opens the claim (README): started with the finished trip's order id, as its parent would
        return (Act_Reimburse_Parkingfee) launch(new Intent(app(), Act_Reimburse_Parkingfee.class).putExtra("orderId", "20001"));
    }

    /** The receipt photo a user picks in the gallery: a small picture file. */
    private android.net.Uri receiptPhoto() throws Exception {
        // Writes a 40x30 white PNG to the cache dir and returns it as a file URI; the picker's
        // result then holds one picture.
        java.io.File file = new java.io.File(app().getCacheDir(), "receipt.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.WHITE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(file);
    }

    @Test
    public void parkingFeeClaimWithReceipt() throws Exception {
        Act_Reimburse_Parkingfee screen = claim(3600000L);
        // One hour since the trip ended is inside the seven-day window, so the upload hint shows.
        assertTrue(shows(screen, "结束订单7天之内可上传"));
        android.widget.GridView grid = screen.findViewById(R.id.reimburse_parkfee_gridView);
        // Cell 0 of the grid is built from the adapter and its add control is clicked, which opens
        // the photo-source dialog.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic_grid_add).performClick();
        latestDialog().findViewById(R.id.frompicturebtn).performClick();
        assertTrue(waitFor(ImageGridActivity.class));
        ImageGridActivity picker = find(ImageGridActivity.class);
        // The picker's next started-for-result intent is the gallery request. Answering it with
        // the receipt URI makes the picker hand back its selection and finish.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(receiptPhoto()));
        assertTrue(picker.isFinishing());
        // The picker's result code and data are forwarded by hand to the claim screen, as the
        // framework would do when the picker finishes; the adapter then counts one picture.
        shadowOf(screen).receiveResult(new Intent(screen, ImageGridActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, ((com.norbenor.carrental.adapter.PicGridAdapter) grid.getAdapter()).getPicCount());
        ((android.widget.EditText) screen.findViewById(R.id.reimburse_parkfee_et_Explain)).setText("停车场收据");
        // With a picture and an explanation the claim is accepted, and the screen switches to the
        // under-review status.
        screen.findViewById(R.id.reimburse_parkfee_submitbtn).performClick();
        assertTrue(toastShown("提交成功，请等待审核"));
        assertTrue(shows(screen, "审核中"));
    }

    @Test
    public void parkingFeeClaimWithoutPhotoRefused() {
        Act_Reimburse_Parkingfee screen = claim(3600000L);
        assertTrue(shows(screen, "结束订单7天之内可上传"));
        // Submitting with an empty grid is refused before anything else happens.
        screen.findViewById(R.id.reimburse_parkfee_submitbtn).performClick();
        assertTrue(toastShown("请添加发票图片"));
    }

    @Test
    public void parkingFeeClaimTooLate() {
        // 8 * 86400000 ms is 691,200,000 ms, eight days, which is past the seven-day limit, so the
        // screen shows the expired message instead of the upload hint.
        Act_Reimburse_Parkingfee screen = claim(8 * 86400000L);
        assertTrue(shows(screen, "超出上传报销期限，无法报销"));
    }

    // ------------------------------------------------------------------ charging stations and charger scan

    private Act_Chargepile_Map chargingMap(String userId) {
        Act_Chargepile_Map map = click(mainAs(userId).findViewById(R.id.main_chargepile), Act_Chargepile_Map.class);
        MapView mapView = map.findViewById(R.id.chargepile_map_mymapview);
        assertTrue(idleUntil(() -> mapView.getMap().getMarkers().size() == 4));   // three stations and my location
        return map;
    }

    @Test
    public void chargingStationsOnMap() {
        Act_Chargepile_Map map = chargingMap("1001");
        // Tapping the bubble shows the selected station's name and its free-of-total count.
        map.findViewById(R.id.chargepile_map_searchcarbubble).performClick();
        assertTrue(shows(map, "建设路充电站"));
        assertTrue(visibleTexts(map.getWindow().getDecorView()).contains("空闲2/共2个"));
        map.findViewById(R.id.chargepile_map_gochargebtn).performClick();
        // Navigation needs an external map app, and its absence ends in a toast.
        assertTrue(toastShown("您的手机没有地图APP,暂无法进行导航！"));
    }

    /** A picture of the charger's QR code, as the user's gallery holds it. */
    private android.net.Uri chargerCodePicture() throws Exception {
        // ZXing encodes the charger code into a 200x200 module matrix. Each true cell becomes a
        // black pixel and each false one white, and the bitmap is saved as a PNG in the cache dir.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("CHARGER-0001", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, code.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        java.io.File file = new java.io.File(app().getCacheDir(), "charger.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(file);
    }

    /** The user picks a picture of the charger's QR code from the gallery. */
    private Act_ChargeQRCode_Scan scanChargerPicture(String userId) throws Exception {
        // The scan screen is opened only after the camera permission has been granted to the app.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        Act_Chargepile_Map map = chargingMap(userId);
        Act_ChargeQRCode_Scan scan = click(map.findViewById(R.id.chargepile_map_reservebtn), Act_ChargeQRCode_Scan.class);
        // The open-picture control starts a chooser for result. Its intent is answered with the
        // generated QR picture, so the decoder reads a file instead of a camera frame.
        scan.findViewById(R.id.viewfinder_openpic).performClick();
        Intent chooser = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chargerCodePicture()));
        return scan;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanChargerDuringTrip() throws Exception {
        // With order 20001 in use, the decoded charger code is accepted and the result screen
        // reports success. NATIVE graphics mode keeps real pixel data in the saved and decoded
        // picture.
        synchronized (server.state()) {
            server.state().order("20001").status = Model.IN_USE;
        }
        scanChargerPicture("1001");
        assertTrue(waitFor(Act_Charge_Result.class));
        assertTrue(shows(find(Act_Charge_Result.class), "充电成功"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanChargerWithoutOrderRefused() throws Exception {
        // Order 20001 keeps the status the server state started with, not in use. The scan is
        // therefore refused, the scan screen finishes, and no result screen is started.
        Act_ChargeQRCode_Scan scan = scanChargerPicture("1001");
        assertTrue(toastShown("当前没有在租车辆"));
        assertTrue(scan.isFinishing());
        assertEquals(null, find(Act_Charge_Result.class));
    }

    // ------------------------------------------------------------------ parking-space lock

    /** Main -> the return lot's marker -> its locked space A-01, with the current order in use (or only booked). */
    private Act_Parking_Lock_Controll parkingLock(boolean inTrip) {
        synchronized (server.state()) {
            // Sets order 20001 in use or only booked before the main screen loads, so the lock
            // screen sees that status.
            server.state().order("20001").status = inTrip ? Model.IN_USE : Model.BOOKED;
        }
        com.amap.api.maps.AMap map = ((MapView) mainAs("1001").findViewById(R.id.main_mapview)).getMap();
        // Waits until the return lot's marker is on the map; lotMarker gives null until then.
        assertTrue(idleUntil(() -> lotMarker(map) != null));
        // The size of started is taken once, and both newest lookups below find only screens
        // opened after this point.
        int before = started.size();
        map.performMarkerClick(lotMarker(map));
        assertTrue(idleUntil(() -> newest(Act_BackArea_Detailed.class, before) != null));
        // The locked-space list sits inside a SwipeRefreshListView wrapper, and its inner ListView
        // is the one clicked.
        android.widget.ListView spaces = ((com.norbenor.carrental.utils.SwipeRefreshListView) newest(Act_BackArea_Detailed.class, before)
                .findViewById(R.id.backarea_detailed_lockedList)).getListView();
        assertTrue(idleUntil(() -> spaces.getAdapter().getCount() > 1));
        spaces.performItemClick(null, 1, 1);   // below the list's header
        assertTrue(idleUntil(() -> newest(Act_Parking_Lock_Controll.class, before) != null));
        Act_Parking_Lock_Controll lock = newest(Act_Parking_Lock_Controll.class, before);
        assertTrue(shows(lock, "A-01"));
        return lock;
    }

    private static com.amap.api.maps.model.Marker lotMarker(com.amap.api.maps.AMap map) {
        // Linear search by marker title. It returns null when no marker has that title yet, which
        // the idleUntil check above treats as not ready.
        for (com.amap.api.maps.model.Marker m : map.getMarkers()) {
            if ("建设西路停车场".equals(m.getTitle())) return m;
        }
        return null;
    }

    @Test
    public void parkingLockNotFound() {
        // Bluetooth is reported on, so pressing the up button gets past the Bluetooth prompt.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Act_Parking_Lock_Controll lock = parkingLock(true);
        lock.findViewById(R.id.parking_lock_upbtn).performClick();
        // Advances the main looper's clock 11 seconds at once, running the callbacks due in that
        // span; the lock-control failure toast is expected after it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertTrue(toastShown("地锁操控失败，请重试"));
    }

    @Test
    public void parkingLockAsksForBluetooth() {
        // With Bluetooth off, the down button opens a dialog asking to turn it on instead of
        // acting.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Act_Parking_Lock_Controll lock = parkingLock(true);
        lock.findViewById(R.id.parking_lock_downbtn).performClick();
        assertTrue(latestDialog().isShowing());
        assertTrue(visibleTexts(latestDialog().getWindow().getDecorView()).contains("操控车位锁需要打开蓝牙，是否打开？"));
    }

    @Test
    public void parkingLockWithoutTripRefused() {
        // An order that is only booked is refused when the lock is operated.
        Act_Parking_Lock_Controll lock = parkingLock(false);
        lock.findViewById(R.id.parking_lock_upbtn).performClick();
        assertTrue(toastShown("您尚未有使用中的车辆，不能操作地锁"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void parkingLockScanCharger() throws Exception {
        // the scanner prepares its beep sound: Robolectric's media player needs to know the clip
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        Act_Parking_Lock_Controll lock = parkingLock(true);
        // The lock screen's scan-to-charge button opens the capture screen. It takes the same
        // gallery-picture path as the charge scan and ends on the success result screen.
        MipcaActivityCapture capture = click(lock.findViewById(R.id.parking_lock_scancode_chargebtn), MipcaActivityCapture.class);
        capture.findViewById(R.id.viewfinder_openpic).performClick();
        Intent chooser = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chargerCodePicture()));
        assertTrue(waitFor(Act_Charge_Result.class));
        assertTrue(shows(find(Act_Charge_Result.class), "充电成功"));
    }

    // ------------------------------------------------------------------ violation list

    @Test
    public void violationsListedWithHistorySwitch() {
        Act_PeccancyList list = click(mainAs("1001").findViewById(R.id.main_peccancy), Act_PeccancyList.class);
        // The list shows each violation's time and its unhandled status.
        assertTrue(shows(list, "2024-05-10 18:40:00"));
        assertTrue(visibleTexts(list.getWindow().getDecorView()).contains("未处理"));
        android.widget.ExpandableListView rows = list.findViewById(R.id.peccancy_expandableListView);
        // Clicking the first child at flat position 0 expands its details: the offence text and
        // the 3-point penalty.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(shows(list, "机动车违反禁止标线指示"));
        assertTrue(visibleTexts(list.getWindow().getDecorView()).contains("3分"));
        // The top-right button switches to history; the title changes to the history label and the
        // rows show the pending status.
        list.findViewById(R.id.top_title_right).performClick();
        assertTrue(shows(list, "待处理"));
        assertEquals("历史违章", ((android.widget.TextView) list.findViewById(R.id.top_title_title)).getText().toString());
    }
}
