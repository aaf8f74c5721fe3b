/*
 * Plain holder for a failed request record: a URL, a user id, a long timestemp and a message,
 * readable only through getters.
 */
package com.norbenor.carrental.bean;


public class NetWorkUploadErrEntity {


    private String url;
    private String userId;
    private long timestemp;
    private String message;

    public String getUrl() {
        return url;
    }

    /**
     * Returned as stored; this class applies no unit or conversion.
     */
    public long getTimestemp() {
        return timestemp;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }
}
