/*
 * Stand-in for zBarLibary's ScanView (the scan box drawn over the camera preview): a plain view
 * that keeps its settings and shows the tip text.
 */
package cn.bertsir.zbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ScanView extends TextView {
    public enum TipsLocation { TOP, BOTTOM, NONE }

    private int cornerColor;
    private int cornerWidth;
    private int lineSpeed;
    private int lineColor;
    private int type;
    private String tipsText = "将二维码放入框内，即可自动扫描";
    private int tipsTextSize;
    private TipsLocation tipsLocation = TipsLocation.NONE;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerColor(int color) { cornerColor = color; }

    public void setCornerWidth(int width) { cornerWidth = width; }

    public void setLineSpeed(int speed) { lineSpeed = speed; }

    public void setLineColor(int color) { lineColor = color; }

    public void setType(int type) { this.type = type; }

    public void setTipsTextStr(String text) { tipsText = text; }

    public void setTipsTextSize(int size) { tipsTextSize = size; }

    public void setTipsShowLocation(TipsLocation location) { tipsLocation = location; }

    /** Shows the tip at the chosen edge (none: no tip). */
    public void applyConfig() {
        setTextColor(cornerColor);
        if (tipsTextSize > 0) {
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, tipsTextSize);
        }
        setGravity(Gravity.CENTER_HORIZONTAL | (tipsLocation == TipsLocation.BOTTOM ? Gravity.BOTTOM : Gravity.TOP));
        setText(tipsLocation == TipsLocation.NONE ? "" : tipsText);
    }

    public void onResume() { }

    public void onPause() { }
}
