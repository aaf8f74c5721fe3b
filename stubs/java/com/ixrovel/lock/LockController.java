// Stand-in for the vendor BLE parking-lock SDK's com.ixrovel.lock.LockController (a device SDK, not
// served): no lock is ever found. connectLock answers false when there is no Bluetooth adapter or it
// is off; otherwise it starts a "scan" that ends after SCAN_PERIOD_MS with onFailure(NOT_FOUND, ...)
// on the main thread. sendAction has no connected lock either and fails the same way.
package com.ixrovel.lock;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class LockController {
    public static final long SCAN_PERIOD_MS = 10000L;
    public static final String NOT_FOUND = "404";

    public enum LockAction {
        rise, drop
    }

    public interface LockAddressListener {
        void onAddressFound(String address, int rssi);
    }

    public interface LockResultListener {
        void onFailure(String code, String reason);

        void onSuccess(String battery, String works);
    }

    private final WeakReference<Activity> activityRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LockAddressListener addressListener;
    private LockResultListener resultListener;

    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            notFound();
        }
    };

    public LockController(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public void setAddressListener(LockAddressListener addressListener) {
        this.addressListener = addressListener;
    }

    public void setResultListener(LockResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /** Starts looking for the lock; false when Bluetooth is unavailable or off. */
    public boolean connectLock(String address, String lockName) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        handler.removeCallbacks(scanEnd);
        handler.postDelayed(scanEnd, SCAN_PERIOD_MS);
        return true;
    }

    public void sendAction(String accessToken, String address, LockAction action) {
        handler.post(scanEnd);
    }

    private void notFound() {
        Activity activity = activityRef.get();
        if (resultListener != null && activity != null && !activity.isFinishing()) {
            resultListener.onFailure(NOT_FOUND, "未找到车位锁");
        }
    }
}
