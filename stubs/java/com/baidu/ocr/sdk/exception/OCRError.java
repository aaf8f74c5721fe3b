/*
 * STAND-IN for the Baidu OCR Android SDK error (com.baidu.ocr.sdk.exception.OCRError). Only the members the app calls.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
