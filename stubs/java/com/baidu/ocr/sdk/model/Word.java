/*
 * STAND-IN for the Baidu OCR Android SDK text field (com.baidu.ocr.sdk.model.Word). Only the members the app calls.
 */
package com.baidu.ocr.sdk.model;

public class Word {
    private String words;

    public String getWords() {
        return words;
    }
}
