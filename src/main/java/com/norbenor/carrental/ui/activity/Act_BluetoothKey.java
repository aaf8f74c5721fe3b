/*
 * Lets a renter unlock and lock a rental car over Bluetooth, using one of two vendor stacks picked
 * by the stored vendor string "wzc" or "xm". onCreate reads the order id from the intent and the
 * key credentials from AccountManager, then builds the matching controller. It also registers a
 * receiver that keeps the enable-Bluetooth button in step with the adapter state. Each unlock or
 * lock click records the intended action in operationType, then either sends the command at once
 * or asks the system to enable Bluetooth and resumes in onActivityResult. Results come back
 * through EventBus for wzc and through a callback object for xm; both read operationType to set
 * the loading dialog's outcome and report the action through uploadOperation.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.ble_control.b_2;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.XmBleBean;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.ConfirmDialog;
import com.norbenor.carrental.ui.dialog.LoadingDialog2;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaoming.bluttoothlibrary.BluetoothHelper;
import com.xiaoming.bluttoothlibrary.MyBluetoothCallBack;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙钥匙
 */
public class Act_BluetoothKey extends BaseActivity {
    private static final String TAG = "Act_BluetoothKey";
    /**
     * Request code for enable requests launched from the unlock and lock clicks; onActivityResult
     * matches it to resume the operation that was pending when Bluetooth was off.
     */
    private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 0xdf;

    /**
     * Overwritten in onCreate with the "orderId" extra, which can be null when the extra is
     * absent; every later check uses TextUtils.isEmpty, which covers both null and empty.
     */
    private String orderId = "";

    /**
     * The button views are looked up once in initViews; stateReceiver later updates the three
     * Bluetooth-button views from outside it.
     */
    private LinearLayout openDoorLayout;
    private LinearLayout lockDoorLayout;
    private ImageView bluetoothImage;
    private TextView bluetoothText;
    private LinearLayout bluetoothButtonLayout;

    /**
     * Stays null when the Bluetooth system service is unavailable; each click path checks it and
     * does nothing in that case.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Used only for the "wzc" vendor; created by initBleController, replaced there when one
     * already exists, and destroyed in onDestroy.
     */
    private b_2 bleController = null;
    /**
     * Used only for the "xm" vendor; created lazily by initBluetoothHelper and released in
     * onDestroy.
     */
    private BluetoothHelper bluetoothHelper = null;

    /**
     * Built in onCreate only when all eight xm fields are non-empty; while it is null, the xm
     * click paths and operateXmBle show the "no Bluetooth info" toast instead of operating.
     */
    private XmBleBean xmBleBean = null;

    //当前操作
    //0:无;1:点击开门;2:点击锁车;3:首次开门(上传里程)
    private int operationType = 0;

    //加载Dialog
    private LoadingDialog2 loadingDialog = null;

    //蓝牙厂商
    private String vendorType = "";

    //蓝牙信息
    private String macAddress = "";
    /**
     * Required, together with macAddress and securityCode, by every wzc path; the xm bean does not
     * use it.
     */
    private String pinCode = "";
    private String securityCode = "";
    /**
     * Passed to the xm bean as its user id, while sn becomes its device id.
     */
    private String cardNumber = "";
    private String sn = "";
    /**
     * These four UUIDs are used only to fill the xm bean.
     */
    private String charReadUuid = "";
    private String charWriteUuid = "";
    private String serviceReadUuid = "";
    private String serviceWriteUuid = "";

    /**
     * Holds the most recent lock confirmation so onDestroy can dismiss it if it is still showing.
     */
    private ConfirmDialog confirmDialog = null;

    /**
     * Must run after mBluetoothAdapter is assigned in onCreate, because the initial state of the
     * enable-Bluetooth button is derived from it.
     */
    private void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.top_title_title);
        tv_title.setText("蓝牙钥匙");

        openDoorLayout = (LinearLayout) findViewById(R.id.bluetoothkey_openDoorBtn);
        lockDoorLayout = (LinearLayout) findViewById(R.id.bluetoothkey_lockDoorBtn);
        bluetoothImage = (ImageView) findViewById(R.id.bluetoothkey_openBluetoothImg);
        bluetoothText = (TextView) findViewById(R.id.bluetoothkey_openBluetoothText);
        bluetoothButtonLayout = (LinearLayout) findViewById(R.id.bluetoothkey_openBluetoothBtn);

        //根据蓝牙打开状态更新视图
        if (mBluetoothAdapter != null) {
            // When the adapter is already on, the button is grayed and disabled since there is
            // nothing to enable; when it is off, it turns blue and clickable. The same two states
            // are set again by stateReceiver on STATE_ON and STATE_OFF.
            if (mBluetoothAdapter.isEnabled()) {
                bluetoothImage.setImageResource(R.mipmap.bluetooth_open_gray_img);
                bluetoothText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
                bluetoothButtonLayout.setEnabled(false);
            } else {
                bluetoothImage.setImageResource(R.mipmap.bluetooth_open_img);
                bluetoothText.setTextColor(ContextCompat.getColor(this, R.color.textblue));
                bluetoothButtonLayout.setEnabled(true);
            }
        } else {
            // With no adapter at all, the button stays grayed and disabled, and stateReceiver
            // never re-enables it unless a state broadcast arrives.
            bluetoothImage.setImageResource(R.mipmap.bluetooth_open_gray_img);
            bluetoothText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
            bluetoothButtonLayout.setEnabled(false);
        }

        //点击开门
        openDoorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vehicle control is allowed only while Act_LeaseDetailed.orderStatus equals 602;
                // any other value just shows the "trip ended" toast.
                if (Act_LeaseDetailed.orderStatus == 602) {

                    //wzc蓝牙
                    if (!TextUtils.isEmpty(vendorType) && vendorType.equals("wzc")) {
                        // The wzc key needs the pin, MAC address and security code; any one empty
                        // gives the toast instead of an attempt.
                        if (!TextUtils.isEmpty(pinCode) && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(securityCode)) {
                            if (mBluetoothAdapter != null) {
                                // The first unlock of an order takes a different route:
                                // operationType 3 with command index 7, whose success in
                                // onBLEEvent stores the order id. After that, isOrderUnlocked
                                // returns true and later unlocks use operationType 1 with index 1.
                                if (AccountManager.getInstance().isOrderUnlocked(orderId)) {
                                    // operationType is set before the enable request so
                                    // onActivityResult knows which operation to resume once
                                    // Bluetooth is on.
                                    operationType = 1;

                                    //判断蓝牙开关状态
                                    if (mBluetoothAdapter.isEnabled()) {
                                        operateWzcBle(1);
                                    } else {
                                        //请求打开蓝牙
                                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        // The operation continues in onActivityResult under
                                        // REQUEST_CODE_ENABLE_BLUETOOTH, which calls
                                        // operateWzcBle(1) for operationType 1.
                                        startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
                                    }
                                } else {
                                    // onActivityResult maps operationType 3 back to
                                    // operateWzcBle(7), and only for the wzc vendor.
                                    operationType = 3;

                                    //判断蓝牙开关状态
                                    if (mBluetoothAdapter.isEnabled()) {
                                        operateWzcBle(7);
                                    } else {
                                        //请求打开蓝牙
                                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show("未获取到蓝牙信息");
                        }
                    }

                    //xm蓝牙
                    else if (!TextUtils.isEmpty(vendorType) && vendorType.equals("xm")) {
                        // The xm path has no first-unlock distinction; it always uses
                        // operationType 1 and command index 1.
                        if (xmBleBean != null) {
                            if (mBluetoothAdapter != null) {
                                operationType = 1;

                                //判断蓝牙开关状态
                                if (mBluetoothAdapter.isEnabled()) {
                                    operateXmBle(1);
                                } else {
                                    //请求打开蓝牙
                                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
                                }
                            }
                        } else {
                            ToastUtils.show("未获取到蓝牙信息");
                        }
                    }
                } else {
                    // Reached when the order status is not 602; no Bluetooth work is attempted.
                    ToastUtils.show("当前行程已结束，无法操控车辆");
                }
            }
        });

        //点击锁车
        lockDoorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same status gate as unlock: only status 602 allows locking.
                if (Act_LeaseDetailed.orderStatus == 602) {
                    //wzc蓝牙
                    if (!TextUtils.isEmpty(vendorType) && vendorType.equals("wzc")) {
                        if (!TextUtils.isEmpty(pinCode) && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(securityCode)) {
                            if (mBluetoothAdapter != null) {
                                // operationType is set to 2 before the confirmation, so it stays 2
                                // even if the dialog is never confirmed.
                                operationType = 2;

                                //判断蓝牙开关状态
                                if (mBluetoothAdapter.isEnabled()) {
                                    //弹出确认对话框
                                    confirmDialog = new ConfirmDialog(Act_BluetoothKey.this);
                                    // Locking needs explicit confirmation; only onConfirm sends
                                    // command index 2. If Bluetooth was off, onActivityResult
                                    // shows this confirmation again after it is enabled.
                                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            operateWzcBle(2);
                                        }
                                    });
                                    confirmDialog.show();
                                } else {
                                    //请求打开蓝牙
                                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
                                }
                            }
                        } else {
                            ToastUtils.show("未获取到蓝牙信息");
                        }
                    }

                    //xm蓝牙
                    else if (!TextUtils.isEmpty(vendorType) && vendorType.equals("xm")) {
                        if (xmBleBean != null) {
                            if (mBluetoothAdapter != null) {
                                operationType = 2;

                                //判断蓝牙开关状态
                                if (mBluetoothAdapter.isEnabled()) {
                                    //弹出确认对话框
                                    confirmDialog = new ConfirmDialog(Act_BluetoothKey.this);
                                    // Same confirmation flow for xm, ending in operateXmBle(2).
                                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            operateXmBle(2);
                                        }
                                    });
                                    confirmDialog.show();
                                } else {
                                    //请求打开蓝牙
                                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
                                }
                            }
                        } else {
                            ToastUtils.show("未获取到蓝牙信息");
                        }
                    }
                } else {
                    ToastUtils.show("当前行程已结束，无法操控车辆");
                }
            }
        });

        //点击打开蓝牙
        bluetoothButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the system to enable Bluetooth; the button's look changes when
                // stateReceiver sees STATE_ON, not through the activity result.
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        //请求打开蓝牙
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, 1326);
                    }
                }
            }
        });
    }

    //创建蓝牙打开状态监听IntentFilter
    private IntentFilter createStateFilter() {
        // Only adapter on/off transitions are listened for, which is all stateReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    //蓝牙状态监听
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored, so switching on the string cannot throw.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra defaults to 0, which matches none of the cases below, so
                        // the views stay unchanged.
                        int blueStates = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (blueStates) {
                            // Off: show the blue, clickable enable button, matching the
                            // disabled-adapter branch of initViews.
                            case BluetoothAdapter.STATE_OFF:
                                Log.i("BleState", "蓝牙已经关闭");
                                bluetoothImage.setImageResource(R.mipmap.bluetooth_open_img);
                                bluetoothText.setTextColor(ContextCompat.getColor(Act_BluetoothKey.this, R.color.textblue));
                                bluetoothButtonLayout.setEnabled(true);
                                break;
                            // On: gray and disable the enable button, since nothing is left to
                            // enable.
                            case BluetoothAdapter.STATE_ON:
                                Log.i("BleState", "蓝牙已经打开");
                                bluetoothImage.setImageResource(R.mipmap.bluetooth_open_gray_img);
                                bluetoothText.setTextColor(ContextCompat.getColor(Act_BluetoothKey.this, R.color.textgray));
                                bluetoothButtonLayout.setEnabled(false);
                                break;
                            // Transitional states are only logged; the views change once the final
                            // state arrives.
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                Log.i("BleState", "蓝牙正在关闭");
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                Log.i("BleState", "蓝牙正在打开");
                                break;
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout is set before any findViewById call in initViews.
        setContentLayout(R.layout.activity_bluetooth_key);

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is missing; the isEmpty check below
            // treats that like an empty id.
            orderId = getIntent().getStringExtra("orderId");
        }

        //检测订单ID
        if (TextUtils.isEmpty(orderId)) {
            // The dialog cannot be cancelled, so the only way out is its button, which finishes
            // the activity. onCreate does not return here, so the setup below still runs behind
            // the dialog.
            AlertDialog dialog = new AlertDialog.Builder(Act_BluetoothKey.this).setCancelable(false).setMessage("获取订单信息失败，请关闭重试。").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
            dialog.show();
        }

        //获取数据
        vendorType = AccountManager.getInstance().getBleVendor();
        // All credentials are read for both vendors; which fields are required depends on
        // vendorType in the switch below.
        macAddress = AccountManager.getInstance().getMacAddress();
        pinCode = AccountManager.getInstance().getPinCode();
        securityCode = AccountManager.getInstance().getSecurityCode();
        cardNumber = AccountManager.getInstance().getCardNumber();
        sn = AccountManager.getInstance().getSn();
        charReadUuid = AccountManager.getInstance().getCharReadUuid();
        charWriteUuid = AccountManager.getInstance().getCharWriteUuid();
        serviceReadUuid = AccountManager.getInstance().getServiceReadUuid();
        serviceWriteUuid = AccountManager.getInstance().getServiceWriteUuid();

        //初始化蓝牙适配器
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService can return null, in which case mBluetoothAdapter stays null and the
        // click paths do nothing.
        if (bluetoothManager != null)
            mBluetoothAdapter = bluetoothManager.getAdapter();

        //初始化视图
        initViews();

        //注册广播
        registerReceiver(stateReceiver, createStateFilter());

        //根据厂商对蓝牙进行初始化操作
        switch (vendorType) {
            //wzc蓝牙
            case "wzc":
                //注册EventBus
                EventBus.getDefault().register(this);

                //初始化蓝牙控制器
                if (!TextUtils.isEmpty(pinCode) && !TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(securityCode)) {
                    // Created only when the three wzc fields are present; otherwise operateWzcBle
                    // shows the toast when asked.
                    initBleController();
                }
                break;

            //xm蓝牙
            case "xm":
                // The xm bean needs MAC, security code, card number, sn and all four UUIDs; if any
                // is empty, xmBleBean stays null and xm clicks show the toast.
                if (!TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(securityCode) && !TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(sn) && !TextUtils.isEmpty(charReadUuid) && !TextUtils.isEmpty(charWriteUuid) && !TextUtils.isEmpty(serviceReadUuid) && !TextUtils.isEmpty(serviceWriteUuid)) {
                    xmBleBean = new XmBleBean();
                    // Field mapping: sn becomes the device id, securityCode the key, and
                    // cardNumber the user id.
                    xmBleBean.setDevice_id(sn);
                    xmBleBean.setDevice_mac(macAddress);
                    xmBleBean.setBle_key(securityCode);
                    xmBleBean.setUser_id(cardNumber);
                    xmBleBean.setBle_characteristic_ready_uuid(charReadUuid);
                    xmBleBean.setBle_characteristic_write_uuid(charWriteUuid);
                    xmBleBean.setBle_ready_uuid(serviceReadUuid);
                    xmBleBean.setBle_write_uuid(serviceWriteUuid);

                    //初始化BluetoothHelper
                    initBluetoothHelper();
                }
                break;
        }
    }

    //顶部返回点击
    public void onTitleViewClick(View view) {
        // The title bar's back action just closes the activity; onDestroy then releases the
        // Bluetooth resources.
        finish();
    }

    //初始化蓝牙控制器
    private void initBleController() {
        //释放蓝牙
        if (bleController != null) {
            // Any previous controller is destroyed before a new one is created, so only one
            // instance is ever referenced.
            Log.i(TAG, "createInstance destory instance");
            bleController.destroy();
            bleController = null;
        }

        // Built from the stored MAC address, pin and security code, with this activity as the
        // context. init() runs before the two settings calls below.
        bleController = b_2.a(false, "2.0", macAddress, pinCode, securityCode, this);
        bleController.init();   //初始化
        bleController.e(5000L);
        bleController.setTimeout(20000L);
    }

    //wzc蓝牙操作
    public void operateWzcBle(int index) {
        // Creates the controller lazily when it is missing and the three credentials are present;
        // otherwise it toasts and returns without showing a dialog.
        if (bleController == null) {
            Log.i("Act_BluetoothKey", "instance is null");
            if (!TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(pinCode) && !TextUtils.isEmpty(securityCode)) {
                initBleController();
            } else {
                ToastUtils.show("未获取到蓝牙信息");
                return;
            }
        }

        // az() runs before each command. If i(index) returns false, init() is called again. In
        // both cases the loading dialog below is still shown, and the outcome arrives later in
        // onBLEEvent.
        bleController.az();
        Log.i("Act_BluetoothKey", "openBle");
        if (!bleController.i(index)) {
            bleController.init();
        }

        //显示弹窗
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Dismisses any earlier loading dialog so only one is showing and referenced at a
            // time.
            loadingDialog.dismiss();
        }
        // Types 1 and 3 both use the unlock label; with type 0 no dialog is created, and
        // onBLEEvent then ignores results because no dialog is showing.
        if (operationType == 1 || operationType == 3) {
            loadingDialog = new LoadingDialog2(this, "开锁");
            loadingDialog.show();
        } else if (operationType == 2) {
            loadingDialog = new LoadingDialog2(this, "锁车");
            loadingDialog.show();
        }
    }

    //标记蓝牙不可用
    public void markBleUnavailable() {
        // Does nothing when no controller exists, for example when the wzc credentials were
        // incomplete.
        if (bleController != null) {
            bleController.a(cn.zaldarix.ble_control.state.BleState.UNABLE);
        }
    }

    //初始化BluetoothHelper
    private void initBluetoothHelper() {
        // connectSuccess is left empty; the outcome is shown only through handleSuccess,
        // handleFail and connectFail.
        bluetoothHelper = new BluetoothHelper(this, new MyBluetoothCallBack() {
            @Override
            public void connectSuccess() {

            }

            @Override
            public void handleSuccess(int type) {
                // Success callbacks with type 301 are ignored. Other success types act only while
                // the loading dialog is still showing, so nothing is uploaded once the user has
                // closed it.
                if (type != 301) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        if (operationType == 1) {
                            loadingDialog.showSuccess();
                            // Uploads type 0 for unlock and, below, type 1 for lock, both with
                            // mileage 0, so no obdMileage is sent.
                            uploadOperation(0, 0);
                        } else if (operationType == 2) {
                            loadingDialog.showSuccess();
                            uploadOperation(1, 0);
                        } else {
                            // Any other operationType just closes the dialog without uploading.
                            loadingDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void handleFail(int type) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // Both failure callbacks show a failed result with empty texts; nothing is
                    // uploaded.
                    loadingDialog.showResult(false, "", "");
                }
            }

            @Override
            public void connectFail(int type) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.showResult(false, "", "");
                }
            }
        });
    }

    //xm蓝牙操作
    private void operateXmBle(int index) {
        // Without a bean no helper is used; only the toast is shown.
        if (xmBleBean != null) {
            if (bluetoothHelper == null) {
                initBluetoothHelper();
            }
            // The command is issued before the dialog appears; the result comes back through the
            // callbacks set in initBluetoothHelper.
            bluetoothHelper.bleOperate(xmBleBean, index);

            //显示弹窗
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Only types 1 and 2 occur for xm; type 3 is never set on this path.
            if (operationType == 1) {
                loadingDialog = new LoadingDialog2(this, "开锁");
                loadingDialog.show();
            } else if (operationType == 2) {
                loadingDialog = new LoadingDialog2(this, "锁车");
                loadingDialog.show();
            }
        } else {
            ToastUtils.show("未获取到蓝牙信息");
        }
    }

    //蓝牙打开回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 111 are handled on their own: a refusal marks the wzc
        // controller unavailable, and a success is only logged.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "bluetooth open success");
            } else {
                Log.i(TAG, "refuse open bluetooth");
                if (!TextUtils.isEmpty(vendorType) && vendorType.equals("wzc")) {
                    markBleUnavailable();
                }
            }
        }
        // Resumes the operation recorded in operationType by the click that requested Bluetooth.
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                // Unlock resumes directly. Lock asks for confirmation again. The first wzc unlock
                // (type 3) resumes with index 7.
                if (operationType == 1) {
                    if (!TextUtils.isEmpty(vendorType) && vendorType.equals("wzc")) {
                        operateWzcBle(1);
                    } else if (!TextUtils.isEmpty(vendorType) && vendorType.equals("xm")) {
                        operateXmBle(1);
                    }
                } else if (operationType == 2) {

                    //弹出确认对话框
                    confirmDialog = new ConfirmDialog(Act_BluetoothKey.this);
                    // The vendor is checked inside onConfirm, so the lock command matches the
                    // vendor in use when the user confirms.
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (!TextUtils.isEmpty(vendorType) && vendorType.equals("wzc")) {
                                operateWzcBle(2);
                            } else if (!TextUtils.isEmpty(vendorType) && vendorType.equals("xm")) {
                                operateXmBle(2);
                            }
                        }
                    });
                    confirmDialog.show();

                } else if (operationType == 3) {
                    if (!TextUtils.isEmpty(vendorType) && vendorType.equals("wzc")) {
                        operateWzcBle(7);
                    }
                }
            } else {
                // When the user refuses, the wzc controller is marked unavailable and a toast
                // explains that Bluetooth is off.
                if (!TextUtils.isEmpty(vendorType) && vendorType.equals("wzc")) {
                    markBleUnavailable();
                }
                ToastUtils.show("蓝牙关闭，无法操作");
            }
        }
    }

    //EventBus事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEEvent(cn.zaldarix.ble_control.e.a.b event) {
        // Logs the success flag, message and code of every wzc event before filtering.
        Log.d(TAG, "response : " + event.aI() + ", " + event.getMsg() + ", " + event.getCode());

        // Codes -3 and -4 return early, leaving any loading dialog exactly as it is.
        if (event.getCode() == -3) {

            return;
        }

        if (event.getCode() == -4) {

            return;
        }
        // Results are applied only while the loading dialog is showing, so events arriving after
        // it was closed are ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // A true aI() is treated as success; otherwise the event message is shown as the
            // failure text.
            if (event.aI()) {
                if (operationType == 1) {
                    loadingDialog.showSuccess();
                    uploadOperation(0, 0);
                } else if (operationType == 2) {
                    loadingDialog.showSuccess();
                    uploadOperation(1, 0);
                } else if (operationType == 3) {
                    loadingDialog.showSuccess();
                    // Storing the order id makes isOrderUnlocked true, so later unlock clicks use
                    // operationType 1 and index 1 instead of the first-unlock route.
                    if (!AccountManager.getInstance().isOrderUnlocked(orderId)) {
                        AccountManager.getInstance().storeorderid(orderId);
                    }
                    int mileage = 0;
                    // Mileage defaults to 0 when aH() is null, and uploadOperation then leaves
                    // obdMileage out. A value of 1520 is sent as "1520".
                    if (event.aH() != null) {
                        mileage = (int) event.aH().aG();
                    }
                    uploadOperation(0, mileage);
                } else {
                    loadingDialog.dismiss();
                }
            } else {
                // Unlock and lock failures show the same failed result with the event's message.
                if (operationType == 1 || operationType == 3) {
                    loadingDialog.showResult(false, "", event.getMsg());
                } else if (operationType == 2) {
                    loadingDialog.showResult(false, "", event.getMsg());
                } else {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    //上传用户操作
    private void uploadOperation(int type, int mileage) {
        // Nothing is sent without an order id.
        if (!TextUtils.isEmpty(orderId)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", AccountManager.getInstance().getUserId());
            map.put("orderId", orderId);
            // type is 0 after an unlock and 1 after a lock, sent as the strings "0" and "1".
            map.put("operationType", type + "");
            // Only a positive mileage is sent: 0 omits the key, while 1520 adds obdMileage="1520".
            if (mileage > 0)
                map.put("obdMileage", mileage + "");
            // The request is fire-and-forget; doSuccess and doFailure are both empty, so the
            // result has no effect on the screen.
            HttpRequestManager.postRequest("https://app.rental.example/iot/bluetoothOperation", map, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
                @Override
                public void doSuccess(BaseEntity jsonData) {

                }

                @Override
                public void doFailure(int reason, String errorCode, String message) {

                }

                @Override
                public Dialog getDialog() {
                    return null;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call below so the analytics agent records this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        //注销EventBus
        EventBus.getDefault().unregister(this);

        // Teardown releases the receiver, then the dialogs, then both vendor controllers, before
        // calling super.onDestroy.
        Log.i(TAG, "destroy");

        //注销蓝牙打开监听
        unregisterReceiver(stateReceiver);

        //关闭确认对话框
        if (confirmDialog != null && confirmDialog.isShowing()) {
            // Dismissing here keeps a showing confirmation from outliving the activity.
            confirmDialog.dismiss();
        }

        //关闭Dialog
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        //释放蓝牙
        if (bleController != null) {
            // Releases the wzc controller created by initBleController.
            bleController.destroy();
            bleController = null;
        }

        //销毁xm蓝牙
        if (bluetoothHelper != null) {
            // The xm connection is closed before the helper is unregistered and dropped.
            bluetoothHelper.disConnectBlueTooth();
            bluetoothHelper.unRegister();
            bluetoothHelper = null;
        }

        // super.onDestroy runs last, after every resource held by this activity has been released.
        super.onDestroy();
    }
}
