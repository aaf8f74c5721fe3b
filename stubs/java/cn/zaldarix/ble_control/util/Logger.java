// Stand-in for the vendor BLE car-key SDK cn.zaldarix.ble_control (a device SDK, not served):
// its logger, writing to android.util.Log.
package cn.zaldarix.ble_control.util;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
