/*
 * Watches system Bluetooth broadcasts for a single target device address. It reports adapter power
 * changes through a BleStateCallback and posts discovery, device-found, bond and ACL-disconnect
 * outcomes as EventBus events. A device matches when its formatted address equals targetAddress,
 * ignoring case. For a PIN pairing request from that device, the receiver stops further delivery
 * of the broadcast and supplies the stored pin. The owner drives the discovery flags through the
 * setters: it must reset discoveryNotified for each scan round, and it must set
 * pendingEnableNotify if it wants a BleEnabledEvent when the adapter turns on.
 */
package cn.zaldarix.ble_control.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zaldarix.ble_control.BleStateCallback;
import cn.zaldarix.ble_control.util.BluetoothUtils;
import cn.zaldarix.ble_control.util.Logger;
import cn.zaldarix.ble_control.event.BleEvents;
import cn.zaldarix.ble_control.event.AdapterEvents.BleEnabledEvent;
import cn.zaldarix.ble_control.state.BleState;

import org.greenrobot.eventbus.EventBus;

public class MyBluetoothReceiver extends BroadcastReceiver {

    private boolean foundDeviceFlag;
    private boolean discovering;

    private String targetAddress;

    private String pin;

    /**
     * Set to true after the first DISCOVERY_FINISHED. It stays true until the owner calls
     * setDiscoveryNotified(false), so later rounds post nothing until it is reset.
     */
    private boolean discoveryNotified = false;

    /**
     * 0 means no device-found notification has been considered yet. It is read and updated only in
     * notifyDeviceFound.
     */
    private long lastNotifyTime = 0L;

    private boolean pendingEnableNotify;

    private BleStateCallback stateCallback;

    /**
     * targetAddress is compared with BluetoothUtils.formatAddress output, so it must already be in
     * that format apart from letter case.
     */
    public MyBluetoothReceiver(BleStateCallback callback, String pin, String targetAddress) {
        Logger.debug("MyBluetoothReceiver", "MyBluetoothReceiver: bluetoothDeviceAddress=" + targetAddress);
        this.targetAddress = targetAddress;
        this.pin = pin;
        stateCallback = callback;
        foundDeviceFlag = false;
        discovering = false;
        discoveryNotified = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        Logger.debug("MyBluetoothReceiver", "action:" + action);

        // 该广播只负责通知蓝牙开关变化，不负责执行开启或关闭蓝牙执行操作
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra yields ERROR, which falls to the default case and is ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Logger.info("MyBluetoothReceiver", "STATE_OFF 手机蓝牙关闭");
                    stateCallback.onStateChanged(BleState.UNABLE);
                    // Clearing the flag means a later STATE_ON posts BleEnabledEvent only if the
                    // owner sets it again after the adapter went off.
                    pendingEnableNotify = false;
                    EventBus.getDefault().post(new BleEvents.BluetoothOffEvent()); // 发出蓝牙关闭通知
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    stateCallback.onStateChanged(BleState.NONE);
                    Logger.info("MyBluetoothReceiver", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                    break;
                case BluetoothAdapter.STATE_ON:
                    Logger.info("MyBluetoothReceiver", "STATE_ON 手机蓝牙开启");

                    stateCallback.onStateChanged(BleState.ABLE);

                    if (pendingEnableNotify) {
                        EventBus.getDefault().post(new BleEnabledEvent()); // 发出蓝牙开启通知
                    }

                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Logger.info("MyBluetoothReceiver", "STATE_TURNING_ON 手机蓝牙正在开启");
                    stateCallback.onStateChanged(BleState.ENABLING);
                    break;
                default:
                    break;
            }
        }

        // 开始扫描设备
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            Logger.info("MyBluetoothReceiver", "启动扫描 ");
            // discovering is also written by setDiscovering, so the owner and these broadcasts
            // share this flag.
            discovering = true;
        }
        // 结束扫描设备
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            Logger.info("MyBluetoothReceiver", "结束扫描");
            discovering = false;

            // 每轮扫描只通知一次
            if (!discoveryNotified) {
                Logger.debug("MyBluetoothReceiver", "结束扫描 发出通知");
                // foundDeviceFlag is never changed by this receiver when a device is found, so the
                // event carries whatever value the owner last set.
                EventBus.getDefault().post(new BleEvents.DiscoveryFinishedEvent(foundDeviceFlag));
                discoveryNotified = true;
            }
        }
        // 请求打开蓝牙设备
        if (action.equals(BluetoothAdapter.ACTION_REQUEST_ENABLE)) {
        }
        // 发现设备的 service & UUID (未使用)
        if (action.equals(BluetoothDevice.ACTION_UUID)) {
        }

        // 设备名称改变
        if (intent.getAction().equals(BluetoothDevice.ACTION_NAME_CHANGED)) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);


            Logger.info("MyBluetoothReceiver", "扫描到可连接的蓝牙设备：" + device.getName() + "," + device.getAddress());


            // Name-change broadcasts count as sightings only during discovery, while ACTION_FOUND
            // below is matched whether or not discovery is running.
            if (discovering) {
                if (BluetoothUtils.formatAddress(device.getAddress()).equalsIgnoreCase(targetAddress)) {
                    notifyDeviceFound(device);
                }
            } else {
                Logger.debug("MyBluetoothReceiver", "不处理名称改变通知");
            }
        }
        // 扫描模式改变（未使用）
        if (intent.getAction().equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
            if (BluetoothAdapter.SCAN_MODE_NONE == intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1)) {
            }
        }
        // 发现设备
        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            final BluetoothDevice currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.debug("MyBluetoothReceiver", "扫描找到设备, currentDevice : " + currentDevice.getName() + ", " + currentDevice.getAddress());
            Logger.debug("MyBluetoothReceiver", "和需要匹配的设备进行比较 targetDevice : " + targetAddress);


            if (BluetoothUtils.formatAddress(currentDevice.getAddress()).equalsIgnoreCase(targetAddress)) {
                notifyDeviceFound(currentDevice);
            }
        }

        if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            Logger.debug("MyBluetoothReceiver", "创建蓝牙设备配对时，触发的广播");
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int mType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
            Logger.debug("MyBluetoothReceiver", "mType = " + mType);
            // Only the PIN variant for the target device is intercepted, and every other pairing
            // request is left to other receivers.
            if (mType == BluetoothDevice.PAIRING_VARIANT_PIN && device != null
                    && BluetoothUtils.formatAddress(device.getAddress()).equalsIgnoreCase(targetAddress)) {
                try {
                    Logger.debug("order...", "isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                    // abortBroadcast takes effect only for ordered broadcasts, where it keeps
                    // lower-priority receivers from getting the request. The pin is then set on
                    // the device. Any exception from either step is printed and swallowed, so
                    // onReceive carries on with the remaining checks.
                    abortBroadcast();
                    Logger.debug("MyBluetoothReceiver", "BluetoothUtils.setPin() retVal = " + BluetoothUtils.setPin(device.getClass(), device, pin));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


        if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            Logger.debug("MyBluetoothReceiver", "device name: " + device.getName());

            // A missing extra gives -1, which matches no case. BONDED posts the device address,
            // NONE posts a null address, and BONDING posts nothing.
            switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                case BluetoothDevice.BOND_BONDED:
                    Logger.debug("MyBluetoothReceiver", "BOND_BONDED 绑定成功");
                    EventBus.getDefault().post(new BleEvents.BondStateEvent(device.getAddress()));
                    break;

                case BluetoothDevice.BOND_BONDING:
                    Logger.debug("MyBluetoothReceiver", "BOND_BONDING 正在绑定");
                    break;

                case BluetoothDevice.BOND_NONE:
                    Logger.debug("MyBluetoothReceiver", "BOND_NONE 绑定移除");
                    EventBus.getDefault().post(new BleEvents.BondStateEvent(null));
                    break;
            }
        }

        if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            Logger.debug("MyBluetoothReceiver", "连接状态改变事件通知");
        }


        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.info("MyBluetoothReceiver", "接收蓝牙连接的广播, 远程设备: " + connectedDevice.getName() + " ACTION_ACL_CONNECTED");
        } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            BluetoothDevice disconnectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.info("MyBluetoothReceiver", "接收蓝牙断开连接的广播, 远程设备: " + disconnectedDevice.getName() + " ACTION_ACL_DISCONNECTED");

            String address = disconnectedDevice.getAddress();
            BluetoothClass bluetoothClass = disconnectedDevice.getBluetoothClass();

            Logger.debug("MyBluetoothReceiver", "address is : " +  address);
            Logger.debug("MyBluetoothReceiver", "bluetoothClass is : " +  bluetoothClass);

            // The whole device is posted, not just its address, so subscribers can inspect it
            // further.
            EventBus.getDefault().post(new BleEvents.AclDisconnectedEvent(disconnectedDevice));
        }
    }


    // 50 毫秒内重复发现同一设备时不再通知
    private void notifyDeviceFound(BluetoothDevice device) {

        // The check reduces to "never notified, or more than 50 ms since the last call". The
        // timestamp is updated on every call, including suppressed ones, and is shared across all
        // devices. For example, calls at t=1000, 1030 and 1090 post, suppress (30 ms) and post (60
        // ms).
        if ((lastNotifyTime != 0 && System.currentTimeMillis() - lastNotifyTime > 50) || lastNotifyTime == 0) {
            EventBus.getDefault().post(new BleEvents.DeviceFoundEvent(device));
        }
        lastNotifyTime = System.currentTimeMillis();
    }

    /**
     * Sets the value reported in the next DiscoveryFinishedEvent.
     */
    public void setFoundDeviceFlag(boolean flag) {
        foundDeviceFlag = flag;
    }

    public void setDiscovering(boolean status) {
        discovering = status;
    }

    public boolean getDiscovering() {
        return discovering;
    }

    /**
     * Pass false before starting a new discovery round so that its DISCOVERY_FINISHED is posted.
     */
    public void setDiscoveryNotified(boolean flag) {
        discoveryNotified = flag;
    }

    /**
     * Read only on STATE_ON and cleared on STATE_OFF.
     */
    public void setPendingEnableNotify(boolean flag) {
        this.pendingEnableNotify = flag;
    }
}
