// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// the events of the in-tree DdtcBleService; getValue() indexes its transition tables (add order).
package com.ixrovel.ddtcblesdk.model;

public enum Event {
    connect, onConnectFailed, onConnectFinish, onDisconnected, disconnect, oper, onOperFinish;

    public int getValue() {
        return ordinal();
    }
}
