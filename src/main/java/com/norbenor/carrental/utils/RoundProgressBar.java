/*
 * Shows a countdown as a ring with a shrinking arc and pie sector, a centre image and the
 * remaining whole seconds. start runs a CountDownTimer over max milliseconds that sets progress to
 * the time left every 30 ms, then to 0 at the end, when it also calls the finish listener. onDraw
 * derives every element from progress / max. progress starts equal to max, so the view is drawn
 * full before start. setProgress repaints through postInvalidate and is synchronized with the max
 * and progress accessors, so progress can be set from a non-UI thread.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.norbenor.carrental.R;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View {

    private CountDownTimer timer = null;
    private OnProgressFinishListener listener = null;
    private Paint paint = new Paint();
    private int roundColor;//圆的颜色（就是圆环的颜色）
    private int roundProgressColor;//进度圆弧的颜色
    private int sectorProgressColor;//扇形的颜色
    private int textColor;//进度条上文字的颜色
    private int textSecColor;//"秒"的颜色
    private float textSize;//文字的大小
    private float roundWidth;//圆环的宽度
    private boolean textVisible;//文字是否可见
    private Bitmap bitmap;
    private int bitmapWidth, bitmapHeight;
    /**
     * Countdown length in milliseconds, since start hands it straight to CountDownTimer; the
     * default is 5000.
     */
    private long max;//最大进度
    private long progress;//进度

    /**
     * 设置自定义属性
     *
     * @param context
     * @param attrs
     */
    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        roundColor = mTypedArray.getColor(1, 0xFFFF0000);
        roundProgressColor = mTypedArray.getColor(2, 0xFF00FF00);
        sectorProgressColor = mTypedArray.getColor(4, 0xFF0000FF);
        textColor = mTypedArray.getColor(5,
                0xFF00FF00);
        textSecColor = mTypedArray.getColor(7,
                0xFF000000);
        textSize = mTypedArray.getDimension(8, 15);
        roundWidth = mTypedArray.getDimension(3, 5);
        max = mTypedArray.getInteger(0, 5000);
        textVisible = mTypedArray.getBoolean(6, true);
        mTypedArray.recycle();

        // Starting at max draws the ring full until the countdown begins.
        progress = max;
        loadBitmap();
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    /**
     * 加载进度条中心图片
     */
    private void loadBitmap() {
        bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.anti_pinch_hand_warning_img)).getBitmap();
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);

        paint.setColor(0xFFFFFFFF);// 白圆
        paint.setStyle(Paint.Style.FILL);// 设置实心
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);// 抗锯齿
        canvas.drawCircle(centre, centre, radius, paint);// 画出圆圈

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        RectF oval1 = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);
        paint.setStyle(Paint.Style.STROKE);
        // The sweep is computed in long integer arithmetic: max 5000 and progress 2500 give 180
        // degrees. As progress falls, the arc's end retreats toward twelve o'clock.
        canvas.drawArc(oval1, -90, progress * 360 / max, false, paint);// 根据进度画圆弧

        // The sector's oval is inset by half the ring width so the filled pie meets the ring's
        // inner edge instead of covering it.
        RectF oval = new RectF(centre - radius + roundWidth / 2, centre - radius + roundWidth / 2,
                centre + radius - roundWidth / 2, centre + radius - roundWidth / 2);
        paint.setColor(sectorProgressColor);
        paint.setStyle(Paint.Style.FILL);
        if (progress != 0) {
            canvas.drawArc(oval, -90, progress * 360 / max, true, paint);
        }

        //画图片
        canvas.drawBitmap(bitmap, centre - bitmapWidth / 2, centre - (bitmapHeight + textSize + 4) / 2, paint);
        // The image above is placed so that the image, a 4 px gap and one line of text form a
        // stack centred on the view. The text baseline sits 2 px below the image's bottom edge.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);

        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);// 设置字体
        // Seconds round up, so 2300 ms left shows 3, and only exactly 0 shows 0.
        int percent = (int) Math.ceil(((float) progress / 1000));
        float textWidth = paint.measureText(percent + "");
        float sceondTextWidth = paint.measureText("秒");
        if (textVisible) {
            // The number and the seconds character form one centred run with a 4 px gap between
            // them. The number's left edge is shifted left by half of both widths plus 2.
            canvas.drawText(percent + "", centre - textWidth / 2 - sceondTextWidth / 2 - 2, centre + bitmapHeight / 2 + 2, paint);
            paint.setColor(textSecColor);
            canvas.drawText("秒", centre - sceondTextWidth / 2 + textWidth / 2 + 2, centre + bitmapHeight / 2 + 2, paint);
        }
    }

    /**
     * 启动进度条监听,使用CountDownTimer实现
     */
    public void start() {
        // Cancelling the old timer first leaves a single timer writing progress.
        if (timer != null) {
            timer.cancel();
        }
        // max is read once here, so a later setMax changes the drawing scale but not the running
        // countdown's length.
        timer = new CountDownTimer(max, 30) {
            public void onTick(long millisUntilFinished) {
                setProgress(millisUntilFinished);
            }

            public void onFinish() {
                setProgress(0);
                if (listener != null)
                    listener.onCountdownFinish();
            }
        }.start();

    }

    /**
     * 关闭监听
     */
    public void stop() {
        // Empties the bar without calling the finish listener, unlike a timer that runs out.
        if (timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        //重置进度
        setProgress(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view is detached, so the timer no longer calls setProgress on
        // it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setRoundProgressBarListener(OnProgressFinishListener listener) {
        this.listener = listener;
    }

    public synchronized long getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(long max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized long getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(long progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so the sweep never passes 360 degrees.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * The colour and size setters do not invalidate; new values appear at the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public interface OnProgressFinishListener {
        public void onCountdownFinish();
    }
}
