// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// the machine that writes a characteristic (it keeps the parameters of the next operation).
package com.ixrovel.ddtcblesdk;

public class CharacteristicStateMachine extends StateMachine {

    private String operParam;
    private String operExtra;

    public void setOperParam(String operParam) {
        this.operParam = operParam;
    }

    public void setOperExtra(String operExtra) {
        this.operExtra = operExtra;
    }
}
