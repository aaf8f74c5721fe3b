// Stand-in for the vendor BLE car-key SDK cn.zaldarix.ble_control (a device SDK, not served):
// the phone's Bluetooth adapter states reported by MyBluetoothReceiver.
package cn.zaldarix.ble_control.state;

public enum BleState {
    UNABLE, NONE, ABLE, ENABLING
}
