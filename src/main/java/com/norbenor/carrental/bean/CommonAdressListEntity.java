/*
 * Holds a response listing a user's saved addresses. Each address has a numeric id, a user id
 * string, a type number, name, remark, area code and coordinates. Null data and null lists become
 * new empty objects. An empty name or remark reads as "---", while the other fields pass through
 * unchanged.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;


public class CommonAdressListEntity extends BaseEntity {


    private Data data;

    public Data getData() {
        if (data == null) return new Data();
        return data;
    }

    public static class Data {
        private List<CommonAddressEntity> accountAddressList;

        /**
         * The empty list returned for a null field is new on each call and not kept.
         */
        public List<CommonAddressEntity> getAccountAddressList() {
            if (accountAddressList == null) return new ArrayList<>();
            return accountAddressList;
        }

        public static class CommonAddressEntity {

            private long addressId;
            private String userId;
            private int addressType;
            private String addressName;
            private String addressRemark;
            private String areaCode;
            private double latitude;
            private double longitude;

            public long getAddressId() {
                return addressId;
            }

            public String getUserId() {
                return userId;
            }

            public int getAddressType() {
                return addressType;
            }

            public String getAddressName() {
                // Null or empty name returns "---" so display code always has text.
                if(addressName == null || TextUtils.isEmpty(addressName))
                    return "---";
                return addressName;
            }

            public String getAddressRemark() {
                // Same placeholder rule as getAddressName, applied to the remark.
                if(addressRemark == null || TextUtils.isEmpty(addressRemark))
                    return "---";
                return addressRemark;
            }

            /**
             * Coordinates are not checked, so a missing pair passes through as 0.0, 0.0.
             */
            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            /**
             * Unlike name and remark, areaCode has no placeholder and may be null.
             */
            public String getAreaCode() {
                return areaCode;
            }
        }
    }
}
