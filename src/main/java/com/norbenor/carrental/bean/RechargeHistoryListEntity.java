/*
 * Holds one page of recharge history from a response. data carries the page number, the page count
 * and a list of records. Each record has an id, a pay type code and its name, the pay time as
 * text, and two amounts. Every field is only read here.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private int pageNo;
        private int pageCount;
        private List<RechargeHistoryEntity> rechargeList;

        public int getPageCount() {
            return pageCount;
        }

        public int getPageNo() {
            return pageNo;
        }

        /**
         * Never returns null. A missing list yields a fresh empty ArrayList that is not stored, so
         * items added to it are lost. A present list comes back as the same instance.
         */
        public List<RechargeHistoryEntity> getRechargeList() {
            return rechargeList==null ? new ArrayList<RechargeHistoryEntity>() : rechargeList;
        }

        public static class RechargeHistoryEntity {

            /**
             * Boxed Long, so it stays null when no id was given, while the int and double fields
             * fall back to 0.
             */
            private Long rechargeId;
            private int payType;
            private String payTypeName;
            private String payTime;
            private double amount;
            private double payAmount;

            public Long getRechargeId() {
                return rechargeId;
            }

            public int getPayType() {
                return payType;
            }

            public String getPayTypeName() {
                return payTypeName;
            }

            public String getPayTime() {
                return payTime;
            }

            public double getAmount() {
                return amount;
            }

            public double getPayAmount() {
                return payAmount;
            }
        }
    }
}
