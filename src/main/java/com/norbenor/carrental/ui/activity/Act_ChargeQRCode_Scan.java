/*
 * Runs the charge QR scan screen. A code string comes either from the camera view or from a picked
 * image, and it is posted with the user id and the in-progress order id. On success the screen
 * opens the charge result screen and closes. Picked images are decoded on a worker thread and
 * handed back to the UI thread before submitting. A light sensor, registered one second after
 * creation, switches the flash on in the dark and then unregisters, and the lamp button also
 * unregisters it. The lampOn flag and the lamp icon are changed together wherever the flag
 * changes.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.bertsir.zbar.utils.GetPathFromUri;
import cn.bertsir.zbar.utils.QRUtils;
import cn.bertsir.zbar.view.ZBarView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;

/**
 * Scanner for a charging QR code. A code can come from the live camera view, through onScanResult, or from a
 * picked image. Either way it is sent with the user's in-progress order id.
 */
public class Act_ChargeQRCode_Scan extends BaseActivity implements View.OnClickListener, ZBarView.ScanResultCallback {
    private ZBarView scanView;
    private ImageView backButton;
    private ImageView lampButton;
    private ImageView openPicButton;
    /**
     * Request code for the image chooser started from the open-picture button; onActivityResult
     * matches it to recognise that result.
     */
    private static final int imagePickRequestCode = 100;

    //灯是否开着
    private boolean lampOn = false;
    //添加加载进度弹出框
    private LoadingDialog loadingDialog;

    //光线传感器
    private SensorManager sensorManager;
    /**
     * Default light sensor from the sensor manager; it is only looked up when the manager is
     * available.
     */
    private Sensor lightSensor;
    /**
     * A single listener instance, so the same object can be unregistered from the lamp button,
     * from its own callback and in onDestroy.
     */
    private LightSensorListener lightSensorListener;
    /**
     * Posts the delayed sensor registration; onDestroy clears its queue so a registration that is
     * still pending is dropped.
     */
    private Handler delayHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_charge_qrcodescan);
        scanView = (ZBarView) findViewById(R.id.chargeQRCodeScan_zBarView);
        // Camera decodes are delivered to onScanResult on this activity.
        scanView.setOnScanResultCallback(this);
        backButton = (ImageView) findViewById(R.id.viewfinder_back);
        lampButton = (ImageView) findViewById(R.id.viewfinder_open_close_lamp);
        openPicButton = (ImageView) findViewById(R.id.viewfinder_openpic);
        backButton.setOnClickListener(this);
        lampButton.setOnClickListener(this);
        openPicButton.setOnClickListener(this);
        // Created once and handed to the request callback through getDialog.
        loadingDialog = new LoadingDialog(this);
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service, the light sensor, the listener and the handler all stay null;
        // later sensor calls check sensorManager first.
        if(sensorManager != null)
        {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            lightSensorListener = new LightSensorListener();
            delayHandler = new Handler();
            // Registration runs on the main thread 1000 ms after onCreate.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sensorManager.registerListener(lightSensorListener,lightSensor,SensorManager.SENSOR_DELAY_NORMAL);
                }
            },1000);
        }

    }

    //提交二维码的识别结果
    private void submitScanCode(String scanCode)
    {
        // A missing user or a missing in-progress order both end the screen with the same toast,
        // and nothing is sent.
        if(AccountManager.getInstance().getUserInfo() == null)
        {
            ToastUtils.show("当前没有在租车辆");
            finish();
            return;
        }
        if(AccountManager.getInstance().getUserInfo().getProgressOrderId() == null)
        {
            ToastUtils.show("当前没有在租车辆");
            finish();
            return;
        }
        // Request body is userId, the scanned text and the order id; the order id becomes a String
        // through concatenation with an empty string.
        HashMap<String,String> parames = new HashMap<>();
        parames.put("userId", AccountManager.getInstance().getUserId());
        parames.put("scanCode",scanCode);
        parames.put("orderId",AccountManager.getInstance().getUserInfo().getProgressOrderId()+"");
        // The anonymous callback parses the response as BaseEntity.
        HttpRequestManager.postRequest("https://app.rental.example/charge/scan", parames, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {

            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String message) {
                // No dialog is built once the activity is already finishing.
                if(!Act_ChargeQRCode_Scan.this.isFinishing()) {
                    new AlertDialog.Builder(Act_ChargeQRCode_Scan.this)
                            .setCancelable(false)
                            .setMessage(message)
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The error dialog can't be cancelled, so this button is the
                                    // only way out; it calls scanView.onResume so scanning can go
                                    // on.
                                    scanView.onResume();
                                }
                            }).create().show();
                }
            }

            @Override
            public void doSuccess(BaseEntity result) {
                // On success the result screen is opened by name through JumpActControl with no
                // extras, and this scanner closes.
                JumpActControl.jumpActivity(Act_ChargeQRCode_Scan.this, "ActChargeResult", null);
                finish();
            }
        });
    }

    @Override
    public void onScanResult(String qrcodeStr) {
        // Every camera result, empty or not, resets the lamp icon and the flag to off before the
        // text is handled.
        lampButton.setImageResource(R.mipmap.qrcode_open_img);
        lampOn = false;
        vibrate();
        if (TextUtils.isEmpty(qrcodeStr)) {
            ToastUtils.show("识别失败！");
        } else {
            Log.w("ActChargeQRCodeScan", "qr=>" + qrcodeStr);
            submitScanCode(qrcodeStr);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the clicked view among the three buttons wired in onCreate.
        switch (v.getId())
        {
            case R.id.viewfinder_back:
                finish();
                break;
            case R.id.viewfinder_open_close_lamp:
                //取消光线传感器
                if(sensorManager != null)
                {
                    // Manual lamp control stops the light sensor, so it can't switch the flash
                    // back on after the user has turned it off.
                    sensorManager.unregisterListener(lightSensorListener,lightSensor);
                }
                //控制闪光灯的开关
                if (lampOn) {
                    scanView.turnOffFlash();
                    lampButton.setImageResource(R.mipmap.qrcode_open_img);
                    lampOn = false;
                } else {
                    scanView.turnOnFlash();
                    lampButton.setImageResource(R.mipmap.qrcode_close_img);
                    lampOn = true;
                }
                break;
            case R.id.viewfinder_openpic:
                // Opens a chooser for any image type; the picked image arrives in onActivityResult
                // under imagePickRequestCode.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), imagePickRequestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes only reach the superclass.
        if (resultCode == RESULT_OK && requestCode == imagePickRequestCode) {
            // The content Uri is turned into a file path before decoding; an empty path is
            // reported as a failed decode.
            final String picPath = GetPathFromUri.getPath(this, data.getData());
            // Decoding runs on a new thread; the result goes back through runOnUiThread before
            // anything is submitted.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(picPath)) {
                            vibrate();
                            ToastUtils.show("识别失败！");
                            return;
                        }
                        final String qrcodeStr = QRUtils.getInstance().decodeQRcode(picPath);
                        // The second decoder only runs when the first returned empty; otherwise
                        // zxingStr is null and never read.
                        final String zxingStr = TextUtils.isEmpty(qrcodeStr) ? QRUtils.getInstance().decodeQRcodeByZxing(picPath) : null;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Two decoders are tried in order: decodeQRcode first, then decodeQRcodeByZxing if it gave
                                // nothing. The log tags record which one produced the code.
                                if (!TextUtils.isEmpty(qrcodeStr)) {
                                    Log.w("ActChargeQRCodeScan", "pic-zbar=>" + qrcodeStr);
                                    vibrate();
                                    submitScanCode(qrcodeStr);
                                } else {
                                    if (!TextUtils.isEmpty(zxingStr)) {
                                        Log.w("ActChargeQRCodeScan", "pic-zxing=>" + zxingStr);
                                        vibrate();
                                        submitScanCode(zxingStr);
                                    } else {
                                        vibrate();
                                        ToastUtils.show("识别失败！");
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any exception from decoding is logged and reported the same way as an
                        // empty decode.
                        Log.e("Exception", e.getMessage(), e);
                        vibrate();
                        ToastUtils.show("识别失败！");
                    }
                }
            }).start();
        }
    }

    /**
     * 光线传感器
     */
    public class LightSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //获取的的是照射到手机表明上的光强，单位lux
            float total = event.values[0];
            // At or below 5 lux the flash goes on and the listener removes itself, so the
            // automatic switch-on happens at most once per registration; for example 3.2 lux turns
            // it on, while 12 lux does nothing.
            if (Float.compare(total, 5f) <= 0) {
                scanView.turnOnFlash();
                lampButton.setImageResource(R.mipmap.qrcode_close_img);
                lampOn = true;
                if(sensorManager != null)
                {
                    // This overload removes the listener from every sensor it is registered for.
                    sensorManager.unregisterListener(lightSensorListener);
                }
            }
        }
        /**
         * Accuracy changes are ignored.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanView != null) {
            // Runs on every return to the foreground, including after the image chooser closes.
            scanView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanView != null) {
            scanView.onPause();
            // The flag and icon return to off on every pause, matching the reset in onScanResult.
            lampOn = false;
            lampButton.setImageResource(R.mipmap.qrcode_open_img);
        }
    }

    @Override
    protected void onDestroy() {
        if (scanView != null) {
            scanView.onDestroy();
        }
        if (delayHandler != null) {
            // Drops the one-second registration if the screen closes before it runs.
            delayHandler.removeCallbacksAndMessages(null);
        }
        if(sensorManager != null)
        {
            // Removes the listener in case neither the lamp button nor darkness has already done
            // so.
            sensorManager.unregisterListener(lightSensorListener);
        }
        super.onDestroy();
    }


    /**
     * A 200 ms vibration as feedback on each decode outcome; skipped when no vibrator service is
     * returned.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }
}
