/*
 * Holds the answer to an update check. data says whether an update exists, and AppInfo carries the
 * update type, a prompt, a download url, a version name, scn, and a reminder interval with its
 * unit. ApplicationUpdateController reads the isUpdate flag first, then branches on updateType. It
 * uses scn for type 1 and stores the interval and unit when type 2 is cancelled.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class UpdateAppEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean isUpdate;
        private AppInfo app;

        /**
         * Named getIsUpdate rather than isUpdate. Returns false when the field was never filled.
         */
        public boolean getIsUpdate() {
            return isUpdate;
        }

        public AppInfo getApp() {
            return app;
        }

        public static class AppInfo {

            private int scn;
            private int updateType;
            private String prompt;
            private String url;
            private int interVals;
            private String intervalUnit;
            private String versionName;

            public String getVersionName() {
                return versionName;
            }

            public int getScn() {
                return scn;
            }

            public int getUpdateType() {
                return updateType;
            }

            public String getPrompt() {
                return prompt;
            }

            public String getUrl() {
                return url;
            }

            public int getInterVals() {
                return interVals;
            }

            public String getIntervalUnit() {
                return intervalUnit;
            }
        }
    }
}
