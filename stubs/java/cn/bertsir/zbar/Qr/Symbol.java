/*
 * Stand-in for zBarLibary's cn.bertsir.zbar.Qr.Symbol (scanner settings); only the field the
 * in-tree ZBarView sets.
 */
package cn.bertsir.zbar.Qr;

public class Symbol {
    /** Decode only the scan box area (kept; the stand-in decodes the whole frame). */
    public static boolean is_only_scan_center = false;
}
