// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// the service's main-thread handler; it holds the service weakly and handles no messages here.
package com.ixrovel.ddtcblesdk;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class ServiceHandler extends Handler {

    private final WeakReference<DdtcBleService> service;

    public ServiceHandler(WeakReference<DdtcBleService> service) {
        super(Looper.getMainLooper());
        this.service = service;
    }
}
