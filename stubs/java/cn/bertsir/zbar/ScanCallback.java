/*
 * Stand-in for zBarLibary (cn.bertsir.zbarLibary, a QR scanner over the camera with native libzbar,
 * not served on Maven Central): the callback a decoded code is handed to.
 */
package cn.bertsir.zbar;

public interface ScanCallback {
    void onScanResult(String result);
}
