/*
 * Response bean holding a list of activity-centre entries, each with an id, title, small picture
 * URL and per-platform link URLs; both levels substitute new empty objects for missing data so
 * callers can iterate without null checks.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCenterListEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        // The fallback Data is not stored, so each call on a null field returns a new empty
        // instance and anything set on it is lost.
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data {
        private List<ActivityCenterEntity> activeCenterList;

        public List<ActivityCenterEntity> getActiveCenterList() {
            if (activeCenterList == null) {
                return new ArrayList<>();
            }
            return activeCenterList;
        }

        public static class ActivityCenterEntity {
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

            public String getIosUrl() {
                return iosUrl;
            }
        }
    }
}
