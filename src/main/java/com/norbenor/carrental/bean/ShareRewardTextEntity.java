/*
 * Carries two texts for a share reward, one for the friend and one for the sharer, each shown as
 * "---" when empty. getData itself can return null.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;

public class ShareRewardTextEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String sendFriendCoupon;
        private String meGetCoupon;

        public String getSendFriendCoupon() {
            // isEmpty covers both null and the empty string.
            if (TextUtils.isEmpty(sendFriendCoupon)) {
                return "---";
            }
            return sendFriendCoupon;
        }

        public String getMeGetCoupon() {
            if (TextUtils.isEmpty(meGetCoupon)) {
                return "---";
            }
            return meGetCoupon;
        }
    }
}
