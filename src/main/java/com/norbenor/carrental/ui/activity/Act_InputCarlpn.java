/*
 * Builds a plate number from a chosen prefix and typed characters, looks up the car it belongs to,
 * and offers a flashlight switch. The prefixes are shared through Constans.PLATEPREFIXES: if they
 * are cached, the popup opens at once; otherwise requestPlatePrefixes fetches them, caches them
 * and then opens it. Confirming sends the joined plate to the car lookup. A found car opens
 * Act_Main with the car as an extra, while a failure or a missing car broadcasts
 * "Act_CarQRCode_Scan_Finish" and closes this screen. The flashlight uses CameraManager on API 23
 * and above and the legacy Camera below that; isOpen tracks its state and onStop switches it off.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.DictListAdapter;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.DictListEntity;
import com.norbenor.carrental.bean.LpnVinCarInfoEntity;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.SecurityPasswordEditText;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 输入车牌号界面
 */

public class Act_InputCarlpn extends BaseActivity{

    private LinearLayout plateSelectLayout; //车牌前缀选择布局
    private TextView plateSelectedText;     //车牌前缀选择
    private SecurityPasswordEditText plateInput;    //车牌号输入框
    private ImageView lampButton;   //手电筒控件
    private TextView sureButton;
    private LoadingDialog loadingDialog = null;
    /**
     * Legacy camera held while the torch is on below API 23; null when the torch is closed.
     */
    private Camera camera;
    /**
     * True while the torch is on; it decides between open and close on each lamp tap and is set
     * only after a switch succeeds.
     */
    private boolean isOpen = false;
    private PopupWindow popupWindow;    //车牌前缀选择popup
    private CameraManager cameraManager;    //6.0及以上手电筒控制

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_inputcarlpn);
        ((TextView)findViewById(R.id.top_title_title)).setText("输入车牌号");
        loadingDialog = new LoadingDialog(this);
        plateSelectLayout = (LinearLayout)findViewById(R.id.inputcarlpn_carlpnSelectedBtn);
        plateSelectedText = (TextView)findViewById(R.id.inputcarlpn_carlpnSelectedText);
        plateInput = (SecurityPasswordEditText)findViewById(R.id.inputcarlpn_carlpnET);
        lampButton = (ImageView)findViewById(R.id.inputcarlpn_open_close_lamp);
        sureButton = (TextView)findViewById(R.id.inputcarlpn_sureBtn);

        // With a cached list, the first prefix is shown at once; without one, the prefix text
        // keeps its layout value until the user picks one.
        if (Constans.PLATEPREFIXES != null) {
            plateSelectedText.setText(Constans.PLATEPREFIXES.get(0).getCode());
        }

        plateSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so it does not cover the popup.
                hideSystemKeyBoard(v);
                // The prefixes are fetched at most once and then kept in Constans. While the cache
                // is empty, a tap requests them, and the popup opens when the request succeeds.
                if (Constans.PLATEPREFIXES != null) {
                    showPlatePrefixPopup();
                } else {
                    requestPlatePrefixes();
                }
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the prefix and the typed part must be non-empty, and the typed part needs
                // at least five characters. For example, prefix "A" with "12345" gives "A12345",
                // while "1234" only shows the toast.
                if (!TextUtils.isEmpty(plateSelectedText.getText().toString()) && !TextUtils.isEmpty(plateInput.getInputText())) {  //车牌输入正确
                    if (plateInput.getInputText().length() >= 5) {
                        String carLpn = plateSelectedText.getText().toString() + plateInput.getInputText();
                        requestCarInfo(carLpn);
                    } else {
                        ToastUtils.show("请输入正确的车牌号");
                    }
                } else {
                    ToastUtils.show("请输入正确的车牌号");
                }

            }
        });

        lampButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    closeLamp();
                } else {
                    openLamp();
                }
            }
        });
    }

    /**
     * 根据输入的车牌号码查车辆信息
     */
    private void requestCarInfo(String carLpn){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        // The joined plate goes in as number, together with the user id and the fixed type value
        // "2".
        params.put("type", "2");
        params.put("number", carLpn);

        HttpRequestManager.postRequest("https://app.rental.example/car/get", params, new NetWorkCallBack<LpnVinCarInfoEntity>(LpnVinCarInfoEntity.class) {
            // Supplies the loading dialog created in onCreate to the request helper.
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String retcode, String message) {
                // Shows the server message, then notifies any receiver of the local scan-finish
                // action and closes this screen as well.
                ToastUtils.show(message);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(Act_InputCarlpn.this);
                Intent intent = new Intent("Act_CarQRCode_Scan_Finish");
                localBroadcastManager.sendBroadcast(intent);
                Act_InputCarlpn.this.finish();
            }

            @Override
            public void doSuccess(LpnVinCarInfoEntity result) {
                // A car in the reply opens the main screen with isScanLpnReturn set; this branch
                // does not finish this screen.
                ReserveAllListEntity.Data.Cars car = result.getData().getCarInfo();
                if (car != null) {  //车辆信息获取成功
                    Intent intent = new Intent(Act_InputCarlpn.this, Act_Main.class);
                    intent.putExtra("isScanLpnReturn", true);
                    intent.putExtra("lpnvincarinfo", car);
                    startActivity(intent);
                } else {
                    // A reply without car info is handled like a failure: a toast, the scan-finish
                    // broadcast and finish.
                    ToastUtils.show("未获取到车辆信息，请重试");
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(Act_InputCarlpn.this);
                    Intent intent = new Intent("Act_CarQRCode_Scan_Finish");
                    localBroadcastManager.sendBroadcast(intent);
                    Act_InputCarlpn.this.finish();
                }
            }
        });
    }

    private void showPlatePrefixPopup() {
        // A new popup is built on every open and reads Constans.PLATEPREFIXES each time, so a
        // newly filled cache shows up on the next open.
        View view = LayoutInflater.from(this).inflate(R.layout.inputcarlpn_popupview, null);
        // The last argument makes the popup focusable, so it takes input while shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.inputcarlpn_popupView_listView);
        DictListAdapter adapter = new DictListAdapter(this, Constans.PLATEPREFIXES);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup list has no header, so the row position indexes the cached prefix list
                // directly.
                plateSelectedText.setText(Constans.PLATEPREFIXES.get(position).getCode());
                popupWindow.dismiss();
            }
        });
        // Outside taps dismiss the popup; the background drawable set next is what lets
        // PopupWindow detect those taps on older Android versions.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable()); //设置背景ColorDrawable
        popupWindow.showAsDropDown(plateSelectLayout);
    }

    public void onTitleViewClick(View v) {
        hideSystemKeyBoard(v);
        finish();
    }

    /**
     * 请求车牌前缀接口
     */
    public void requestPlatePrefixes() {
        // Requests the dictionary of type "lpnPre" for the current user.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("type", "lpnPre");
        HttpRequestManager.postRequest("https://app.rental.example/dict/list", params, new NetWorkCallBack<DictListEntity>(DictListEntity.class) {

            // On failure only a toast shows; the cache stays null, so the next tap on the prefix
            // area tries again.
            @Override
            public void doFailure(int reason, String retcode, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void doSuccess(DictListEntity result) {
                DictListEntity.Data.DictEntity[] dictEntities = result.getData().getDicts();
                // A non-empty reply is cached for the whole app as a fixed-size list backed by the
                // array, and then the popup opens. An empty reply leaves the cache null.
                if (dictEntities.length > 0) {
                    Constans.PLATEPREFIXES = Arrays.asList(dictEntities);
                    showPlatePrefixPopup();
                } else {
                    ToastUtils.show("未获取到车牌号前缀");
                }
            }

            @Override
            public Dialog getDialog() {
                return null;
            }
        });
    }

    /**
     * 开启手电筒
     */
    private void openLamp() {
        try {
            // On API 23 and above, the torch is switched through CameraManager without holding a
            // Camera object.
            if (Build.VERSION.SDK_INT >= 23) {
                cameraManager = (CameraManager)getSystemService(CAMERA_SERVICE); //获得CAMERA的管理
                if (cameraManager != null) {
                    // setTorchMode takes a camera id string; the manager is kept in a field so
                    // closeLamp can switch the same id off.
                    cameraManager.setTorchMode("0", true);  //打开闪光灯
                    lampButton.setImageResource(R.mipmap.inputlpn_openlamp_img);
                    isOpen = true;
                }
            } else {
                // Below API 23, the torch needs an opened camera set to torch flash mode with a
                // started preview; the camera stays held in the field until closeLamp releases it.
                camera = Camera.open();
                Camera.Parameters parameter = camera.getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameter);
                camera.startPreview();
                lampButton.setImageResource(R.mipmap.inputlpn_openlamp_img);
                isOpen = true;
            }
        } catch (Exception ex) {
            // A failure on either path releases any camera that was opened and clears the field.
            // isOpen and the icon stay unchanged, so the next tap tries to open again.
            if(camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            }
            camera = null;
            ex.printStackTrace();
        }
    }

    /**
     * 关闭手电筒
     */
    private void closeLamp() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // Nothing to close when no manager was obtained, for example when the torch was
                // never opened on API 23 and above.
                if (cameraManager == null) {
                    return;
                }
                cameraManager.setTorchMode("0", false);  //关闭闪光灯
                lampButton.setImageResource(R.mipmap.inputlpn_closelamp_img);
                isOpen = false;
            }  catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Below API 23, the camera is released rather than only having its flash turned off,
            // so the next open has to open it again.
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            lampButton.setImageResource(R.mipmap.inputlpn_closelamp_img);
            isOpen = false;
        }
    }

    @Override
    public void onStop() {
        // Switches the torch off whenever the screen stops, so it does not stay lit while the
        // screen is not visible.
        closeLamp();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases any camera still held before the screen goes away.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        // Dismisses a popup that is still showing, so its window is not leaked when the activity
        // is destroyed.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();
    }
}
