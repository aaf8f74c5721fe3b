// Stand-in for the vendor BLE car-key SDK cn.zaldarix.ble_control (a device SDK, not served):
// the EventBus events MyBluetoothReceiver posts. Plain holders of what they were made with.
package cn.zaldarix.ble_control.event;

import android.bluetooth.BluetoothDevice;

public class BleEvents {

    public static class BluetoothOffEvent {
    }

    public static class DiscoveryFinishedEvent {
        public final boolean deviceFound;

        public DiscoveryFinishedEvent(boolean deviceFound) {
            this.deviceFound = deviceFound;
        }
    }

    public static class BondStateEvent {
        public final String address;

        public BondStateEvent(String address) {
            this.address = address;
        }
    }

    public static class DeviceFoundEvent {
        public final BluetoothDevice device;

        public DeviceFoundEvent(BluetoothDevice device) {
            this.device = device;
        }
    }

    public static class AclDisconnectedEvent {
        public final BluetoothDevice device;

        public AclDisconnectedEvent(BluetoothDevice device) {
            this.device = device;
        }
    }
}
