/*
 * Holds the response to an order submission; its data carries the order id as a string.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class SubmitOrderEntivity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
