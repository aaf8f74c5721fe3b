/*
 * Holds the details of one pending fee: its id, type, name, amount, break fee, remark, status and
 * creation time, plus a break flag and two description texts. Every getter returns its field
 * unchanged, and getData returns null when no data object is set.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class WaitPayCostDetailedEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long feeId;
        private int feeType;
        private String feeName;
        /**
         * These are raw doubles with no formatting, so display code must format them itself.
         */
        private double fee;
        private double breakFee;
        private String feeRemark;
        private int status;
        private String createTime;
        /**
         * This is a primitive int, so an unset flag reads 0.
         */
        private int isBreak;
        /**
         * The text fields have no empty-string fallback and stay null when absent.
         */
        private String feeContent;
        private String breakFeeContent;

        public long getFeeId() {
            return feeId;
        }

        public int getFeeType() {
            return feeType;
        }

        public String getFeeName() {
            return feeName;
        }

        public double getFee() {
            return fee;
        }

        public double getBreakFee() {
            return breakFee;
        }

        public String getFeeRemark() {
            return feeRemark;
        }

        public int getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIsBreak() {
            return isBreak;
        }

        public String getFeeContent() {
            return feeContent;
        }

        public String getBreakFeeContent() {
            return breakFeeContent;
        }
    }
}
