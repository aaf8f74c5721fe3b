/*
 * STAND-IN for the Baidu OCR Android SDK token (com.baidu.ocr.sdk.model.AccessToken). Only the members the app calls.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
