// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// the machine that waits for an operation's answer (it keeps the operation asked for).
package com.ixrovel.ddtcblesdk;

import com.ixrovel.ddtcblesdk.model.Operation;

public class OperationStateMachine extends StateMachine {

    private Operation operation;

    public void setOperation(Operation operation) {
        this.operation = operation;
    }
}
