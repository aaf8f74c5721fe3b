/*
 * Response bean for the account balance and an application (hasApply, applyId, applyTime, status);
 * the three amount getters return text from AppUtils.formatAmount rather than raw doubles, and
 * getData returns null when there is no data.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.utils.AppUtils;

public class BalanceInfoEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean hasApply;
        private long applyId;
        private String applyTime;
        private double totalAmount;
        private double rechargeAmount;
        private double giveAmount;
        private int status;

        public boolean isHasApply() {
            return hasApply;
        }

        public String getTotalAmount() {
            // Formatting runs on every call; no getter exposes the raw double.
            return AppUtils.formatAmount(totalAmount);
        }

        public String getRechargeAmount() {
            return AppUtils.formatAmount(rechargeAmount);
        }

        public String getGiveAmount() {
            return AppUtils.formatAmount(giveAmount);
        }

        public long getApplyId() {
            return applyId;
        }

        public String getApplyTime() {
            // A null apply time is returned as an empty string.
            if (TextUtils.isEmpty(applyTime)) {
                return "";
            }
            return applyTime;
        }

        public int getStatus() {
            return status;
        }

    }
}
