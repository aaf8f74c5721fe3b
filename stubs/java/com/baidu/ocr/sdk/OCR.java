/*
 * STAND-IN for the Baidu OCR Android SDK (com.baidu.ocr.sdk.OCR; a licence- and cloud-bound client
 * that is not served on Maven Central). Only the members the app calls. Without the vendor's licence
 * file and service, the licence/token check always refuses: no access token is ever held, and every
 * recognition answers with an error.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

public class OCR {
    /** Error code of this stand-in for a refused licence or a missing token. */
    public static final int LICENSE_REFUSED = 283503;

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Always refuses: there is no licence to check the token against. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(LICENSE_REFUSED, "licence check refused"));
    }

    /** Null: no token was ever granted. */
    public AccessToken getAccessToken() {
        return null;
    }

    /** Null: no licence. */
    public String getLicense() {
        return null;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        listener.onError(new OCRError(LICENSE_REFUSED, "no access token"));
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        listener.onError(new OCRError(LICENSE_REFUSED, "no access token"));
    }

    public void release() {
    }
}
