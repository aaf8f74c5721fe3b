/*
 * A bound Android service that runs a BLE device connection through a table-driven state machine.
 * Each public call or callback looks up the StateMachine at the current State's value and hands it
 * the work. It then moves currentState through switchState, using the transition row for the
 * matching Event. The BluetoothGatt handle is kept here and replaced by the gatt returned from
 * connect, connect-failure and disconnect results. serviceHandler and bleHelper are only created
 * in onCreate, so any method that passes them on must run after the service is created.
 */
package com.ixrovel.ddtcblesdk;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixrovel.ddtcblesdk.model.Event;
import com.ixrovel.ddtcblesdk.model.Operation;
import com.ixrovel.ddtcblesdk.model.State;
import com.ixrovel.ddtcblesdk.model.Status;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DdtcBleService extends Service {

    private final IBinder binder = new LocalBinder();

    /**
     * Indexed by currentState.getValue(), so the factory must add exactly one machine per State,
     * in State value order, or lookups hit the wrong machine or go out of range.
     */
    List<StateMachine> stateMachines = new ArrayList();

    private BleHelper bleHelper;
    /**
     * Each inner list maps a current state's value to the next State for one event, so the table
     * is read as row = event, column = current state.
     */
    private List<List<State>> stateTransitions = new ArrayList();
    private BluetoothGatt gatt = null;
    /**
     * Only switchState changes this after construction, so every transition goes through the
     * table.
     */
    State currentState = State.inited;
    private ServiceHandler serviceHandler;

    public DdtcBleService() {
        //生成状态机
        StateMachineFactory.createStateMachines(stateMachines);

        // 状态转换表，下标为 Event.getValue()
        stateTransitions.add(StateMachineFactory.connectTransitions());
        // The add order fixes each row's index, so inserting or reordering a line here would send
        // every later event to another event's transitions.
        stateTransitions.add(StateMachineFactory.connectFailedTransitions());
        stateTransitions.add(StateMachineFactory.connectFinishTransitions());
        stateTransitions.add(StateMachineFactory.disconnectedTransitions());
        stateTransitions.add(StateMachineFactory.disconnectTransitions());
        stateTransitions.add(StateMachineFactory.operTransitions());
        stateTransitions.add(StateMachineFactory.operFinishTransitions());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns the service object itself, so only clients in the same process can call its methods
     * directly through this binder.
     */
    public class LocalBinder extends Binder {
        public DdtcBleService getService() {
            return DdtcBleService.this;
        }
    }

   public static class  OperationResult {
       Status status;
       String errorMessage;
       Operation operation;
    }

    /**
     * 通过设备地址连接设备
     *
     * @param address 设备地址
     *
     */
    public StateMachine.Result connectByAddress(String address){
        Logger.getInstance().log(this.getClass().toString(), currentState.toString() + "----" + Event.connect);
        StateMachine.ConnectResult result = stateMachines.get(currentState.getValue()).connect(
                this,
                gatt,
                (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE),
                address,
                bleHelper
        );
        // The gatt is stored whatever the status, but the connect transition is applied only on
        // success, so a failed attempt leaves currentState unchanged.
        gatt = result.gatt;
        if(result.status.equals(Status.success)){
            switchState(Event.connect);
        }
        return result;
    }

    /**
     * 连接设备
     * @param device 设备对象
     */
    public StateMachine.Result connect(BluetoothDevice device){
        Logger.getInstance().log(this.getClass().toString(),currentState.toString() + "----" + Event.connect);
        StateMachine.ConnectResult result = stateMachines.get(currentState.getValue()).connect(
                this,
                gatt,
                (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE),
                device,
                bleHelper
        );
        gatt = result.gatt;
        if(result.status.equals(Status.success)){
            switchState(Event.connect);
        }
        return result;
    }

    /**
     * Called from inside the package when a connection attempt fails; the onConnectFailed
     * transition is applied unconditionally after the machine returns its gatt.
     */
    void handleConnectFailure(Status status){
        Logger.getInstance().log(this.getClass().toString(), currentState.toString() + "----" + Event.onConnectFailed);
        gatt = stateMachines.get(currentState.getValue()).onConnectFailed(
                this,
                status,
                gatt).gatt;
        switchState(Event.onConnectFailed);
    }

    /**
     * The extras text goes to the current machine and into the log before the onConnectFinish
     * transition.
     */
    void handleConnected(String extras){
        Logger.getInstance().log(this.getClass().toString(), currentState.toString() + "----" + Event.onConnectFinish + " " + extras);
        stateMachines.get(currentState.getValue()).onConnectFinish(
                this,
                extras);
        switchState(Event.onConnectFinish);
    }

    void handleDisconnected(Status status, String extras){
        Logger.getInstance().log(this.getClass().toString(), currentState.toString() + "----" + Event.onDisconnected);
        StateMachine sm = stateMachines.get(currentState.getValue());
        StateMachine.ConnectResult resutl;
        // ServiceStateMachine uses the overload that also receives serviceHandler; every other
        // machine gets the four-argument form.
        if(sm instanceof ServiceStateMachine){
            resutl = sm.onDisconnected(
                    this,
                    gatt,
                    status,
                    extras,
                    serviceHandler);
        }else {
            resutl = sm.onDisconnected(
                    this,
                    gatt,
                    status,
                    extras);
        }
        gatt = resutl.gatt;
        switchState(Event.onDisconnected);
    }

    /**
     * 断开连接
     * @param status 状态
     * @return 断开结果
     */
    public StateMachine.Result disconnect(Status status){
        Logger.getInstance().log(this.getClass().toString(), currentState.toString() + "----" + Event.disconnect);
        StateMachine.Result result = stateMachines.get(currentState.getValue()).disconnect(
                serviceHandler,
                gatt,
                status,
                bleHelper);
        // A user cancel of a connect or an operation leaves the state as it is; any other status,
        // errors included, applies the disconnect transition.
        if(result.status != Status.errUserCancelConnect && result.status != Status.errUserCancelOper) {
            switchState(Event.disconnect);
        }
        return result;
    }

    /**
     * 操作硬件
     * @param oper 硬件操作
     * @param address 设备地址
     * @return 操作结果
     */
    public StateMachine.Result operate(Operation oper,String address){
        Logger.getInstance().log(this.getClass().toString(), currentState.toString() + "----" + Event.oper);
        StateMachine.Result result = stateMachines.get(currentState.getValue()).operate(
                gatt,
                oper,
                address,
                bleHelper.getOperParam(),
                bleHelper.getOperExtra());
        // The oper transition is applied before the result is checked, so the state moves even
        // when the machine reports an error.
        switchState(Event.oper);
        // Looked up again after switchState, so the operation is recorded on the machine for the
        // new state, which handles onOperFinish.
        StateMachine sm = stateMachines.get(currentState.getValue());
        if(sm instanceof OperationStateMachine){
            ((OperationStateMachine) sm).setOperation(oper);
        }
        return result;
    }

    /**
     * 删除数据
     * @param address 设备地址
     * @return 操作结果
     */
    public StateMachine.Result deleteData(String address,String portNo){
        // If the current machine is not a CharacteristicStateMachine, portNo is dropped and the
        // delete is still sent.
        StateMachine sm = stateMachines.get(currentState.getValue());
        if(sm instanceof  CharacteristicStateMachine){
            ((CharacteristicStateMachine) sm).setOperParam(portNo);
        }
        return operate(Operation.delete,address);
    }

    /**
     * 执行 writeCigaretteLighter 操作
     * @param address 设备地址
     * @return 操作结果
     */
    public StateMachine.Result writeLighter(String address,String portNo){
        // Unlike deleteData, the port number is stored as the extra, not the parameter.
        StateMachine sm = stateMachines.get(currentState.getValue());
        if(sm instanceof  CharacteristicStateMachine){
            ((CharacteristicStateMachine) sm).setOperExtra(portNo);
        }
        return operate(Operation.writeCigaretteLighter,address);
    }

    /**
     * 获取下位机软件版本
     * @param address 设备地址
     * @return 操作结果
     */
    public StateMachine.Result readSoftRevision(String address){
        // Both values come from bleHelper, so this needs onCreate to have run.
        StateMachine sm = stateMachines.get(currentState.getValue());
        if(sm instanceof  CharacteristicStateMachine){
            ((CharacteristicStateMachine) sm).setOperParam(bleHelper.getRevisionParam());
            ((CharacteristicStateMachine) sm).setOperExtra(bleHelper.getRevisionExtra());
        }
        return operate(Operation.readSoftRevision,address);
    }

    /**
     * Completion callback with a single response value; the machine for the current state handles
     * it before the onOperFinish transition.
     */
    public void operateFinished(Operation oper, Status status, String respValue){
        Logger.getInstance().log(this.getClass().toString(), currentState.toString() + "----" + Event.onOperFinish);
        stateMachines.get(currentState.getValue()).onOperFinish(
                this,
                oper,
                status,
                respValue
        );
        switchState(Event.onOperFinish);
    }

    /**
     * Passes the literal "0" as the single response value and adds the two extra values, then
     * applies the same onOperFinish transition.
     */
    public void operateFinishedWith(Operation oper, Status status, String respValue1,String respValue2){
        Logger.getInstance().log(this.getClass().toString(),currentState.toString() + "----" + Event.onOperFinish);
        stateMachines.get(currentState.getValue()).onOperFinish(
                this,
                oper,
                status,
                "0",
                respValue1,
                respValue2
        );
        switchState(Event.onOperFinish);
    }

    /**
     * Two-level lookup: if event.getValue() is 5 and currentState.getValue() is 2, the next state
     * is entry 2 of row 5; an index outside the table throws IndexOutOfBoundsException.
     */
    private void switchState(Event event){
        currentState = stateTransitions.get(event.getValue()).get(currentState.getValue());
    }

    public State getCurrentState(){
        return currentState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler gets the service through a WeakReference, so messages still queued do not
        // strongly hold the service; it must exist before BleHelper, which receives it.
        serviceHandler = new ServiceHandler(new WeakReference<>(this));
        bleHelper = new BleHelper(getApplicationContext(),serviceHandler);
        Logger.getInstance().log(this.getClass().toString(),"onCreate");
    }

    @Override
    public void onDestroy() {
        // Disconnect then close releases the GATT client, and nulling it keeps a closed handle
        // from being reused.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // Passing null removes every pending callback and message, so none reaches the service
        // after it is destroyed.
        serviceHandler.removeCallbacksAndMessages(null);
        serviceHandler = null;
        Logger.getInstance().log(this.getClass().toString(),"onDestroy");
        super.onDestroy();
    }
}
