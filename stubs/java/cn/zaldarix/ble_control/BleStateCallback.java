// Stand-in for the vendor BLE car-key SDK cn.zaldarix.ble_control (a device SDK, not served):
// the adapter-state callback that the in-tree MyBluetoothReceiver calls.
package cn.zaldarix.ble_control;

import cn.zaldarix.ble_control.state.BleState;

public interface BleStateCallback {
    void onStateChanged(BleState state);
}
