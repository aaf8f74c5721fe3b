/*
 * Part of the zBarLibary stand-in: the resource ids the in-tree ZBarView reads, taken from the
 * app's R (attrs "ZBarView", layout view_zbar).
 */
package cn.bertsir.zbar;

import com.norbenor.carrental.R;

public final class ResourceIds {
    public static final class styleable {
        public static final int[] ZBarView = R.styleable.ZBarView;
        public static final int ZBarView_scan_corner_color = R.styleable.ZBarView_scan_corner_color;
        public static final int ZBarView_scan_corner_width = R.styleable.ZBarView_scan_corner_width;
        public static final int ZBarView_scanLine_animTime = R.styleable.ZBarView_scanLine_animTime;
        public static final int ZBarView_scanLine_color = R.styleable.ZBarView_scanLine_color;
        public static final int ZBarView_scan_isBarcode = R.styleable.ZBarView_scan_isBarcode;
        public static final int ZBarView_scan_tipText = R.styleable.ZBarView_scan_tipText;
        public static final int ZBarView_scan_tipTextSize = R.styleable.ZBarView_scan_tipTextSize;
        public static final int ZBarView_scan_tipTextLoction = R.styleable.ZBarView_scan_tipTextLoction;
        public static final int ZBarView_scan_isOnlyDecodeScanBoxArea = R.styleable.ZBarView_scan_isOnlyDecodeScanBoxArea;
    }

    public static final class layout {
        public static final int view_zbar = R.layout.view_zbar;
    }

    public static final class id {
        public static final int zbar_CameraPreview = R.id.zbar_CameraPreview;
        public static final int zbar_ScanView = R.id.zbar_ScanView;
    }
}
