// Stand-in for the vendor BLE car-key SDK cn.zaldarix.ble_control (a device SDK, not served): its car
// controller, under the obfuscated names Act_BluetoothKey calls. No car is reachable here, so every command
// ends in a failure event (code -1, "no device found") posted on EventBus, as the SDK reports a failed scan.
package cn.zaldarix.ble_control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.zaldarix.ble_control.state.BleState;

import org.greenrobot.eventbus.EventBus;

public class b_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private b_2() {
    }

    /** Creates the controller for the car with this MAC address, PIN and security code. */
    public static b_2 a(boolean debug, String version, String mac, String pin, String securityCode, Context context) {
        return new b_2();
    }

    public void init() {
    }

    /** Scan timeout in ms. */
    public void e(long scanTimeout) {
    }

    public void setTimeout(long timeout) {
    }

    /** Called before each command. */
    public void az() {
    }

    /** Sends command cmdIndex; its result comes as an event. */
    public boolean i(int cmdIndex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    EventBus.getDefault().post(new cn.zaldarix.ble_control.e.a.b(false, -1, "未搜索到车辆蓝牙设备", null));
                }
            }
        });
        return true;
    }

    /** Marks the adapter state. */
    public void a(BleState state) {
    }

    public void destroy() {
        destroyed = true;
    }
}
