/*
 * Holds a response whose data carries a list of per-area fee entries, each with an area code, a
 * display name and two fees. The getters replace a missing data object or list with a new empty
 * one and a missing name with "---", so callers need no null checks. Each fee is returned as
 * formatted text with the 元 suffix.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OPBackChaDisListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        // A null data yields a new empty Data on every call. It is not stored, so changes made to
        // it are lost.
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        private List<OPBackChaDisEntity> confList;

        public List<OPBackChaDisEntity> getList() {
            // The empty fallback is new on each call. A present list is returned as stored, so
            // edits to it change this entity.
            if (confList == null) {
                return new ArrayList<>();
            }
            return confList;
        }

        public static class OPBackChaDisEntity {
            private String allopatryAreaCode;
            private String allopatryAreaName;
            private double allopatryFee;
            private double chargeAllopatryFee;

            public String getAllopatryAreaCode() {
                return allopatryAreaCode;
            }

            public String getAllopatryAreaName() {
                // TextUtils.isEmpty treats null and "" alike, so both give "---".
                if (TextUtils.isEmpty(allopatryAreaName)) {
                    return "---";
                }
                return allopatryAreaName;
            }

            public String getAllopatryFee() {
                // The fee is formatted through AppUtils.formatAmount and then 元 is appended.
                // getChargeAllopatryFee below does the same for the other fee.
                return AppUtils.formatAmount(allopatryFee) + "元";
            }

            public String getChargeAllopatryFee() {
                return AppUtils.formatAmount(chargeAllopatryFee) + "元";
            }
        }
    }
}
