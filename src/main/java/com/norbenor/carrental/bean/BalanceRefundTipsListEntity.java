/*
 * Holds a list of tip texts, each tagged with an index; the list getter returns a new empty list
 * when none was set.
 */
package com.norbenor.carrental.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the response beans, this does not extend BaseEntity.
 */
public class BalanceRefundTipsListEntity {

    private List<BalanceRefundTipsEntity> balanceRefundTipsList;

    public List<BalanceRefundTipsEntity> getBalanceRefundTipsList() {
        if (balanceRefundTipsList == null){
            return new ArrayList<>();
        }
        return balanceRefundTipsList;
    }

    public static class BalanceRefundTipsEntity {

        /**
         * The index is carried as received; nothing here sorts the list by it.
         */
        private int index;
        private String tips;

        public int getIndex() {
            return index;
        }

        public String getTips() {
            return tips;
        }
    }
}
