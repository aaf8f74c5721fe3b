/*
 * Response bean wrapping a single phone number; getData never returns null, but getPhone can.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class AreaCustonPhoneEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {

        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
