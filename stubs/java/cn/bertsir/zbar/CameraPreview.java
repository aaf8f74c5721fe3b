/*
 * Stand-in for zBarLibary's CameraPreview (camera preview + native zbar decoding; the camera is a
 * device): a plain view. Preview frames (NV21, as the camera delivers them) are handed to
 * onPreviewFrame, which decodes them with zxing while scanning and passes the text on once; then
 * scanning stops until start() is called again, as after a real result.
 */
package cn.bertsir.zbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CameraPreview extends FrameLayout {
    private ScanCallback scanCallback;
    private boolean scanning = false;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public void start() {
        scanning = true;
    }

    public void stop() {
        scanning = false;
    }

    public void setFlash(boolean on) {
    }

    /**
     * A camera frame in NV21 (luminance plane first). Returns whether a code was read.
     */
    public boolean onPreviewFrame(byte[] nv21, int width, int height) {
        if (!scanning) {
            return false;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        final Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false))), hints);
        } catch (NotFoundException e) {
            return false;
        }
        scanning = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scanCallback != null) {
                    scanCallback.onScanResult(result.getText());
                }
            }
        });
        return true;
    }
}
