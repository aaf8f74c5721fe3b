/*
 * Holds a response carrying recharge configurations: data wraps an array of entries, each with a
 * pay amount, a gift amount, a discount amount, an index and a config id. Every field is only read
 * here, because no setter or constructor in these classes assigns one.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class RechargeConfigListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private RechargeConfigEntity[] configs;

        /**
         * Returns the stored array itself, so it is null when nothing filled it; callers must
         * check before looping.
         */
        public RechargeConfigEntity[] getConfigs() {
            return configs;
        }

        public static class RechargeConfigEntity {
            private int confId;
            private int payAmount;
            private int giftAmount;
            private double discountAmount;
            private int index;

            public int getConfId() {
                return confId;
            }

            public int getPayAmount() {
                return payAmount;
            }

            public int getGiftAmount() {
                return giftAmount;
            }

            public double getDiscountAmount() {
                return discountAmount;
            }

            public int getIndex() {
                return index;
            }
        }
    }
}
