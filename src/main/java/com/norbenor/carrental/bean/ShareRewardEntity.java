/*
 * Share content with a title, a description and a link, exposed only through getters.
 */
package com.norbenor.carrental.bean;

/**
 * 网页传来的分享内容：标题、描述、链接
 */
public class ShareRewardEntity {

    private String title;
    private String descr;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescr() {
        return descr;
    }

    public String getUrl() {
        return url;
    }
}
