// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// the machine that discovers GATT services.
package com.ixrovel.ddtcblesdk;

public class ServiceStateMachine extends StateMachine {
}
