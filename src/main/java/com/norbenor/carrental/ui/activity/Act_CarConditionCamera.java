/*
 * Shows a full-screen back-camera preview on a TextureView and takes one picture. The picture is
 * cropped to the on-screen mask's aspect ratio, stamped with the current date and time, saved as a
 * JPEG, and its path is returned to the caller. The surface listener opens the camera once the
 * texture exists, fits a preview size to the view and starts preview with a background autofocus.
 * A shutter tap runs takePicture on a TaskExecutor task, and the picture callback hands back to
 * the main thread through handler to crop, watermark, save and show the shot with confirm and
 * cancel buttons. isTakingPicture blocks overlapping captures, and the activity's own monitor
 * keeps onPause from releasing camera while a background task is using it.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.TaskExecutor;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads the int extra carProfileImgIndex on start, and on confirm finishes with RESULT_OK and the
 * saved path in the extra takeImgFilePath.
 */
public class Act_CarConditionCamera extends BaseActivity implements View.OnClickListener {


    private ImageView returnBtn, flashLightBtn, taskPicBtn, takePicImg, sureBtn, cancelBtn;
    private FrameLayout maskView;
    private ImageView carProfileView;
    private TextView carProfileViewSec;
    private LinearLayout sureAndCancelBtnBg;
    /**
     * Paired with carProfileDescriptions by position; entry i is used when carProfileImgIndex is i
     * + 1.
     */
    private int[] carProfileImages = {R.mipmap.camera_car_main_driver_img, R.mipmap.camera_car_secondary_driver_img, R.mipmap.camera_car_rear_img};
    private String carProfileDescriptions[] = {"主驾驶侧身(含轮胎)", "副驾驶侧身(含轮胎)", "车正后方"};
    private int carProfileImgIndex = 0;

    private TextureView textureView;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private SurfaceTexture surfaceTexture;
    private Camera.Size previewSize;
    /**
     * An empty value means no picture is currently saved, so the confirm button ignores taps.
     */
    private String filePath = "";
    /**
     * openCamera overwrites this with the last back-facing camera it finds; if there is none, the
     * initial value is used.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Records the mode last requested, so setFlashMode can skip a call that would change nothing.
     */
    private FlashMode flashMode = FlashMode.FLASH_MODE_OFF;
    /**
     * Set by the shutter tap and cleared after the picture is handled, after a failure, or in
     * resume(); the autofocus task checks it so focusing never starts during a capture.
     */
    private AtomicBoolean isTakingPicture = new AtomicBoolean(false);
    private byte[] buffer = null;
    /**
     * Created with the activity on the main thread, so runnables posted here can touch views.
     */
    private Handler handler = new Handler();


    private void initViews() {
        returnBtn = (ImageView) findViewById(R.id.carCondition_camera_returnBtn);
        returnBtn.setOnClickListener(this);
        flashLightBtn = (ImageView) findViewById(R.id.carCondition_camera_flashLightBtn);
        flashLightBtn.setOnClickListener(this);
        maskView = (FrameLayout) findViewById(R.id.carCondition_camera_MaskView);
        carProfileView = (ImageView) findViewById(R.id.carCondition_camera_carProfileView);
        carProfileViewSec = (TextView) findViewById(R.id.carCondition_camera_carProfileView_Sec);
        takePicImg = (ImageView) findViewById(R.id.carCondition_camera_takePicImg);
        taskPicBtn = (ImageView) findViewById(R.id.carCondition_camera_taskPicBtn);
        taskPicBtn.setOnClickListener(this);
        sureAndCancelBtnBg = (LinearLayout) findViewById(R.id.carCondition_camera_sureAndCancleBtnBg);
        sureBtn = (ImageView) findViewById(R.id.carCondition_camera_sureBtn);
        sureBtn.setOnClickListener(this);
        cancelBtn = (ImageView) findViewById(R.id.carCondition_camera_cancleBtn);
        cancelBtn.setOnClickListener(this);
        textureView = (TextureView) findViewById(R.id.carCondition_camera_textureView);
        textureView.setSurfaceTextureListener(surfaceTextureListener);

        // Index 1, 2 or 3 shows the matching car outline and label over the preview; any other
        // value, including the default 0, hides the mask.
        if (carProfileImgIndex >= 1 && carProfileImgIndex <= 3) {
            carProfileView.setImageResource(carProfileImages[carProfileImgIndex - 1]);
            carProfileViewSec.setText(carProfileDescriptions[carProfileImgIndex - 1]);
            maskView.setVisibility(View.VISIBLE);
        } else {
            carProfileViewSec.setText("");
            maskView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //keep the screen on while the camera is open
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_carcondition_camera);
        Log.w("ceshicamera", "Act_CarConditionCamera=>onCreate");
        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing, which hides the mask.
            carProfileImgIndex = getIntent().getIntExtra("carProfileImgIndex", 0);
        }

        // Must follow setContentView and the index read, because initViews looks up views and
        // picks the mask from carProfileImgIndex.
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops pending autofocus and capture tasks before the camera is released below.
        TaskExecutor.cancelAll();

        // setFlashMode returns at once when camera is null, so this only turns the torch off if
        // the camera is still open.
        setFlashMode(FlashMode.FLASH_MODE_OFF);
        // If onPause has already released the camera, camera is null and this block is skipped.
        if (camera != null) {
            camera.setPreviewCallback(null);
            stopPreview();
            Camera copy = camera;
            camera = null;
            copy.release();
            camera = null;
            buffer = null;
        }
    }


    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Kept so openCamera can attach it as the preview target.
            surfaceTexture = surface;
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // updatePreviewSize stops the preview to change its size, so preview has to be started
            // again afterwards.
            updatePreviewSize(textureView.getWidth(), textureView.getHeight());
            startPreview();
            allocateBuffer();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // allocateBuffer does nothing once buffer is set, so calling it on every frame costs
            // only a null check.
            allocateBuffer();
        }
    };

    private void allocateBuffer() {
        if (buffer == null) {
            // NV21 uses 12 bits per pixel; for a 1080x1920 view this gives 1080 * 1920 * 12 / 8 =
            // 3,110,400 bytes. The size comes from the view, not from the preview size.
            buffer = new byte[textureView.getWidth() * textureView.getHeight() * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
        }
    }


    private void updatePreviewSize(int width, int height) {
        // Skipped until the camera is open and the view has been laid out (width above zero).
        if (cameraParameters != null && camera != null && width > 0) {
            Camera camera = this.camera;
            int previewWidth, previewHeight;
            previewSize = chooseOptimalSize(camera.getParameters().getSupportedPreviewSizes());
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            cameraParameters.setPreviewSize(previewWidth, previewHeight);
            // Preview is stopped before the new size is applied; if setParameters throws, the
            // error is logged and the old size stays.
            stopPreview();
            try {
                camera.setParameters(cameraParameters);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }


    private Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Orders sizes by pixel area, computed in long so width times height cannot overflow;
            // signum turns the long difference into -1, 0 or 1.
            return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
        }
    };


    /**
     * Prefers the smallest size that covers the view and has its exact aspect ratio in either
     * orientation, then the first size larger than the view in both dimensions, then the first
     * size listed.
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizes) {
        int w = textureView.getWidth();
        int h = textureView.getHeight();

        // An empty size list throws here; the shutter path catches this as a RuntimeException.
        Camera.Size defaultSize = sizes.get(0);
        List<Camera.Size> list = new ArrayList<Camera.Size>();
        for (Camera.Size size : sizes) {
            // Cross-multiplying compares aspect ratios without division: for a 1440x1080 view,
            // 1920x1440 matches because 1920 * 1080 == 1440 * 1440.
            if (size.width >= w && size.height >= h && size.width * h == size.height * w) {
                list.add(size);
            } else if (size.height >= w && size.width >= h && size.width * w == size.height * h) {
                list.add(size);
            }
        }

        if (!list.isEmpty()) {
            return Collections.min(list, sizeComparator);
        }

        // This fallback takes the first size in list order that is strictly larger in both
        // dimensions, not the smallest such size.
        for (Camera.Size size : sizes) {
            if (size.width > w && size.height > h) {
                return size;
            }
        }

        return defaultSize;
    }

    private void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }


    private void openCamera() {
        try {
            // The loop keeps the index of the last back-facing camera. If opening fails, camera
            // stays null and the method returns before any preview setup.
            if (camera == null) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                    }
                }
                try {
                    camera = Camera.open(cameraId);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Parameters are fetched only once and are not cleared when onPause releases the
            // camera, so a reopened camera receives this same cached object.
            if (cameraParameters == null) {
                cameraParameters = camera.getParameters();
                cameraParameters.setPreviewFormat(ImageFormat.NV21);
            }

            // The preview size is set while preview is stopped, before the texture is attached and
            // preview starts.
            updatePreviewSize(textureView.getWidth(), textureView.getHeight());
            camera.setPreviewTexture(surfaceTexture);
            allocateBuffer();
            startPreview();
        } catch (IOException e) {
            // An IOException from setPreviewTexture is logged, and preview is not started.
            e.printStackTrace();
        }
    }


    /**
     * With no camera this goes through openCamera, which comes back here once the camera is open;
     * if opening fails, openCamera returns first, so the two methods cannot call each other
     * forever.
     */
    private void startPreview() {
        if (camera == null) {
            openCamera();
        } else {
            camera.startPreview();
            // Any earlier focus request is cancelled before a new one is queued.
            cancelAutoFocus();
            triggerAutoFocus();
        }
    }


    private void cancelAutoFocus() {
        camera.cancelAutoFocus();
        TaskExecutor.cancelAll();
    }

    private void triggerAutoFocus() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the same monitor that onPause holds while releasing, so the camera cannot
                // be released between the null check and the autoFocus call.
                synchronized (Act_CarConditionCamera.this) {
                    if (camera == null || isTakingPicture.get()) {
                        return;
                    }
                    try {
                        // The focus result is ignored, and any error thrown by autoFocus is
                        // swallowed.
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {

                            }
                        });
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }


    /**
     * Stops the preview but keeps the camera open; it runs after a shot is saved, so the still
     * image stays on screen while the camera is idle.
     */
    public void pause() {
        if (camera != null) {
            stopPreview();
        }
        setFlashMode(FlashMode.FLASH_MODE_OFF);
    }

    /**
     * Clears the capture flag. If onPause released the camera, the listener is registered again so
     * the camera reopens when a surface is ready; otherwise preview simply restarts.
     */
    public void resume() {
        isTakingPicture.set(false);
        if (camera == null) {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        } else {
            startPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);

        // On the first start the camera is still null, so this goes through openCamera.
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计页面
        MobclickAgent.onPause(this);
        setFlashMode(FlashMode.FLASH_MODE_OFF);
        // Releases under the lock that the autofocus and capture tasks take, so neither can use
        // the camera while it is being released.
        synchronized (this) {
            if (camera != null) {
                camera.setPreviewCallback(null);
                stopPreview();
                // camera is set to null before release, so code that checks for null does not
                // reach the released object.
                Camera copy = camera;
                camera = null;
                copy.release();
                camera = null;
                buffer = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.carCondition_camera_cancleBtn:

                // Cancel throws away the shot: it restarts preview, deletes the saved file, clears
                // the path and shows the shutter again.
                resume();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    filePath = "";
                }
                takePicImg.setVisibility(View.GONE);
                sureAndCancelBtnBg.setVisibility(View.INVISIBLE);
                taskPicBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.carCondition_camera_sureBtn:
                if (!TextUtils.isEmpty(filePath)) {
                    Intent intent = new Intent();
                    intent.putExtra("takeImgFilePath", filePath);
                    // The path is returned only after a file was saved.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.carCondition_camera_flashLightBtn:
                if (flashMode == FlashMode.FLASH_MODE_TORCH) {
                    setFlashMode(FlashMode.FLASH_MODE_OFF);
                } else {
                    setFlashMode(FlashMode.FLASH_MODE_TORCH);
                }
                break;
            case R.id.carCondition_camera_returnBtn:
                finish();
                break;
            case R.id.carCondition_camera_taskPicBtn:
                try {
                    // Ignores taps while a capture is already running.
                    if (isTakingPicture.get()) {
                        return;
                    }
                    isTakingPicture.set(true);
                    // The picture size uses the same rule as the preview size, measured against
                    // the view's dimensions but drawn from the supported picture sizes.
                    Camera.Size size = chooseOptimalSize(camera.getParameters().getSupportedPictureSizes());
                    cameraParameters.setPictureSize(size.width, size.height);
                    camera.setParameters(cameraParameters);
                    // Focusing is stopped so it does not overlap the capture.
                    cancelAutoFocus();
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (Act_CarConditionCamera.this) {
                            // The camera may have been released by onPause before this task ran;
                            // the flag is cleared so the user can try again.
                            if (camera == null) {
                                isTakingPicture.set(false);
                                return;
                            }
                            try {
                                camera.takePicture(null, null, new Camera.PictureCallback() {
                                    @Override
                                    public void onPictureTaken(final byte[] data, Camera camera) {
                                        // Posts to the main-thread handler so decoding, saving and
                                        // view updates happen on the UI thread.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setFlashMode(FlashMode.FLASH_MODE_OFF);
                                                // Preview is restarted first because takePicture
                                                // stops it. pause() below stops it again once the
                                                // shot is saved, so preview keeps running only when
                                                // saving fails.
                                                startPreview();

                                                // Decodes, crops, watermarks and saves the JPEG; a
                                                // null or empty path leaves the shutter visible and
                                                // no result to confirm.
                                                filePath = saveBitmap(decodeCroppedBitmap(data));
                                                if (!TextUtils.isEmpty(filePath)) {
                                                    takePicImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                                    taskPicBtn.setVisibility(View.INVISIBLE);
                                                    sureAndCancelBtnBg.setVisibility(View.VISIBLE);
                                                    takePicImg.setVisibility(View.VISIBLE);
                                                    pause();
                                                }
                                                isTakingPicture.set(false);
                                            }
                                        });
                                    }
                                });
                            } catch (RuntimeException e) {
                                // On failure, preview restarts and the flag is cleared so the user
                                // can retry.
                                e.printStackTrace();
                                startPreview();
                                isTakingPicture.set(false);
                            }
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    startPreview();
                    isTakingPicture.set(false);
                }
                break;
        }
    }


    private Bitmap decodeCroppedBitmap(byte[] data) {
        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(data, 0, data.length, true);
            float ratio;
            // Scales the mask up to the largest rectangle with the same aspect ratio that fits the
            // image: a 1920x1080 image and a 1080x1920 mask give ratio min(1.777, 0.5625) =
            // 0.5625, so width 607 and height 1080.
            ratio = Math.min(decoder.getWidth() / (float) maskView.getWidth(), decoder.getHeight() / (float) maskView.getHeight());
            int width = (int) (maskView.getWidth() * ratio);
            int height = (int) (maskView.getHeight() * ratio);
            Rect rect = new Rect();

            // A crop narrower than the image is centred horizontally at full height. In the
            // example above this gives rect (656, 0, 1263, 1080).
            if (decoder.getWidth() > width) {
                rect.left = (decoder.getWidth() - width) / 2;
                rect.top = 0;
                rect.right = rect.left + width;
                rect.bottom = height;
            } else if (decoder.getHeight() > height) {
                rect.left = 0;
                rect.top = (decoder.getHeight() - height) / 2;
                rect.right = width;
                rect.bottom = rect.top + height;
            } else {
                rect.left = 0;
                rect.top = 0;
                rect.right = decoder.getWidth();
                rect.bottom = decoder.getHeight();
            }

            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 has no alpha channel and uses two bytes per pixel, half of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = decoder.decodeRegion(rect, options);
            decoder.recycle();
            return addWatermark(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Draws onto a mutable copy, because a decoded bitmap may not be drawable, and then recycles
     * the original so only the stamped copy is kept.
     */
    private Bitmap addWatermark(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        //生产水印
        String hhmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

        //初始化画笔
        Bitmap canvasBitmap = bitmap.copy(bitmap.getConfig(), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(canvasBitmap);
        paint.setColor(ContextCompat.getColor(this, R.color.waterMarkRed));
        paint.setTextSize(AppUtils.dpToPx(this, 20.0F));

        // Moves the text left by its measured width plus a 20dp margin, so it ends 20dp from the
        // right edge, with its baseline 20dp above the bottom.
        float endDrawX = canvasBitmap.getWidth() - paint.measureText(hhmmss) - AppUtils.dpToPx(this, 20.0F);
        float textDrawY = canvasBitmap.getHeight() - AppUtils.dpToPx(this, 20.0F);
        canvas.drawText(hhmmss, endDrawX, textDrawY, paint);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return canvasBitmap;
    }


    /**
     * Saves under the LjCarPic folder on external storage when it is mounted, otherwise in the
     * system data directory, with file names starting LJCar_ and ending .jpg.
     */
    private String saveBitmap(Bitmap bitmap) {
        File mediaStorageDir;
        if (AppUtils.isExternalStorageMounted()) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "/LjCarPic/");
        } else {
            mediaStorageDir = Environment.getDataDirectory();
        }

        File target = FileUtils.createImageFile(mediaStorageDir, "LJCar_", ".jpg");

        return FileUtils.saveBitmap(bitmap, target.getAbsolutePath());
    }


    private enum FlashMode {
        FLASH_MODE_OFF, FLASH_MODE_TORCH
    }

    public void setFlashMode(FlashMode flashMode) {
        // Does nothing when no camera is open or the mode is unchanged.
        if (camera == null || this.flashMode == flashMode) {
            return;
        }
        // The mode is recorded before it is applied, so a failed setParameters still leaves
        // flashMode at the new value.
        this.flashMode = flashMode;
        try {
            if (cameraParameters == null) {
                cameraParameters = camera.getParameters();
            }
            if (flashMode == FlashMode.FLASH_MODE_TORCH) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While a taken shot is displayed, Back works like cancel and returns to the live preview;
        // otherwise it leaves the screen.
        if (takePicImg.getVisibility() == View.VISIBLE) {
            resume();
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                filePath = "";
            }
            takePicImg.setVisibility(View.GONE);
            sureAndCancelBtnBg.setVisibility(View.INVISIBLE);
            taskPicBtn.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }

    }

}
