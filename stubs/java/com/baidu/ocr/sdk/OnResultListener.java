/*
 * STAND-IN for the Baidu OCR Android SDK callback (com.baidu.ocr.sdk.OnResultListener). Only the members the app calls.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
