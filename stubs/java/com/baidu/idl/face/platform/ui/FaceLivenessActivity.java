/*
 * STAND-IN for the Baidu face liveness screen (com.baidu.idl.face.platform.ui.FaceLivenessActivity; camera
 * and native detection, not served on Maven Central). Only the members the app uses. There is no camera
 * here, so no face is ever seen: after the detection time-out the screen reports Error_DetectTimeout.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    /** Time the detector waits for a face. */
    public static final long DETECT_TIMEOUT_MS = 15000;

    protected boolean mIsCompletion = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "no face detected", new HashMap<String, String>());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tips = new TextView(this);
        tips.setGravity(Gravity.CENTER);
        tips.setText("请把脸移入框内");
        setContentView(tips);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsCompletion) {
            handler.postDelayed(timeout, DETECT_TIMEOUT_MS);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(timeout);
        super.onPause();
    }

    /** Called by the detector when liveness ends; an OK result completes the screen. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        handler.removeCallbacks(timeout);
        mIsCompletion = status == FaceStatusEnum.OK;
    }

    public Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
