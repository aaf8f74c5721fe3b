/*
 * Holds a list of wallet cost entries, each with an id, a type code and type name, an amount and a
 * creation time. Missing data or a missing list reads as a new empty one, so callers can iterate
 * without null checks.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletCostListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        // The fallback Data is not stored, so each call on a null field builds another one.
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        private List<WalletCostEntity> walletCostList;

        public List<WalletCostEntity> getWalletCostList() {
            // A present list is returned as stored, not copied. The empty fallback is new on each
            // call.
            if (walletCostList == null) {
                return new ArrayList<>();
            }
            return walletCostList;
        }

        public static class WalletCostEntity {
            private long costId;
            private int costType;
            private String costTypeName;
            private double amount;
            private String createTime;

            public long getCostId() {
                return costId;
            }

            public int getCostType() {
                return costType;
            }

            public String getCostTypeName() {
                return costTypeName;
            }

            /**
             * Returns text from AppUtils.formatAmount, not the raw double.
             */
            public String getAmount() {
                // No unit suffix is appended here, unlike the fee getters that add 元.
                return AppUtils.formatAmount(amount);
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
