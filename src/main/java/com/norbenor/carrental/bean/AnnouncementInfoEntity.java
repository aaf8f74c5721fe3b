/*
 * Response bean for one announcement with id, title, picture URL and link URL; getData returns
 * null when the response has no data, and an unset remindId reads as 0.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class AnnouncementInfoEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private int remindId;
        private String title;
        private String pictureUrl;
        private String linkUrl;

        public int getRemindId() {
            return remindId;
        }

        public String getTitle() {
            return title;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
