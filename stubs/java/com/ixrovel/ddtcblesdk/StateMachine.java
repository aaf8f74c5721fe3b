// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// the per-state handler. There is no device here: connecting and operating fail with
// Status.errNoDevice and no gatt; the callbacks do nothing.
package com.ixrovel.ddtcblesdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;

import com.ixrovel.ddtcblesdk.model.Operation;
import com.ixrovel.ddtcblesdk.model.Status;

/**
 * The failure and disconnect handlers return a ConnectResult with whatever status they were given
 * and a null gatt, while disconnect answers errNoDevice whatever its arguments; all arguments are
 * ignored.
 */
public class StateMachine {

    public static class Result {
        public Status status;

        Result(Status status) {
            this.status = status;
        }
    }

    public static class ConnectResult extends Result {
        public BluetoothGatt gatt;

        ConnectResult(Status status, BluetoothGatt gatt) {
            super(status);
            this.gatt = gatt;
        }
    }

    public ConnectResult connect(DdtcBleService service, BluetoothGatt gatt, BluetoothManager manager,
                                 String address, BleHelper helper) {
        return new ConnectResult(Status.errNoDevice, null);
    }

    public ConnectResult connect(DdtcBleService service, BluetoothGatt gatt, BluetoothManager manager,
                                 BluetoothDevice device, BleHelper helper) {
        return new ConnectResult(Status.errNoDevice, null);
    }

    public ConnectResult onConnectFailed(DdtcBleService service, Status status, BluetoothGatt gatt) {
        return new ConnectResult(status, null);
    }

    public void onConnectFinish(DdtcBleService service, String extras) {
    }

    public ConnectResult onDisconnected(DdtcBleService service, BluetoothGatt gatt, Status status, String extras) {
        return new ConnectResult(status, null);
    }

    public ConnectResult onDisconnected(DdtcBleService service, BluetoothGatt gatt, Status status, String extras,
                                        ServiceHandler handler) {
        return new ConnectResult(status, null);
    }

    public Result disconnect(ServiceHandler handler, BluetoothGatt gatt, Status status, BleHelper helper) {
        return new Result(Status.errNoDevice);
    }

    public Result operate(BluetoothGatt gatt, Operation operation, String address, String param, String extra) {
        return new Result(Status.errNoDevice);
    }

    public void onOperFinish(DdtcBleService service, Operation operation, Status status, String respValue) {
    }

    public void onOperFinish(DdtcBleService service, Operation operation, Status status, String respValue,
                             String respValue1, String respValue2) {
    }
}
