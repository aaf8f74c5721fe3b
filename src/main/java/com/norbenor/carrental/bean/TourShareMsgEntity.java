/*
 * Holds a share message with a title and content. The outer getter returns a new empty message,
 * not stored, when none is set.
 */
package com.norbenor.carrental.bean;

public class TourShareMsgEntity {
    private TourShareMsg tourShareMsg;

    public TourShareMsg getTourShareMsg() {
        if (tourShareMsg == null) {
            return new TourShareMsg();
        }
        return tourShareMsg;
    }

    public static class TourShareMsg {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
