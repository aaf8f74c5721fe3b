/*
 * Drives a Bluetooth parking-space lock. The screen takes an access token, lock number and space
 * details from its intent, derives the lock's Bluetooth address from the lock number, and raises
 * or lowers the lock through LockController. A button press stores the wanted action in lockAction
 * and starts connectLock. When the controller reports the lock's address, the stored action is
 * sent with the current token; the result listener then updates the state text and, once the
 * order's car id has loaded, reports the new state to the server. The first failure whose code
 * starts with "502" triggers a token refresh and reconnect; a later one stops with a message. Lock
 * buttons only act while the user's current order status equals 602.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovel.lock.LockController;
import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.bean.DdtcAccessTokenEntity;
import com.norbenor.carrental.bean.OrderInfoEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class Act_Parking_Lock_Controll extends BaseActivity {

    private ImageView titleBackIcon;
    private TextView titleText;

    private ImageView upButton;
    private ImageView downButton;

    /**
     * Set by the up or down button before connecting, and read later by the address callback and
     * the result listener, so the last button pressed decides the action.
     */
    private LockController.LockAction lockAction;

    private LoadingDialog loadingDialog = null;


    private LinearLayout scanButton;
    private TextView parkNameView;
    private TextView parkNumView;
    private TextView stateView;

    private BluetoothAdapter bluetoothAdapter;

    private AlertDialog bluetoothDialog;

    /**
     * lockName is the raw lock number from the intent; lockAddress is derived from it by
     * formatLockAddress.
     */
    private String lockName = "";
    private String lockAddress = "";

    /**
     * Starts as the intent's token and is replaced when fetchAccessToken succeeds.
     */
    private String mToken = "";

    private String spaceNo = "---";
    /**
     * Used both for the usage report and for releaseSpace after a drop.
     */
    private String spaceId = "";

    /**
     * Empty until loadOrderCarId succeeds; while it is empty, usage reports are skipped.
     */
    private String carId = "";

    /**
     * Created in initLockController, which onCreate runs after initViews; the button listeners
     * only read it when clicked.
     */
    private volatile LockController lockController = null;

    /**
     * True means one token refresh is still allowed; the first "502" failure clears it.
     */
    private boolean tokenRetried = true;

    private void initViews() {
        titleBackIcon = (ImageView) findViewById(R.id.top_title_back);
        titleText = (TextView) findViewById(R.id.top_title_title);
        titleText.setText("畅行车位锁");

        loadingDialog = new LoadingDialog(this);


        // getDefaultAdapter returns null on devices without Bluetooth, which the dialog's positive
        // button checks.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        scanButton = (LinearLayout) findViewById(R.id.parking_lock_scancode_chargebtn);

        parkNameView = (TextView) findViewById(R.id.parking_lock_parkname);
        parkNameView.setText(spaceNo);
        parkNumView = (TextView) findViewById(R.id.parking_lock_parknum);
        parkNumView.setText(lockName);
        stateView = (TextView) findViewById(R.id.parking_lock_state);

        upButton = (ImageView) findViewById(R.id.parking_lock_upbtn);
        downButton = (ImageView) findViewById(R.id.parking_lock_downbtn);

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.w("Controllup->Address", lockAddress);
                Log.w("Controllup->mLockName", lockName);

                // The same status check as in onCreate and the down button; without a user or with
                // another status, only the toast is shown.
                if (AccountManager.getInstance().getUserInfo() != null && AccountManager.getInstance().getUserInfo().getProgressOrderStatus() == 602) {
                    lockAction = LockController.LockAction.rise;
                    // A true result means a connection attempt started and the result listener
                    // will close the loading dialog; false shows the dialog whose positive button
                    // enables Bluetooth.
                    if (lockController.connectLock(lockAddress,lockName)) {
                        loadingDialog.show();
                    }else{
                        if (bluetoothDialog != null) {
                            bluetoothDialog.show();
                        }
                    }
                } else {
                    Toast.makeText(Act_Parking_Lock_Controll.this, "您尚未有使用中的车辆，不能操作地锁", Toast.LENGTH_SHORT).show();
                }
            }
        });

        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.w("Controlldown->Address", lockAddress);
                Log.w("Controlldown->mLockName", lockName);

                if (AccountManager.getInstance().getUserInfo() != null && AccountManager.getInstance().getUserInfo().getProgressOrderStatus() == 602) {
                    // The drop action is stored before connecting because the address callback
                    // reads it later.
                    lockAction = LockController.LockAction.drop;
                    if (lockController.connectLock(lockAddress, lockName)) {
                        loadingDialog.show();
                    }else{
                        if (bluetoothDialog != null) {
                            bluetoothDialog.show();
                        }
                    }
                } else {
                    Toast.makeText(Act_Parking_Lock_Controll.this, "您尚未有使用中的车辆，不能操作地锁", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Not cancelable, so only its two buttons close it; it is built here before any click can
        // reach the null checks above.
        bluetoothDialog = new AlertDialog.Builder(this).setMessage(R.string.bluetooth_dialog_message)
                .setCancelable(false)
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (bluetoothAdapter != null) {
                            // Only turns the adapter on; the user must press up or down again to
                            // retry.
                            bluetoothAdapter.enable();
                        } else {
                            Toast.makeText(Act_Parking_Lock_Controll.this, "蓝牙打开失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanning screen by name through JumpActControl.
                JumpActControl.jumpActivity(Act_Parking_Lock_Controll.this, "MipcaActivityCapture", null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_lock_controller_layout);


        Bundle bundle = getIntent().getExtras();

        // Expects accessToken, lockNo, spaceNo and spaceId among the launching intent's extras.
        mToken = bundle.getString("accessToken");
        lockName = bundle.getString("lockNo");
        // The address is derived once; an unexpected lock number leaves it empty.
        lockAddress = formatLockAddress(lockName);

        spaceNo = bundle.getString("spaceNo");
        spaceId = bundle.getString("spaceId");

        initViews();
        initLockController();

        // The car id is only needed for usage reports, so it is loaded only for an active order.
        if (AccountManager.getInstance().getUserInfo() != null && AccountManager.getInstance().getUserInfo().getProgressOrderStatus() == 602) {
            loadOrderCarId("" + AccountManager.getInstance().getUserInfo().getProgressOrderId().longValue());
        }

    }

    private void initLockController() {

        // The controller gets this activity through a WeakReference.
        lockController = new LockController(new WeakReference<>(this));

        lockController.setAddressListener(new LockController.LockAddressListener() {

            @Override
            public void onAddressFound(final String address, final int rssi) {

                // Sends from the UI thread, using the address the scan found plus the current
                // mToken and lockAction.
                Act_Parking_Lock_Controll.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("Controll_address", address + "--" + rssi);
                        lockController.sendAction(mToken, address, lockAction);
                    }
                });
            }

        });

        lockController.setResultListener(new LockController.LockResultListener() {
            @Override
            public void onFailure(final String code, final String reason) {

                Log.w("Controllfail->reason:", code + "--" + reason);

                Act_Parking_Lock_Controll.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        //如果access_token 失效，先重新获取一次，再次失效则提示
                        if (code.startsWith("502")) {
                            // The loading dialog stays open during the refresh, because
                            // fetchAccessToken reconnects and reuses it.
                            if (tokenRetried) {
                                fetchAccessToken();
                                tokenRetried = false;
                            } else {
                                loadingDialog.dismiss();
                                Toast.makeText(Act_Parking_Lock_Controll.this, "授权信息已失效，请返回刷新地锁列表后重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any non-"502" failure ends the attempt at once, with no retry.
                            loadingDialog.dismiss();
                            Toast.makeText(Act_Parking_Lock_Controll.this, "地锁操控失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String battery, final String works) {
                // Updates the state text from the stored lockAction, since the callback does not
                // say which action succeeded.
                loadingDialog.dismiss();
                if (lockAction == LockController.LockAction.rise) {
                    stateView.setText("升起");
                    Toast.makeText(Act_Parking_Lock_Controll.this, "车位锁升起成功", Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(carId)) {
                        // Status "1" reports a raised lock and "0" a lowered one, each with the
                        // battery value from the lock.
                        reportSpaceUse(battery, "1");
                    }

                } else if (lockAction == LockController.LockAction.drop) {
                    stateView.setText("降下");
                    Toast.makeText(Act_Parking_Lock_Controll.this, "车位锁降下成功", Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(carId)) {
                        reportSpaceUse(battery, "0");
                    }
                    // 释放车位
                    AccountManager.getInstance().releaseSpace(spaceId);
                }

            }
        });

    }

    private void fetchAccessToken() {

        // The request is sent with no parameters.
        HttpRequestManager.postRequest("https://app.rental-service.example/lock/getAccessToken", null, new NetWorkCallBack<DdtcAccessTokenEntity>(DdtcAccessTokenEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorDetail) {
                loadingDialog.dismiss();
                Toast.makeText(Act_Parking_Lock_Controll.this, errorDetail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(DdtcAccessTokenEntity response) {
                // If the response carries no data, the old token is kept and the reconnect below
                // still happens.
                if (response.getData() != null) {
                    mToken = response.getData().getAccessToken();
                }

                // Reconnects with the unchanged lockAction, so the refreshed token is sent for the
                // same up or down request; the dialog is shown only if a previous attempt closed
                // it.
                if (lockController.connectLock(lockAddress, lockName)) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else {
                    if (bluetoothDialog != null) {
                        bluetoothDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Both callbacks are empty, so the app does not react to the report's success or failure.
     */
    private void reportSpaceUse(String battery, String locked) {

        HashMap<String, String> params = new HashMap<>();
        params.put("spaceId", spaceId);
        params.put("carId", carId);
        params.put("remainBattery", battery);
        params.put("status", locked);

        HttpRequestManager.postRequest("https://app.rental-service.example/parkingSpace/use", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorDetail) {
            }

            @Override
            public void doSuccess(BaseEntity response) {
            }
        });
    }

    private void loadOrderCarId(String orderId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("orderId", orderId);

        HttpRequestManager.postRequest("https://app.rental-service.example/order/v2/get", params, new NetWorkCallBack<OrderInfoEntity>(OrderInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorDetail) {
            }

            @Override
            public void doSuccess(OrderInfoEntity response) {
                // Stored as a string, which makes it non-empty and enables usage reports from then
                // on.
                carId = "" + response.getData().getOrder().getCarInfo().getCarId();
            }
        });
    }


    // 14位锁号去掉前两位后每两位插入冒号，得到蓝牙地址
    private String formatLockAddress(String lockNo) {
        // Returns "" for a null, empty or non-14-character lock number.
        String address = "";

        if (!TextUtils.isEmpty(lockNo) && lockNo.length() == 14) {
            // E.g. "AB112233445566" becomes "112233445566", then "11:22:33:44:55:66:" after the
            // regex, and the next line drops the trailing colon.
            address = lockNo.substring(2).replaceAll("(.{2})", "$1:");
            address = address.substring(0, address.length() - 1);
        }

        return address;
    }

    public void onTitleViewClick(View v) {
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
