/*
 * Sends a driving-licence image file to the Baidu OCR SDK's driving-licence recognizer. It passes
 * back either the raw JSON text of the result or the SDK error, and parsing the JSON is left to
 * the listener.
 */
package com.norbenor.carrental.baidu_ocr;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

/**
 * 驾驶证识别：调用百度OCR驾驶证接口，结果为接口返回的JSON原文
 */
public class DriveCardOcr {

    public interface DriveCardOcrListener {
        void onResult(String json);

        void onError(OCRError error);
    }

    /**
     * The listener must not be null, because both callbacks call it directly.
     */
    public static void recognizeDriveCard(Context context, String imagePath, final DriveCardOcrListener listener) {
        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeDrivingLicense(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                listener.onError(error);
            }
        });
    }
}
