/*
 * Drives Act_Main's current-order panel end to end against the backend in `server`. Each test
 * first books a car for user 1001 with a direct HTTP form post. It then relaunches the main screen
 * so the panel reflects that order. From the panel it taps into the lease detail, the
 * car-condition photo report, the fault report and the Bluetooth key, feeding activity results by
 * hand where a device camera or gallery picker would answer. Outcomes are checked on screen texts
 * and toasts and on what the server holds in its state (orders, reports).
 */
package com.norbenor.carrental;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.norbenor.carrental.server.Model;
import com.norbenor.carrental.ui.activity.Act_BluetoothKey;
import com.norbenor.carrental.ui.activity.Act_CarConditionCamera;
import com.norbenor.carrental.ui.activity.Act_CarConditionReport;
import com.norbenor.carrental.ui.activity.Act_FaultReport;
import com.norbenor.carrental.ui.activity.Act_LeaseDetailed;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.utils.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Act_Main's current-order panel and the screens it opens (condition photos, fault report, Bluetooth key). */
public class PanelTest extends AppTest {

    /** Posts a form to the backend stand-in as user 1001 (what the booking screens send). */
    private void post(String path, String form) throws Exception {
        // Every post goes to the server's base URL plus the path as a form-encoded POST with a
        // body, so doOutput must be set before the output stream is opened.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The userId pair is always prepended, so callers pass only the remaining fields, e.g.
            // "carId=7" is sent as "userId=1001&carId=7".
            out.write(("userId=1001&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request, and the test fails unless the JSON reply
        // carries return_code "0", so a refused booking or door command fails here rather than in
        // a later assertion.
        assertTrue(new String(readAll(c), StandardCharsets.UTF_8).contains("\"return_code\":\"0\""));
    }

    /**
     * Copies the whole response body in 4096-byte chunks until read reports the end of the stream.
     */
    private static byte[] readAll(HttpURLConnection c) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try (java.io.InputStream in = c.getInputStream()) {
            while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /** User 1001 books a free car (/order/rent); returns the order id. */
    private String rent() throws Exception {
        // Takes the first car, in the server's list order, that has no order attached and whose
        // device is online (1).
        for (Model.Car car : server.state().cars) {
            if (car.orderId == null && car.device.online == 1) {
                post("/order/rent", "carId=" + car.carId);
                // The order id is read back from the server's state rather than from the reply,
                // since post only checks return_code.
                return server.state().car(car.carId).orderId;
            }
        }
        // Reached only when every car is taken or offline.
        throw new AssertionError("no free car");
    }

    /** The main screen of user 1001, refreshed as on start. */
    private Act_Main main() {
        // A main screen launched before a booking does not show it, so tests call this again after
        // rent() to get a screen that loaded the order.
        loginAs("1001");
        return (Act_Main) launch(new Intent(app(), Act_Main.class));
    }

    private File photo(String name) throws Exception {
        // Written to the app's cache directory, so the app can use it as an ordinary file path.
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 40x30 bitmap compressed as JPEG at quality 90 gives a valid image file for
            // the picker and the upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static boolean toast(String text) {
        // Compares only the latest toast, so an earlier message in the same test does not count.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static View addCell(GridView grid) {
        // The add-photo cell is the adapter's last position; inflating that row with no
        // convertView gives a fresh view carrying the add button's click handler.
        return grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.pic_grid_add);
    }

    @Test
    public void panelShowsForProgressOrderAndOpensLeaseDetail() throws Exception {
        // Before any booking the panel is hidden.
        assertEquals(View.GONE, main().findViewById(R.id.main_order_panel).getVisibility());
        String orderId = rent();
        Act_Main main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_order_panel).getVisibility());
        Act_LeaseDetailed lease = click(main.findViewById(R.id.main_order_current), Act_LeaseDetailed.class);
        assertEquals(orderId, lease.getIntent().getStringExtra("orderId"));
        assertTrue(idleUntil(() -> visibleTexts(lease.getWindow().getDecorView()).contains("待取车")));
    }

    @Test
    public void leaseDetailIgnoresTapsUntilItsOrderLoads() throws Exception {
        rent();
        Act_Main main = main();
        // Stopping the server after the main screen loaded keeps the panel visible while the lease
        // screen's own request fails.
        server.stop();   // the order cannot be loaded
        Act_LeaseDetailed lease = click(main.findViewById(R.id.main_order_current), Act_LeaseDetailed.class);
        // The failed load announces itself with a toast; only then are the taps tried.
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        lease.findViewById(R.id.price_xxinfo).performClick();
        lease.findViewById(R.id.leasedetailed_canclebg).performClick();
        assertFalse(lease.isFinishing());
        // Neither the price details nor the cancel/return button may finish the screen or start
        // another one while no order is loaded.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void conditionPhotosSkipCameraAndUpload() throws Exception {
        String orderId = rent();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Act_CarConditionReport report = click(main().findViewById(R.id.main_order_carcondition), Act_CarConditionReport.class);
        // The extra defaults to 0 here, so 1 proves the panel passed the booked state.
        assertEquals(1, report.getIntent().getIntExtra("carConditionState", 0));   // booked: pickup photos

        report.findViewById(R.id.carCondition_submitBtn).performClick();
        // Submitting with no photo is refused with a toast.
        assertTrue(toast("至少拍摄1张车况照片"));

        // The screen's own camera (a device: no picture is taken here)
        final Act_CarConditionCamera camera = click(addCell((GridView) report.findViewById(R.id.carCondition_picGridView)), Act_CarConditionCamera.class);
        // The camera's return button only finishes it.
        camera.findViewById(R.id.carCondition_camera_returnBtn).performClick();
        assertTrue(camera.isFinishing());

        // a photo taken on a device comes back as the camera screen's result
        File pic = photo("LJCar_test.jpg");
        // The result is delivered against the camera's own intent so the report screen matches it
        // to its request; the path extra names the file the camera would have saved.
        shadowOf(report).receiveResult(camera.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("takeImgFilePath", pic.getAbsolutePath()));
        // The counter reads count over a limit of 3: one photo gives 1/3, deleting it gives 0/3.
        assertTrue(visibleTexts(report.getWindow().getDecorView()).contains("1/3"));
        GridView grid = (GridView) report.findViewById(R.id.carCondition_picGridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic_grid_delete).performClick();
        assertTrue(visibleTexts(report.getWindow().getDecorView()).contains("0/3"));
        shadowOf(report).receiveResult(camera.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("takeImgFilePath", pic.getAbsolutePath()));
        report.findViewById(R.id.carCondition_submitBtn).performClick();
        // Success both finishes the screen and toasts; the newest server report is then this
        // upload, tied to the order and typed 1 like the state extra above.
        assertTrue(idleUntil(() -> report.isFinishing() && toast("车况照片已上传")));
        JsonObject r = server.state().reports.get(server.state().reports.size() - 1);
        assertEquals(orderId, r.get("orderId").getAsString());
        assertEquals("1", r.get("reportType").getAsString());
    }

    @Test
    public void conditionPhotosSkip() throws Exception {
        rent();
        Act_CarConditionReport report = click(main().findViewById(R.id.main_order_carcondition), Act_CarConditionReport.class);
        report.findViewById(R.id.carCondition_jumpOverBtn).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void faultReportNeedsTypeThenSubmits() throws Exception {
        String orderId = rent();
        final Act_FaultReport fault = click(main().findViewById(R.id.main_order_fault), Act_FaultReport.class);
        final GridView types = (GridView) fault.findViewById(R.id.faultReport_typeGridView);
        // The fault types arrive from the server; the test waits for all 5.
        assertTrue(idleUntil(() -> types.getAdapter().getCount() == 5));

        fault.findViewById(R.id.faultReport_submitbtn).performClick();
        // Validation checks the type first and the picture second, so each missing field is
        // reported in that order.
        assertTrue(toast("请选择故障类型"));

        // Choosing position 0 is later sent as damageType 1.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        fault.findViewById(R.id.faultReport_submitbtn).performClick();
        assertTrue(toast("请添加故障图片"));

        // add a photo from the gallery: the chooser dialog, then the picker
        addCell((GridView) fault.findViewById(R.id.faultReport_picGridView)).performClick();
        // The add cell opens a chooser dialog, and its gallery button starts the picker.
        ImageGridActivity grid = click(latestDialog().findViewById(R.id.frompicturebtn), ImageGridActivity.class);
        // The picker's GET_CONTENT request is answered with the JPEG's file URI, after which the
        // picker finishes with its own result.
        shadowOf(grid).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo("scratch.jpg"))));
        assertTrue(grid.isFinishing());
        // The picker's result code and intent are forwarded to the fault screen under an intent
        // for the picker class, as the system would.
        shadowOf(fault).receiveResult(new Intent(fault, ImageGridActivity.class), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        fault.findViewById(R.id.faultReport_submitbtn).performClick();
        assertTrue(idleUntil(() -> fault.isFinishing() && toast("上报成功")));
        JsonObject r = server.state().reports.get(server.state().reports.size() - 1);
        // The fault report is stored with kind accident.
        assertEquals("accident", r.get("kind").getAsString());
        assertEquals(orderId, r.get("orderId").getAsString());
        assertEquals("1", r.get("damageType").getAsString());
    }

    @Test
    public void bluetoothKeyFindsNoDevice() throws Exception {
        String orderId = rent();
        // This main screen loaded the order while it was still booked.
        Act_Main main = main();   // the user info says booked (601)
        // Opening the door through the IoT endpoint moves the order to in use without the app's
        // own open-door screen.
        post("/iot/door", "orderId=" + orderId + "&type=0");   // the car was opened: the trip is in use (602)
        final Act_LeaseDetailed lease = click(main.findViewById(R.id.main_order_current), Act_LeaseDetailed.class);
        assertTrue(idleUntil(() -> visibleTexts(lease.getWindow().getDecorView()).contains("租赁中")));
        // The default adapter is switched on first so the key screen finds Bluetooth enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Act_BluetoothKey key = click(main.findViewById(R.id.main_order_bluetooth), Act_BluetoothKey.class);

        // the car's Bluetooth data came with the tap on the panel
        assertEquals("wzc", AccountManager.getInstance().getCarBleInfo().getType());
        // The door button works from the Bluetooth info the panel tap stored; scanning finds no
        // device here, so the failure dialog follows.
        key.findViewById(R.id.bluetoothkey_openDoorBtn).performClick();
        assertTrue(idleUntil(() -> visibleTexts(latestDialog().getWindow().getDecorView()).contains("开锁失败：未搜索到车辆蓝牙设备")));
    }
}
