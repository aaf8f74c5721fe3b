/*
 * Scans a car's QR code to start a rental. ZBarView delivers each decoded string to onScanResult,
 * which accepts only a URI with a fixed host, this app's package in "pkgname" and a non-empty
 * "cjh". That value is posted to the car lookup service, and on success the main activity opens
 * with the returned car info. The flashlight can be toggled by hand, or is switched on once by a
 * light sensor registered a second after creation when the reading is 5 or less. A local broadcast
 * named "Act_CarQRCode_Scan_Finish" lets other screens close this one, and every rejected code
 * shows a dialog whose button resumes scanning.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.view.ZBarView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.LpnVinCarInfoEntity;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.NetworkInfoManager;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ScreenUtils;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Act_CarQRCode_Scan extends BaseActivity implements ZBarView.ScanResultCallback {
    private ZBarView scanView;
    private ImageButton lampButton;
    private TextView lampText;
    private ImageButton inputLpnButton;
    private RelativeLayout carImageBackground;
    private ImageView qrcodeImageOne;
    private ImageView qrcodeImageTwo;
    //当前开灯状态
    private boolean lampOn = false;

    /**
     * Built once in onCreate and reused for every rejected code; its only button calls
     * scanView.onResume so scanning continues.
     */
    private AlertDialog formatErrorDialog = null;
    private LoadingDialog loadingDialog = null;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
     * as the activity.
     */
    private void registerFinishReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("Act_CarQRCode_Scan_Finish");
        localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * Finishes the screen when the broadcast arrives, unless it is already finishing.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Act_CarQRCode_Scan.this.isFinishing()) {
                Act_CarQRCode_Scan.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carqrcode_scan);
        registerFinishReceiver();
        scanView = (ZBarView) findViewById(R.id.carqrcodescan_zBarView);
        scanView.setOnScanResultCallback(this);
        ((TextView) findViewById(R.id.top_title_title)).setText("扫码用车");
        loadingDialog = new LoadingDialog(this);
        lampButton = (ImageButton) findViewById(R.id.carqrcodescan_viewfinder_open_close_lamp);
        lampText = (TextView) findViewById(R.id.carqrcodescan_viewfinder_open_close_lamp_text);
        inputLpnButton = (ImageButton) findViewById(R.id.carqrcodescan_viewfinder_openInputLpnBtn);
        carImageBackground = (RelativeLayout) findViewById(R.id.carqrcodescan_viewfinder_carImgBg);
        //动态修改车图标的位置
        RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) carImageBackground.getLayoutParams();
        // Puts the car image relative to screen centre: on a 1920 px screen at density 3 the
        // margin is 960 - 780 = 180 px.
        tempLayoutParams.topMargin = ScreenUtils.getScreenHeight(this) / 2 - AppUtils.dpToPx(this, 260);
        carImageBackground.setLayoutParams(tempLayoutParams);

        qrcodeImageOne = (ImageView) findViewById(R.id.carqrcodescan_viewfinder_carQrcode_img);
        qrcodeImageTwo = (ImageView) findViewById(R.id.carqrcodescan_viewfinder_carQrcode_img1);

        // One Animation instance drives both QR images, so they fade in step.
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
        qrcodeImageOne.startAnimation(alphaAnim);
        qrcodeImageTwo.startAnimation(alphaAnim);
        formatErrorDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage("二维码格式有误").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scanView.onResume();
                    }
                }).create();

        // A manual tap first stops the light sensor, so automatic switching can no longer override
        // the user's choice.
        lampButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //亮度传感器取消监听
                if (sensorManager != null) {
                    sensorManager.unregisterListener(lightSensorListener, lightSensor);
                }
                if (lampOn) {
                    scanView.turnOffFlash();
                    lampButton.setImageResource(R.mipmap.car_scan_qrcode_closelamp_img);
                    lampText.setText("打开手电筒");
                    lampOn = false;
                } else {
                    scanView.turnOnFlash();
                    lampButton.setImageResource(R.mipmap.car_scan_qrcode_openlamp_img);
                    lampText.setText("关闭手电筒");
                    lampOn = true;
                }
            }
        });

        inputLpnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入车牌号租车
                Intent tempIntent = new Intent(Act_CarQRCode_Scan.this, Act_InputCarlpn.class);
                startActivity(tempIntent);
            }
        });

        //使用亮度传感器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Registration is delayed 1000 ms through sensorHandler; onDestroy removes the pending
        // callback, so it cannot register after the screen is gone.
        if (sensorManager != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            lightSensorListener = new LightSensorListener();
            sensorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sensorManager.registerListener(lightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }, 1000);

        }

        // Plate prefixes are requested only while Constans.PLATEPREFIXES is still null.
        if (Constans.PLATEPREFIXES == null) {
            AccountManager.getInstance().requestPlatePrefixes();
        }
    }

    //亮度
    private Sensor lightSensor;
    private LightSensorListener lightSensorListener;
    private SensorManager sensorManager;
    /**
     * Created during activity construction, so it posts to the main thread.
     */
    private final Handler sensorHandler = new Handler();

    /**
     * For a light sensor, values[0] is the ambient light in lux; at 5 or below it turns the flash
     * on and unregisters itself, so it fires at most once.
     */
    public class LightSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //当亮度小于等于5时，打开手电筒
            if (Float.compare(event.values[0], 5) <= 0) {
                scanView.turnOnFlash();
                lampButton.setImageResource(R.mipmap.car_scan_qrcode_openlamp_img);
                lampText.setText("关闭手电筒");
                lampOn = true;
                if (sensorManager != null) {
                    sensorManager.unregisterListener(lightSensorListener);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * The lamp label is reset to "off" on every result, whatever the flash was doing.
     */
    @Override
    public void onScanResult(String s) {
        //重置手电筒状态
        lampOn = false;
        lampButton.setImageResource(R.mipmap.car_scan_qrcode_closelamp_img);
        lampText.setText("打开手电筒");
        if (!TextUtils.isEmpty(s)) {
            Log.w("ActCarQRCodeScan", "qr=>" + s);
            // Each failed check (an empty string, a wrong host, a wrong package or a missing
            // "cjh") shows the format error dialog, and the vibration below happens in every case.
            Uri dataUri = Uri.parse(s);
            // The isEmpty check comes first, so a URI without a host never reaches equals.
            if (!TextUtils.isEmpty(dataUri.getHost()) && dataUri.getHost().equals("a.app.qq.com")) {
                String tempPkgName = dataUri.getQueryParameter("pkgname");
                if ("com.norbenor.carrental".equals(tempPkgName)) {
                    //检测到链接
                    String cjh = dataUri.getQueryParameter("cjh");
                    if (!TextUtils.isEmpty(cjh)) {
                        // The "cjh" value is sent as the lookup number with type "1".
                        requestCarInfo(cjh);
                    } else {
                        if (formatErrorDialog != null) {
                            formatErrorDialog.show();
                        }
                    }
                } else {
                    if (formatErrorDialog != null) {
                        formatErrorDialog.show();
                    }
                }
            } else {
                if (formatErrorDialog != null) {
                    formatErrorDialog.show();
                }
            }
        } else {
            if (formatErrorDialog != null) {
                formatErrorDialog.show();
            }
        }

        //提示
        vibrate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Scanning restarts whenever the screen returns to the foreground.
        if (scanView != null) {
            scanView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (scanView != null) {
            scanView.onPause();
            // Pausing the scanner resets the lamp label and state to "off".
            lampOn = false;
            lampButton.setImageResource(R.mipmap.car_scan_qrcode_closelamp_img);
            lampText.setText("打开手电筒");
        }
        // A showing format dialog is dismissed, because onResume restarts scanning anyway.
        if (formatErrorDialog != null && formatErrorDialog.isShowing()) {
            formatErrorDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the scanner, the pending sensor registration, the sensor listener and
        // the receiver are released before super.onDestroy.
        if (scanView != null) {
            scanView.onDestroy();
        }
        sensorHandler.removeCallbacksAndMessages(null);
        //亮度传感器取消监听
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightSensorListener);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    //扫码后震动提示
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A single 200 ms vibration confirms the scan.
            vibrator.vibrate(200);
        }
    }

    private void requestCarInfo(String number) {
        // Without a network the request is skipped; the user gets a toast and the screen closes.
        if (NetworkInfoManager.isNetConnected()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", AccountManager.getInstance().getUserId());
            params.put("type", "1");
            params.put("number", number);
            HttpRequestManager.postRequest("https://app.carshare.example/car/get", params, new NetWorkCallBack<LpnVinCarInfoEntity>(LpnVinCarInfoEntity.class) {
                @Override
                public Dialog getDialog() {
                    return loadingDialog;
                }

                @Override
                public void doFailure(int reason, String errorCode, String userMsg) {
                    // Any request failure shows the message and closes the scanner.
                    ToastUtils.show(userMsg);
                    finish();
                }

                @Override
                public void doSuccess(LpnVinCarInfoEntity response) {
                    // A response without car info closes the screen after a toast; on success
                    // Act_Main opens with "isScanLpnReturn" set, and this screen does not finish
                    // itself here.
                    ReserveAllListEntity.Data.Cars carInfoFromLpnVin = response.getData().getCarInfo();
                    if (carInfoFromLpnVin != null) {
                        Intent tempIntent = new Intent(Act_CarQRCode_Scan.this, Act_Main.class);
                        tempIntent.putExtra("isScanLpnReturn", true);
                        tempIntent.putExtra("lpnvincarinfo", carInfoFromLpnVin);
                        startActivity(tempIntent);
                    } else {
                        ToastUtils.show("未获取到车辆信息，请重试");
                        finish();
                    }
                }
            });
        } else {
            ToastUtils.show("网络未连接，请检查网络");
            finish();
        }
    }

    //返回
    public void onTitleViewClick(View view) {
        finish();
    }
}
