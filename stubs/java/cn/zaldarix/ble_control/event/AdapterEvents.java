// Stand-in for the vendor BLE car-key SDK cn.zaldarix.ble_control (a device SDK, not served):
// the "Bluetooth switched on" EventBus event MyBluetoothReceiver posts.
package cn.zaldarix.ble_control.event;

public class AdapterEvents {

    public static class BleEnabledEvent {
    }
}
