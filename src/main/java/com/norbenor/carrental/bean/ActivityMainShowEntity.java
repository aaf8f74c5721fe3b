/*
 * Response bean carrying one activity entry (id, title, small picture URL, Android link); unlike
 * the list beans, getData returns null when there is no data, so callers must check it.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class ActivityMainShowEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Integer activeId;
        private String title;
        private String smallPicUrl;
        private String androidUrl;
        private String iosUrl;

        public Integer getActiveId() {
            return activeId;
        }

        public String getTitle() {
            return title;
        }

        public String getSmallPicUrl() {
            return smallPicUrl;
        }

        public String getAndroidUrl() {
            return androidUrl;
        }
    }
}
