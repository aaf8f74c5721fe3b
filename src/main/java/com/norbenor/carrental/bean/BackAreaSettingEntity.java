/*
 * Holds border and mask styling and converts it into drawing values. Colors are parsed from
 * six-digit hex strings into RGB triples, the width gets a positive fallback, and the mask opacity
 * becomes an inverted 0–255 alpha. Every invalid or unset value yields a fixed fallback instead of
 * an error.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

public class BackAreaSettingEntity {
    private String borderColor = "";
    private int borderWidth = -1;
    private int borderStyle = 0;
    private String maskColor = "";
    private float maskOpacity = -1;

    /**
     * Each pair of hex digits is parsed on its own, so "FF8000" gives {255, 128, 0}; a wrong
     * length, non-hex text or a negative pair such as "-1" all return the fallback triple.
     */
    public int[] getBorderColor() {
        if (TextUtils.isEmpty(borderColor) || borderColor.length() != 6) {
            return new int[]{244, 180, 26};
        }
        try {
            int r = Integer.parseInt(borderColor.substring(0, 2), 16);
            int g = Integer.parseInt(borderColor.substring(2, 4), 16);
            int b = Integer.parseInt(borderColor.substring(4), 16);
            if (r < 0 || r > 255) {
                return new int[]{244, 180, 26};
            } else if (g < 0 || g > 255) {
                return new int[]{244, 180, 26};
            } else if (b < 0 || b > 255) {
                return new int[]{244, 180, 26};
            }
            return new int[]{r, g, b};
        } catch (Exception e) {
            return new int[]{244, 180, 26};
        }

    }

    public int getBorderWidth() {
        // Zero or negative widths, including the initial -1, fall back to 6.
        if (borderWidth > 0) {
            return borderWidth;
        } else {
            return 6;
        }
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    /**
     * Parsed and validated the same way as the border color, with the same fallback triple.
     */
    public int[] getMaskColor() {
        if (TextUtils.isEmpty(maskColor) || maskColor.length() != 6) {
            return new int[]{244, 180, 26};
        }
        try {
            int r = Integer.parseInt(maskColor.substring(0, 2), 16);
            int g = Integer.parseInt(maskColor.substring(2, 4), 16);
            int b = Integer.parseInt(maskColor.substring(4), 16);
            if (r < 0 || r > 255) {
                return new int[]{244, 180, 26};
            } else if (g < 0 || g > 255) {
                return new int[]{244, 180, 26};
            } else if (b < 0 || b > 255) {
                return new int[]{244, 180, 26};
            }
            return new int[]{r, g, b};
        } catch (Exception e) {
            return new int[]{244, 180, 26};
        }
    }

    public int getMaskOpacity() {
        // Opacity is inverted before scaling: 0.8 gives round(0.2 × 255) = 51 and 0 gives 255;
        // values outside 0..1, including the initial -1, return 26.
        if (maskOpacity >= 0 && maskOpacity <= 1) {
            return Math.round((1 - maskOpacity) * 255);
        }
        return 26;
    }
}
