/*
 * STAND-IN for the Baidu OCR Android SDK general result (com.baidu.ocr.sdk.model.OcrResponseResult). Only the members the app calls.
 */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
