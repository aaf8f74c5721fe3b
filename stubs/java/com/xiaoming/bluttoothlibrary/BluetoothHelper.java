// Stand-in for the vendor BLE car-key SDK com.xiaoming.bluttoothlibrary (a device SDK, not served):
// no car is reachable here, so every operation answers connectFail (no device found) on the main thread.
package com.xiaoming.bluttoothlibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norbenor.carrental.bean.XmBleBean;

public class BluetoothHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MyBluetoothCallBack callBack;

    public BluetoothHelper(Activity activity, MyBluetoothCallBack callBack) {
        this.callBack = callBack;
    }

    public void bleOperate(XmBleBean bean, final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.connectFail(index);
                }
            }
        });
    }

    public void disConnectBlueTooth() {
    }

    public void unRegister() {
        callBack = null;
    }
}
