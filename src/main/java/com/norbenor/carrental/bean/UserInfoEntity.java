/*
 * Holds a user's profile from a response, together with a flag for a newly registered account.
 * Data.getUser creates an empty User on demand, so that call never returns null. User keeps
 * counters, balances, pending order ids, binding flags and a nested AuthLicense with verification
 * status, image references and per-image error messages. A few setters let the app change age,
 * job, business, sex, nickname and message count locally. Helper methods turn counts and boxed ids
 * into yes/no checks.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.io.Serializable;

public class UserInfoEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Created lazily by getUser when absent, so after that first call the field is never null.
         */
        private User userInfo;

        /**
         * 1 marks a new account for isNewUser. Any other value, including the default 0, does not.
         */
        private int register;


        /**
         * Creates and stores an empty User the first time one is missing. Repeated calls therefore
         * return the same instance, and edits made through it stay on this Data.
         */
        public User getUser() {
            if (userInfo==null){
                userInfo=new User();
            }
            return userInfo;
        }

        public boolean isNewUser() {
            return register==1;
        }

        public static class User implements Serializable {

            private String userId;
            private String inviteCode;
            private String mobile;
            private String name;
            private String nickName;
            private String email;
            private int  age;
            private int messageCount;
            private int illegalCount;
            private double deposit;
            private double wallet;
            /**
             * job, business, the two order ids and invoiceAmount are boxed so that null can mean
             * absent. hasProgressOrderId and hasNoPayId rely on that for the order ids.
             */
            private Integer job;
            private String jobName;
            private Integer business;
            private String businessName;
            private String portrait;
            private AuthLicense authLicense;
            private int couponCount;
            private String sex;
            private int freeCancelCount;
            private int canFreeCancelCount;
            private Long noPayOrderId;
            private Long progressOrderId;
            private int  progressOrderStatus;
            private Double invoiceAmount;
            private boolean wxAuth;//已绑定微信
            private boolean qqAuth;//已绑定QQ
            private boolean buyCard;//已购出行卡

            /**
             * Reads freeCancelCount, not the canFreeCancelCount field. Returns true while fewer
             * than two have been used: 0 or 1 gives true, 2 or more gives false.
             */
            public boolean canFreeCancelCount(){
                return freeCancelCount<2;
            }

            /**
             * Any non-zero illegalCount gives true, negative values included.
             */
            public boolean hasIllegal(){
                return illegalCount!=0;
            }

            public boolean hasMsg(){
                return messageCount!=0;
            }

            public boolean hasNoGetCarId(){
                return false;
            }

            /**
             * Checks presence only, so an id of 0 still counts as present.
             */
            public boolean hasProgressOrderId(){
                return progressOrderId != null;
            }

            public boolean hasNoPayId(){
                return noPayOrderId != null;
            }

            public boolean hasNoReturnCarId(){
                return false;
            }

            /**
             * Stores the index itself as age, with no mapping to another value.
             */
            public void setAgeIndex(int index){
                this.age=index;
            }

            /**
             * Autoboxes the index into the Integer field, so after this call getBusiness no longer
             * returns null.
             */
            public void setBusinessIndex(int index){
                this.business=index;
            }

            public void setJobIndex(int index){
                this.job=index;
            }

            public void setMessageCount(int count){
                this.messageCount=count;
            }

            public void setNickName(String name){
                this.nickName=name;
            }

            /**
             * Stores the index as its decimal text: index 1 becomes "1", because sex is kept as a
             * String.
             */
            public void setSexIndex(int index){
               this.sex=""+index;
            }

            public String getUserId() {
                return userId;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public boolean isBuyCard() {
                return buyCard;
            }

            public String getMobile() {
                return mobile;
            }

            public String getName() {
                return name;
            }

            public String getNickName() {
                return nickName;
            }

            public String getEmail() {
                return email;
            }

            public String getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public String getPortrait() {
                return portrait;
            }

            public double getWallet() {
                return wallet;
            }

            public double getDeposit() {
                return deposit;
            }

            public int getCouponCount() {
                return couponCount;
            }

            public int getIllegalCount() {
                return illegalCount;
            }

            public int getMessageCount() {
                return messageCount;
            }

            /**
             * Returns null when the response carried no invoice amount, and unboxing that null
             * into a double would throw.
             */
            public Double getInvoiceAmount() {
                return invoiceAmount;
            }

            public Integer getJob() {
                return job;
            }

            public String getJobName() {
                return jobName;
            }

            public Integer getBusiness() {
                return business;
            }

            public String getBusinessName() {
                return businessName;
            }

            public int getFreeCancelCount() {
                return freeCancelCount;
            }

            public int getCanFreeCancelCount() {
                return canFreeCancelCount;
            }

            public Long getNoPayOrderId() {
                return noPayOrderId;
            }

            public Long getProgressOrderId() {
                return progressOrderId;
            }

            public int getProgressOrderStatus() {
                return progressOrderStatus;
            }

            public boolean isWxAuth() {
                return wxAuth;
            }

            public boolean isQqAuth() {
                return qqAuth;
            }

            public AuthLicense getAuthLicense() {
                return authLicense;
            }

            /**
             * Holds license verification data: document and id numbers, a boxed status that stays
             * null when absent, a message, a mobile call error text, text fields for the verified
             * name, class and dates, plus nested image references and error messages.
             */
            public static class AuthLicense {

                private String documentNumber;
                private String idNumber;
                private Integer status;
                private String message;
                private String mobileCallError;
                private AuthImage authImage;
                private AuthImageMessage authImageMessage;
                private String name;//认证姓名
                private String drivingType;//准驾车型
                private String issueDate;//初次领证日期
                private String validEndDate;//驾驶证有效期至

                public String getDocumentNumber() {
                    return documentNumber;
                }

                public String getIdNumber() {
                    return idNumber;
                }

                public Integer getStatus() {
                    return status;
                }

                public String getMessage() {
                    return message;
                }

                public String getMobileCallError() {
                    return mobileCallError;
                }

                public AuthImage getAuthImage() {
                    return authImage;
                }

                public AuthImageMessage getAuthImageMessage() {
                    return authImageMessage;
                }

                public String getName() {
                    return name;
                }

                public String getDrivingType() {
                    return drivingType;
                }

                public String getIssueDate() {
                    return issueDate;
                }

                public String getValidEndDate() {
                    return validEndDate;
                }

                /**
                 * Holds one error text for each image field of AuthImage, matched by name.
                 */
                public static class AuthImageMessage {

                    private String idHandImageAuthError;
                    private String idImageAuthError;
                    private String licenseAuthError;

                    public String getIdHandImageAuthError() {
                        return idHandImageAuthError;
                    }

                    public String getIdImageAuthError() {
                        return idImageAuthError;
                    }

                    public String getLicenseAuthError() {
                        return licenseAuthError;
                    }
                }

                public static class AuthImage {

                    private String licenseImage;
                    private String idImage;
                    private String idHandImage;

                    public String getIdHandImage() {
                        return idHandImage;
                    }

                    public String getIdImage() {
                        return idImage;
                    }

                    public String getLicenseImage() {
                        return licenseImage;
                    }
                }
            }

            /**
             * 保证金金额（数值，用于比较）
             */
            public double getDepositDouble() {
                return deposit;
            }
        }
    }
}
