/*
 * Holds drawing settings for an area: border and mask colours as six-character hex text, border
 * width and style, and mask opacity. Field initialisers mark each value as unset. The getters turn
 * unset or invalid values into fixed defaults, so every colour getter returns a non-null {r, g, b}
 * array. getMaskOpacity returns an int from 0 to 255.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;


public class ChargeBackAreaSettingEntity {
    /**
     * If these fields are never filled, the empty string and the -1 values fall through to the
     * getters' fallbacks.
     */
    private String borderColor = "";
    private int borderWidth = -1;
    private int borderStyle = 0;
    private String maskColor = "";
    private float maskOpacity = -1;


    /**
     * Reads three two-digit hex pairs, so "0A0B0C" gives {10, 11, 12}. The fixed fallback triplet,
     * which getMaskColor shares, is returned for wrong length, non-hex text or a signed pair.
     */
    public int[] getBorderColor() {
        if (!TextUtils.isEmpty(borderColor) && borderColor.length() == 6) {
            try {
                int r = Integer.parseInt(borderColor.substring(0, 2), 16);
                int g = Integer.parseInt(borderColor.substring(2, 4), 16);
                int b = Integer.parseInt(borderColor.substring(4), 16);
                if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0 && b <= 255) {
                    return new int[]{r, g, b};
                } else {
                    return new int[]{255, 130, 137};
                }
            } catch (Exception e) {
                return new int[]{255, 130, 137};
            }
        } else {
            return new int[]{255, 130, 137};
        }
    }

    public int getBorderWidth() {
        // Zero or negative values, including the -1 initial value, become 6.
        if (borderWidth > 0) {
            return borderWidth;
        }
        return 6;
    }

    /**
     * Returned as stored; it is 0 unless set.
     */
    public int getBorderStyle() {
        return borderStyle;
    }

    public int[] getMaskColor() {
        if (!TextUtils.isEmpty(maskColor) && maskColor.length() == 6) {
            try {
                int r = Integer.parseInt(maskColor.substring(0, 2), 16);
                int g = Integer.parseInt(maskColor.substring(2, 4), 16);
                int b = Integer.parseInt(maskColor.substring(4), 16);
                if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0 && b <= 255) {
                    return new int[]{r, g, b};
                } else {
                    return new int[]{255, 130, 137};
                }
            } catch (Exception e) {
                return new int[]{255, 130, 137};
            }
        } else {
            return new int[]{255, 130, 137};
        }
    }

    /**
     * Inverts the opacity onto 0 to 255: 0 gives 255, 1 gives 0, and 0.5 gives 128 after
     * Math.round rounds 127.5 up. Values outside 0 to 1, including the -1 initial value and NaN,
     * fail both comparisons and give 26.
     */
    public int getMaskOpacity() {
        if (maskOpacity >= 0 && maskOpacity <= 1) {
            return Math.round((1 - maskOpacity) * 255);
        } else {
            return 26;
        }
    }

}
