// Stand-in for the vendor BLE car-key SDK com.xiaoming.bluttoothlibrary (a device SDK, not served):
// the result callback of BluetoothHelper.
package com.xiaoming.bluttoothlibrary;

public interface MyBluetoothCallBack {
    void connectSuccess();

    void handleSuccess(int type);

    void handleFail(int type);

    void connectFail(int type);
}
