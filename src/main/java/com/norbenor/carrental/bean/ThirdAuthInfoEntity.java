/*
 * Holds third-party account details: a nickname, an avatar path, an identifier and an identity
 * type. The nickname and avatar getters turn null or "" into "". The other two return their fields
 * as stored, and getData may return null.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

import com.norbenor.carrental.network.BaseEntity;

public class ThirdAuthInfoEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String nickName;
        private String headPicPath;
        private String identifier;
        private String identityType;

        public String getNickName() {
            if (TextUtils.isEmpty(nickName)) {
                return "";
            }
            return nickName;
        }

        public String getHeadPicPath() {
            if (TextUtils.isEmpty(headPicPath)) {
                return "";
            }
            return headPicPath;
        }

        public String getIdentifier() {
            // There is no null guard here, unlike the two getters above.
            return identifier;
        }

        public String getIdentityType() {
            return identityType;
        }
    }
}
