/*
 * Drives the scan loop. The constructor sets the zxing hints, starts a background decode thread,
 * starts the preview and asks for one frame. Each frame is decoded on that thread, and the outcome
 * comes back to this handler on the main looper. There it either stops the loop and calls
 * handleDecode or asks for the next frame. The volatile running flag ends the loop once a code is
 * found or quitSynchronously runs.
 */
package com.norbenor.carrental.qr_code.decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norbenor.carrental.qr_code.MipcaActivityCapture;
import com.norbenor.carrental.qr_code.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 相机扫码流程：开始预览，逐帧在解码线程中用zxing识别，识别到后在主线程交给 MipcaActivityCapture.handleDecode
 */
public final class CaptureActivityHandler extends Handler {

    private final MipcaActivityCapture activity;
    /**
     * Gets its hints in the constructor; after that only the decode thread uses it.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private volatile boolean running = true;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            // Frames that arrive after the loop has stopped are dropped.
            if (!running || data == null || camera == null) {
                return;
            }
            // The size is read here, before the post, so the decode thread never touches the
            // Camera object.
            final Camera.Size size = camera.getParameters().getPreviewSize();
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    decode(data, size.width, size.height);
                }
            });
        }
    };

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so the result handling below runs on the main thread whichever
        // thread builds the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(3);
        // Null or empty formats mean all three groups: one-dimensional, QR and Data Matrix.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // The camera must already be open through openDriver; otherwise these calls do nothing and
        // no frame ever arrives.
        CameraManager.get().startPreview();
        activity.drawViewfinder();
        CameraManager.get().requestPreviewFrame(previewCallback);
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole preview frame is the source, not just the framing rectangle.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            // 本帧没有识别到
        } finally {
            // Clears the reader's state after every frame, whether or not it found a code.
            reader.reset();
        }
        final Result found = result;
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again here, because quitSynchronously may have run while the frame was
                // decoding.
                if (!running) {
                    return;
                }
                if (found != null) {
                    // Cleared before handleDecode so no further frame is requested.
                    running = false;
                    activity.handleDecode(found, null);
                } else {
                    // The preview callback is one-shot, so every empty frame has to ask again.
                    CameraManager.get().requestPreviewFrame(previewCallback);
                }
            }
        });
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for a decode in progress to finish.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results already posted to the main thread, so handleDecode cannot run after the
        // quit.
        removeCallbacksAndMessages(null);
    }
}
