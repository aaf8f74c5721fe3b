// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// the connection state. No device is ever reached here, so the service stays in inited.
package com.ixrovel.ddtcblesdk.model;

public enum State {
    inited;

    public int getValue() {
        return ordinal();
    }
}
