/*
 * Carries one recommended trip card for an order: its id, name, count and saved amount. getData
 * returns the field as is, so it is null when no data was set.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.utils.AppUtils;

public class OrderRecommendTripCardEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long cardId;
        private String cardName;
        private int cardNum;
        private double saveAmount;

        public long getCardId() {
            return cardId;
        }

        public String getCardName() {
            return cardName;
        }

        public int getCardNum() {
            return cardNum;
        }

        public String getSaveAmount() {
            // Returns text from AppUtils.formatAmount rather than the double, with no unit suffix
            // appended.
            return AppUtils.formatAmount(saveAmount);
        }
    }
}
