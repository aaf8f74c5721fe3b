// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// result codes; errNoDevice is what every device call answers here.
package com.ixrovel.ddtcblesdk.model;

public enum Status {
    success, errUserCancelConnect, errUserCancelOper, errNoDevice
}
