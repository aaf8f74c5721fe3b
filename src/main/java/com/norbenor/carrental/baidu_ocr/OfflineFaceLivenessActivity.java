/*
 * Runs one face liveness check and hands a saved photo back to the caller. onCreate initializes
 * the face SDK with a randomly chosen head or eye action and fixed quality thresholds. When the
 * SDK reports success, the best cropped image is written to a temp JPEG, and its path goes back in
 * the result intent under "bestimage_path". A failed save or a timeout shows a dialog whose button
 * closes the screen, and this override does nothing further for other statuses. Every dialog
 * reuses the single builder created in onCreate.
 */
package com.norbenor.carrental.baidu_ocr;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class OfflineFaceLivenessActivity extends FaceLivenessActivity {

    private AlertDialog.Builder dialogBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1.必须要加载SDK配置参数
        initFaceSdk();
        // 2.显示检测结果
        dialogBuilder = new AlertDialog.Builder(this);
    }

    // 1.初始化百度人脸SDK
    private void initFaceSdk() {
        // Must run before configureLiveness, which reads the SDK's shared FaceConfig and writes it
        // back.
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android");
        configureLiveness();
    }

    // 随机选择活体动作并设置检测参数
    private void configureLiveness() {
        Random random = new Random();
        // nextInt(5) yields 0 to 4, one per case below, so each of the five actions is equally
        // likely and the list holds exactly one action; for example, 3 selects a head turn to the
        // left.
        int result = random.nextInt(5);
        // 获取FaceConfig实例
        FaceConfig mConfig = FaceSDKManager.getInstance().getFaceConfig();

        List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
        switch (result) {
            case 0:
                livenessList.add(LivenessTypeEnum.Eye);
                break;
            case 1:
                livenessList.add(LivenessTypeEnum.HeadUp);
                break;
            case 2:
                livenessList.add(LivenessTypeEnum.HeadDown);
                break;
            case 3:
                livenessList.add(LivenessTypeEnum.HeadLeft);
                break;
            case 4:
                livenessList.add(LivenessTypeEnum.HeadRight);
                break;
            default:
                livenessList.add(LivenessTypeEnum.HeadUp);
                break;
        }
        // 设置需要的活体动作
        mConfig.setLivenessTypeList(livenessList);
        // 设置活体动作是否随机
        mConfig.setLivenessRandom(true);
        // 模糊度阈值
        mConfig.setBlurnessValue(0.5F);
        // 光照阈值
        mConfig.setBrightnessValue(40.0F);
        // 抠图大小
        mConfig.setCropFaceValue(400);
        // 人脸pitch角度阈值
        mConfig.setHeadPitchValue(10);
        // 人脸roll角度阈值
        mConfig.setHeadRollValue(10);
        // 人脸yaw角度阈值
        mConfig.setHeadYawValue(10);
        // 最小人脸阈值
        mConfig.setMinFaceSize(200);
        // 非人脸阈值
        mConfig.setNotFaceValue(0.6F);
        // 人脸遮挡阈值
        mConfig.setOcclusionValue(0.5F);
        // 检查人脸质量
        mConfig.setCheckFaceQuality(true);
        // 人脸解码线程数量
        mConfig.setFaceDecodeNumberOfThreads(2);
        // 设置开启提示音
        mConfig.setSound(true);

        // 设置人脸SDK配置
        FaceSDKManager.getInstance().setFaceConfig(mConfig);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
            HashMap<String, String> base64ImageCropMap) {
        super.onLivenessCompletion(status, message, base64ImageCropMap);
        Log.w("mmmmResult", status.name() + ">>>>>" + message);
        // Only an OK status with the completion flag set leads to saving; OK with the flag false
        // matches neither branch and nothing happens.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            // 成功拍照
            String bestImagePath = saveBestImage(base64ImageCropMap);
            if (TextUtils.isEmpty(bestImagePath)) {
                showResultDialog("活体检测采集失败");

            } else {
                // The temp file is not deleted here, so the caller can read it from the returned
                // path.
                Intent intent = new Intent();
                intent.putExtra("bestimage_path", bestImagePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            // 超时
            showResultDialog("活体检测采集超时");

        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    private String saveBestImage(HashMap<String, String> mapData) {
        // "bestImage" + 0 forms the key "bestImage0", which is tried first; if it is missing or
        // empty, the first non-empty value in the HashMap's iteration order is used, and that
        // order is not fixed.
        String bestImg = mapData.get("bestImage" + 0);
        if (TextUtils.isEmpty(bestImg)) {
            for (String key : mapData.keySet()) {
                bestImg = mapData.get(key);
                if (!TextUtils.isEmpty(bestImg)) {
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(bestImg)) {
            try {
                Bitmap bitmap = base64ToBitmap(bestImg);
                // createTempFile picks a unique file in the default temp directory with a random
                // UUID prefix, so repeated checks get separate files.
                File file = File.createTempFile(UUID.randomUUID().toString(), ".jpg");
                FileOutputStream os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // 4.显示检测结果对话框，确定后关闭页面
    private void showResultDialog(final String msg) {
        // The dialog is built and shown on the UI thread and reuses the builder from onCreate, so
        // this must not run before onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogBuilder.setTitle("检测结果").setMessage(msg).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        });
    }
}
