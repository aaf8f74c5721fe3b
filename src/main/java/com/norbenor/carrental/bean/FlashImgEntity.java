/*
 * Holds a response whose data carries a picture URL and an end time, both kept as raw strings.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;


public class FlashImgEntity extends BaseEntity {


    private Data data;

    /**
     * A null data object becomes a new empty Data, whose getters then return null.
     */
    public Data getData() {
        if (data == null) {
            return  new Data();
        }
        return data;
    }

    public static class Data {
        private String picUrl;
        private String endTime;

        public String getPicUrl() {
            return picUrl;
        }

        /**
         * endTime stays a string and is not parsed here.
         */
        public String getEndTime() {
            return endTime;
        }
    }
}
