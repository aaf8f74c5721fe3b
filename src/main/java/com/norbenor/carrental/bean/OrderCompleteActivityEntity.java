/*
 * Holds an order-completion promotion: an image link, a target link, an int show flag, and a start
 * and end time kept as raw strings. The outer getter never returns null. It replaces a missing
 * object with an empty one whose fields are all null or 0.
 */
package com.norbenor.carrental.bean;

public class OrderCompleteActivityEntity {

    private OrderCompleteActivity orderCompleteActivity;

    public OrderCompleteActivity getOrderCompleteActivity() {
        // The replacement is not stored, so each call builds another empty object.
        if (orderCompleteActivity == null) {
            return new OrderCompleteActivity();
        }
        return orderCompleteActivity;
    }

    public static class OrderCompleteActivity {
        private String picUrl;
        private String jumpUrl;
        private int isShow;
        private String startTime;
        private String endTime;

        public String getPicUrl() {
            return picUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getIsShow() {
            return isShow;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
