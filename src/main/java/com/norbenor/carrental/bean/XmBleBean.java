/*
 * Collects what a xm Bluetooth key operation needs: user and device ids, the device MAC address,
 * the key, and the UUIDs of the ready and write services and of their characteristics. The class
 * has only setters, one per field. Each value is a String stored as given, with no checking or
 * conversion.
 */
package com.norbenor.carrental.bean;

/**
 * xm蓝牙钥匙操作参数（来自CarBLEInfoEntity.Data）
 */
public class XmBleBean {
    private String user_id;
    private String device_id;
    private String device_mac;
    private String ble_key;
    private String ble_ready_uuid;
    private String ble_write_uuid;
    private String ble_characteristic_ready_uuid;
    private String ble_characteristic_write_uuid;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public void setBle_key(String ble_key) {
        this.ble_key = ble_key;
    }

    public void setBle_ready_uuid(String ble_ready_uuid) {
        this.ble_ready_uuid = ble_ready_uuid;
    }

    public void setBle_write_uuid(String ble_write_uuid) {
        this.ble_write_uuid = ble_write_uuid;
    }

    public void setBle_characteristic_ready_uuid(String ble_characteristic_ready_uuid) {
        this.ble_characteristic_ready_uuid = ble_characteristic_ready_uuid;
    }

    public void setBle_characteristic_write_uuid(String ble_characteristic_write_uuid) {
        this.ble_characteristic_write_uuid = ble_characteristic_write_uuid;
    }
}
