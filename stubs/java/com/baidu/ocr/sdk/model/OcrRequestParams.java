/*
 * STAND-IN for the Baidu OCR Android SDK general request (com.baidu.ocr.sdk.model.OcrRequestParams). Only the members the app calls.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
