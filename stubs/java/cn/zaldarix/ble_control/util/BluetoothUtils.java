// Stand-in for the vendor BLE car-key SDK cn.zaldarix.ble_control (a device SDK, not served):
// the two helpers MyBluetoothReceiver calls. No device is reachable here, so pairing always fails.
package cn.zaldarix.ble_control.util;

import android.bluetooth.BluetoothDevice;

public class BluetoothUtils {

    /** The address as given ("" for null); callers compare it ignoring case. */
    public static String formatAddress(String address) {
        return address == null ? "" : address;
    }

    /** Setting the pairing PIN needs a device: always fails. */
    public static boolean setPin(Class<?> deviceClass, BluetoothDevice device, String pin) {
        return false;
    }
}
