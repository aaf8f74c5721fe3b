/*
 * A camera-scanning view that inflates a camera preview with a scan overlay, configures the
 * overlay from XML attributes, and passes each decoded string to a listener set by the host. The
 * host must forward its own lifecycle: onResume registers the internal callback and starts the
 * camera, onPause stops it, and onDestroy turns the flash off and stops it. When a result arrives,
 * the flash is switched off first and the string is then handed to the ScanResultCallback, if one
 * is set.
 */
package cn.bertsir.zbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.ResourceIds;
import cn.bertsir.zbar.ScanCallback;

public class ZBarView extends FrameLayout {
    private CameraPreview cameraPreview;
    private ScanView scanView;
    private ScanResultCallback scanResultCallback = null;

    /**
     * Results arriving before setOnScanResultCallback is called, or after it is set to null, are
     * dropped, but the flash is still turned off.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(String s) {
            if (cameraPreview != null) {
                cameraPreview.setFlash(false);
            }
            if (scanResultCallback != null){
                scanResultCallback.onScanResult(s);
            }
        }
    };

    private int scanCornerColor;
    private int scanCornerWidth;
    private int scanLineColor;
    private int scanLineAnimTime;
    private boolean isBarcode;
    private String tipText;
    private int tipTextSize;
    private int tipTextLocation;

    public ZBarView(@NonNull Context context) {
        this(context, null);
    }

    public ZBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every attribute is read into fields before initView runs, because initView pushes these
     * fields into the ScanView. Defaults are 8dp corner width, 3000 for the line animation time
     * and 15sp tip text.
     */
    public ZBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ZBarView);
        scanCornerColor = ta.getColor(ResourceIds.styleable.ZBarView_scan_corner_color, Color.parseColor("#ff1a93f4"));
        // getDimension returns float pixels and the cast truncates them. The default goes through
        // dpToPx, so at density 2.0 it is 16px.
        scanCornerWidth = (int) ta.getDimension(ResourceIds.styleable.ZBarView_scan_corner_width, dpToPx(8));
        scanLineAnimTime = ta.getInt(ResourceIds.styleable.ZBarView_scanLine_animTime, 3000);
        scanLineColor = ta.getColor(ResourceIds.styleable.ZBarView_scanLine_color, Color.parseColor("#ff1a93f4"));
        isBarcode = ta.getBoolean(ResourceIds.styleable.ZBarView_scan_isBarcode, false);
        tipText = ta.getString(ResourceIds.styleable.ZBarView_scan_tipText);
        tipTextSize = ta.getDimensionPixelSize(ResourceIds.styleable.ZBarView_scan_tipTextSize, spToPx(15));
        // The stored code is turned into a TipsLocation in initView: 1 gives TOP, 2 gives BOTTOM,
        // and 0 or any other value gives NONE.
        tipTextLocation = ta.getInt(ResourceIds.styleable.ZBarView_scan_tipTextLoction, 0);

        // This is a static field, so it is shared by every ZBarView and every other reader of
        // Symbol, and the view constructed last decides its value.
        Symbol.is_only_scan_center =
                ta.getBoolean(ResourceIds.styleable.ZBarView_scan_isOnlyDecodeScanBoxArea, false);

        // The TypedArray must not be read after recycle, so every attribute is copied into a field
        // before this call.
        ta.recycle();

        initView(context);
    }

    private void initView(Context context) {
        // Because this view is passed as the root, the inflated children are attached to it, and
        // the returned view is the one searched by findViewById.
        View view = View.inflate(context, ResourceIds.layout.view_zbar, this);
        cameraPreview = (CameraPreview) view.findViewById(ResourceIds.id.zbar_CameraPreview);
        scanView = (ScanView) view.findViewById(ResourceIds.id.zbar_ScanView);

        scanView.setCornerColor(scanCornerColor);
        scanView.setCornerWidth(scanCornerWidth);
        scanView.setLineSpeed(scanLineAnimTime);
        scanView.setLineColor(scanLineColor);
        // These type codes match TYPE_BARCODE (2) and TYPE_QR_CODE (1) declared below.
        if (isBarcode) {
            scanView.setType(2);
        } else {
            scanView.setType(1);
        }

        // An absent or empty tip text leaves the ScanView's own tip text as it is, while size and
        // location are always set.
        if (!TextUtils.isEmpty(tipText)) {
            scanView.setTipsTextStr(tipText);
        }
        scanView.setTipsTextSize(tipTextSize);
        if (tipTextLocation == 1) {
            scanView.setTipsShowLocation(ScanView.TipsLocation.TOP);
        } else if (tipTextLocation == 2) {
            scanView.setTipsShowLocation(ScanView.TipsLocation.BOTTOM);
        } else {
            scanView.setTipsShowLocation(ScanView.TipsLocation.NONE);
        }

        // Called only after every setter above, so the overlay receives the full configuration
        // together.
        scanView.applyConfig();


    }

    public void onResume() {
        if(cameraPreview != null) {
            // The callback is attached before start so that results from the first frames are
            // routed through scanCallback.
            cameraPreview.setScanCallback(scanCallback);
            cameraPreview.start();
        }

        scanView.onResume();
    }

    public void onPause() {
        if(cameraPreview != null) {
            cameraPreview.stop();
        }

        scanView.onPause();
    }

    public void onDestroy() {
        if (cameraPreview != null) {
            cameraPreview.setFlash(false);
            cameraPreview.stop();
        }
    }

    public void turnOnFlash() {
        cameraPreview.setFlash(true);
    }

    public void turnOffFlash() {
        cameraPreview.setFlash(false);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3dp at density
     * 2.625 gives 7.875 + 0.5 = 8.375, so the result is 8.
     */
    public int dpToPx(int dpValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }

    /**
     * scaledDensity includes the user's font scale, so 15sp at a scaled density of 3.0 gives 45.5,
     * which becomes 45.
     */
    public int spToPx(float spValue) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public void setOnScanResultCallback(ScanResultCallback scanResultCallback){
        this.scanResultCallback = scanResultCallback;
    }

    public static final int TYPE_QR_CODE = 1;
    public static final int TYPE_BARCODE = 2;

    public interface ScanResultCallback {
        void onScanResult(String result);
    }
}
