/*
 * STAND-IN for the Baidu OCR capture screen (com.baidu.ocr.ui.camera.CameraActivity of the ocr_ui module,
 * a camera UI not served on Maven Central). Only the members the app calls (it is an Intent target).
 * There is no camera here: the screen closes at once and its caller gets RESULT_CANCELED.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
