/*
 * Draws a filled disc with a ring around it, using one Paint for both: the fill first, then a
 * stroke of ringWidth on the same circle over its edge. Colours and width start at zero and are
 * set together by setRingStyle, which triggers a redraw.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带圆环的实心圆
 */
public class RingSolidCustomView extends View {

    private Paint paint = new Paint();

    private float ringWidth;// 圆环的宽度
    private int roundColor;// 圆环的颜色
    private int fillColor;// 内部实心圆的颜色

    public RingSolidCustomView(Context context) {
        super(context);
    }

    public RingSolidCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingSolidCustomView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates use the width, so the circle sits at (w/2, w/2). The radius
        // keeps half the stroke inside the view: width 100 and ringWidth 10 give radius 45, with
        // the ring spanning 40 to 50 from the centre.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int radius = (int) (centre - ringWidth / 2); // 圆环的半径
        paint.setAntiAlias(true); // 消除锯齿
        // 内部实心圆

        paint.setColor(this.fillColor); // 设置实心圆颜色
        paint.setStyle(Paint.Style.FILL); // 设置实心
        canvas.drawCircle(centre, centre, radius, paint); // 画出中间实心圆

        // 圆环
        paint.setColor(this.roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(ringWidth); // 设置圆环的宽度
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
    }

    /**
     * 设置空心圆的样式
     *
     * @param roundColor 圆环颜色
     * @param fillColor  内部实心圆颜色
     * @param ringWidth  圆环宽度
     */
    public void setRingStyle(int roundColor, int fillColor, int ringWidth) {
        this.roundColor = roundColor;
        this.fillColor = fillColor;
        this.ringWidth = ringWidth;
        invalidate();
    }
}
