/*
 * Holds the list of extra fees awaiting payment, each with an id, type, name, fee, break fee,
 * remark, status, and creation and payment times. getData and getExtFeeList never return null. A
 * missing object or list becomes a new empty one that is not stored, so writes to it are lost. Fee
 * getters return raw doubles.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class WaitPayCostListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        // A new Data is built on every call while the field is null.
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        private List<WaitPayCostEntity> extFeeList;

        public List<WaitPayCostEntity> getExtFeeList() {
            // When present, the stored list itself is returned, so changes to it stay in this
            // entity.
            if (extFeeList == null) {
                return new ArrayList<>();
            }
            return extFeeList;
        }

        public static class WaitPayCostEntity {
            private long feeId;
            private int feeType;
            private String feeName;
            private double fee;
            private double breakFee;
            private String feeRemark;
            private int status;
            private String createTime;
            /**
             * payTime is a raw string and stays null when absent.
             */
            private String payTime;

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

            public String getPayTime() {
                return payTime;
            }
        }
    }
}
