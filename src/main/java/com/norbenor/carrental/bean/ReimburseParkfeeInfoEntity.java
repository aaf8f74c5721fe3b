/*
 * Holds one reimbursement record for a parking fee: a serial number, a check status and remark,
 * picture links with a remark, the fee, and a flag saying whether reimbursement is allowed.
 * getData may return null, but getPicUrls never does.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ReimburseParkfeeInfoEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * This is a boxed Long, so getSn can return null when absent. The primitive fields read 0
         * or false instead.
         */
        private Long sn;
        private int checkStatus;
        private List<String> picUrls;
        private double parkingFee;
        private boolean canReimbursement;
        private String checkRemark;
        private String picRemark;

        public Long getSn() {
            return sn;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public List<String> getPicUrls() {
            // The empty list is new on each call and not stored. A present list is returned as
            // stored.
            if (picUrls == null) {
                return new ArrayList<>();
            }
            return picUrls;
        }

        public double getParkingFee() {
            return parkingFee;
        }

        public boolean getCanReimbursement() {
            return canReimbursement;
        }

        public String getCheckRemark() {
            return checkRemark;
        }

        public String getPicRemark() {
            return picRemark;
        }
    }
}
