// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// one plain StateMachine per State, and transition tables that all lead back to State.inited.
package com.ixrovel.ddtcblesdk;

import com.ixrovel.ddtcblesdk.model.State;

import java.util.ArrayList;
import java.util.List;

public class StateMachineFactory {

    public static void createStateMachines(List<StateMachine> machines) {
        for (State ignored : State.values()) {
            machines.add(new StateMachine());
        }
    }

    private static List<State> stayInited() {
        List<State> table = new ArrayList<>();
        for (State ignored : State.values()) {
            table.add(State.inited);
        }
        return table;
    }

    public static List<State> connectTransitions() {
        return stayInited();
    }

    public static List<State> connectFailedTransitions() {
        return stayInited();
    }

    public static List<State> connectFinishTransitions() {
        return stayInited();
    }

    public static List<State> disconnectedTransitions() {
        return stayInited();
    }

    public static List<State> disconnectTransitions() {
        return stayInited();
    }

    public static List<State> operTransitions() {
        return stayInited();
    }

    public static List<State> operFinishTransitions() {
        return stayInited();
    }
}
