/*
 * Response bean with the connection settings for a car device: PIN, MAC address, security code,
 * card number, serial, read and write service and characteristic UUIDs, a name and a type. getData
 * falls back to a new empty Data, and only getType replaces null with an empty string; every other
 * getter may return null.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;

public class CarBLEInfoEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {

        private String pinCode;
        private String macAddress;
        private String securityCode;
        private String cardNumber;
        private String sn;
        private String charWriteUuid;
        private String charReadUuid;
        private String serviceWriteUuid;
        private String serviceReadUuid;
        private String name;
        private String type;

        public String getType() {
            // Null and empty types both become "", so callers can compare with equals without a
            // null check.
            if (TextUtils.isEmpty(type)) {
                return "";
            }
            return type;
        }

        public String getPinCode() {
            return pinCode;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getSecurityCode() {
            return securityCode;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getSn() {
            return sn;
        }

        public String getCharReadUuid() {
            return charReadUuid;
        }

        public String getCharWriteUuid() {
            return charWriteUuid;
        }

        public String getServiceReadUuid() {
            return serviceReadUuid;
        }

        public String getServiceWriteUuid() {
            return serviceWriteUuid;
        }

        public String getName() {
            return name;
        }
    }
}
