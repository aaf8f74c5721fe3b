/*
 * Process-wide holder of the single scanner camera, reached through get(). openDriver opens the
 * camera and binds the preview surface. startPreview, requestPreviewFrame and stopPreview then
 * drive capture, and closeDriver releases the camera. Every camera call is guarded by a null
 * check, so calls made before openDriver or after closeDriver do nothing. init stores the
 * application context that getFramingRect reads the screen size from.
 */
package com.norbenor.carrental.qr_code.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码相机管理：打开/关闭相机、预览、取帧、闪光灯，以及取景框位置
 */
public final class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    /**
     * Set by init; until then getFramingRect falls back to the system display metrics.
     */
    private static Context context;

    private Rect framingRect;
    private Camera camera;
    private boolean flashOn = false;

    private CameraManager() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    /**
     * 打开相机并把预览输出到 holder；没有相机时抛出 IOException
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second openDriver while the camera is open keeps the existing camera and surface.
        if (camera == null) {
            // Camera.open() returns null on a device without a back-facing camera, which becomes
            // the IOException below.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // The torch goes off with the release, so the flag is reset to match.
            flashOn = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            // Clears any pending one-shot callback, so no frame is delivered after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * 下一帧预览数据（NV21）交给 callback
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public synchronized void toggleFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // The flag is flipped first and then drives the mode: on gives TORCH, off gives OFF.
        flashOn = !flashOn;
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * 取景框：屏幕居中的正方形，边长为屏幕短边的3/4
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
            // Computed once and cached. On a 1080×1920 screen: side = 1080*3/4 = 810, left =
            // (1080-810)/2 = 135, top = (1920-810)/2 = 555.
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
