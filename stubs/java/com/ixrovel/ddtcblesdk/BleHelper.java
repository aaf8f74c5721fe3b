// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// the helper holding the lock's command parameters. No device: every parameter is empty.
package com.ixrovel.ddtcblesdk;

import android.content.Context;

public class BleHelper {

    public BleHelper(Context context, ServiceHandler handler) {
    }

    public String getOperParam() {
        return "";
    }

    public String getOperExtra() {
        return "";
    }

    public String getRevisionParam() {
        return "";
    }

    public String getRevisionExtra() {
        return "";
    }
}
