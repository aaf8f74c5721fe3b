package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseResponse;


public class FlashImgEntity extends BaseResponse {


    private Data data;

    /**
     * Never null; a missing data block yields a new empty Data whose fields are null.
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

        public String getEndTime() {
            return endTime;
        }
    }
}
