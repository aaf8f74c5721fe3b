/*
 * Draws a circular loading indicator with three looks: an arc spinning over a ring in the
 * background colour with a percent label, a ring with a check mark, or a ring with a cross.
 * startLoading runs a percent animator from 0 to 100 over animatorDuration. While status is
 * Loading, onDraw advances the arc a fixed step per frame and calls invalidate itself, so both the
 * spin and the label depend on redraws rather than on the animator. If the percent animator
 * finishes without being cancelled, the view switches itself to LoadFail, plays the cross
 * animation and calls the end listener. Success is shown by setting LoadSuccess, and
 * playLineAnimation grows the check-mark strokes.
 */
package com.norbenor.carrental.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.norbenor.carrental.R;

public class MdStyleProgress extends View {
    private Paint paint;

    //Default values
    private static final int DEFAULT_STROKE_WIDTH = 3;
    private static final int DEFAULT_RADIUS = 30;

    //Customisable parameters
    private int progressColor;
    private int backgroundColor;
    private int strokeWidth;
    private int mRadius;
    /**
     * Label value from 0 to 100, written by the percent animator and read only when the Loading
     * branch draws.
     */
    private int percent;
    /**
     * startAngle is only ever -90 (twelve o'clock); arcStartAngle and sweepAngle are stepped once
     * per Loading frame in onDraw.
     */
    private int startAngle;
    private int arcStartAngle;
    private int sweepAngle;
    /**
     * Check-mark stroke lengths, each animated from 0 to mRadius / 3 by playLineAnimation; the
     * right stroke is drawn at 1.5 times its value.
     */
    private float leftLineLength;//左边线的长度
    private float rightLineLength;//右边线的长度
    /**
     * Cross stroke lengths, each animated from 0 to mRadius * 2 / 3 by playCrossAnimation.
     */
    private float crossLineLength1;
    private float crossLineLength2;

    private Status status;
    private AnimatorSet animatorSet;
    /**
     * Set by the percent set's cancel callback so that the end callback, which Android also fires
     * after a cancel, does not switch the view to LoadFail.
     */
    private boolean animationCancelled;
    /**
     * Length of the percent animation in milliseconds, read each time startPercentAnimation builds
     * a new animator.
     */
    private long animatorDuration;
    private ProgressEndListener endListener;
    private Path path;

    //Default colors
    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#1a93f4");
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#cfdbe5");


    public MdStyleProgress(Context context) {
        this(context, null);
    }

    public MdStyleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MdStyleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        status = Status.Loading;
        animationCancelled = false;
        this.progressColor = DEFAULT_PROGRESS_COLOR;
        this.backgroundColor = DEFAULT_BACKGROUND_COLOR;
        this.strokeWidth = dipToPx(DEFAULT_STROKE_WIDTH);

        this.startAngle = -90;
        this.arcStartAngle = -90;
        this.mRadius = dipToPx(DEFAULT_RADIUS);
        this.percent = 0;
        this.sweepAngle = 0;

        this.animatorDuration = 21000;
        this.endListener = null;

        // getIndex yields positions inside the MdStyleProgress styleable, so the case numbers
        // follow that styleable's attribute order; only attributes set in XML are visited, and the
        // others keep the defaults assigned above.
        TypedArray tArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.MdStyleProgress);
        int count = tArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = tArray.getIndex(i);
            switch (attr) {
                case 0: // background color
                    backgroundColor = tArray.getColor(attr, DEFAULT_BACKGROUND_COLOR);
                    break;
                case 1: // progress color
                    progressColor = tArray.getColor(attr, DEFAULT_PROGRESS_COLOR);
                    break;
                case 2: // stroke width
                    // Dimensions arrive in pixels and are truncated to int.
                    strokeWidth = (int) tArray.getDimension(attr, strokeWidth);
                    break;
                case 3: // radius
                    mRadius = (int) tArray.getDimension(attr, mRadius);
                    break;
                default:
                    break;
            }
        }
        tArray.recycle();
        initPaint();

        path = new Path();
        path.moveTo(mRadius / 2, mRadius);// 此点为多边形的起点
        path.lineTo(mRadius, mRadius + mRadius / 2);
        path.lineTo(mRadius + mRadius / 2, mRadius / 2);
    }

    private void initPaint() {
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 未指定精确尺寸时，按半径、线宽和内边距计算控件大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The wrapping size is the ring's diameter, plus one stroke width because half a stroke
        // spills past the circle on each side, plus padding; e.g. radius 60 px, stroke 6 px and no
        // padding give 126 px.
        int maxWidth = (strokeWidth + mRadius * 2) + getPaddingLeft() + getPaddingRight();
        int maxHeight = (strokeWidth + mRadius * 2) + getPaddingTop() + getPaddingBottom();

        // Both AT_MOST and UNSPECIFIED are replaced by an exact spec of the wrapping size, so the
        // parent's upper bound is not applied.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
                    MeasureSpec.EXACTLY);
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // All following coordinates are relative to the padded area inset by half the stroke, so
        // the ring's bounding box runs from 0 to 2 * mRadius.
        canvas.translate(getPaddingLeft() + strokeWidth / 2f, getPaddingTop() + strokeWidth / 2f);
        if (status == Status.Loading) {
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The full track is drawn first so the progress arc below lands on top of it.
            canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), -90, 360, false, paint);

            // The arc's tail stays at startAngle while the head grows 6 degrees per frame. Once
            // the sweep reaches 180, the tail moves 12 degrees per frame and the sweep shrinks by
            // 6, so the head keeps advancing 6. From reset: frame 30 reaches 180, moving the tail
            // to -78 with sweep 174. Frame 59 leaves the tail at 270 with sweep 0. Frame 60 pushes
            // it to 282, past 270, and the reset below returns all three angles to -90.
            if (arcStartAngle == startAngle) {
                sweepAngle = sweepAngle + 6;
            }
            if (sweepAngle >= 180 || arcStartAngle > startAngle) {
                arcStartAngle = arcStartAngle + 12;
                if (sweepAngle > 0) {
                    sweepAngle = sweepAngle - 6;
                }
            }

            if (arcStartAngle > startAngle + 360) {
                arcStartAngle = -90;
                startAngle = -90;
                sweepAngle = 0;
            }
            paint.setColor(progressColor);
            canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), arcStartAngle, sweepAngle, false, paint);
            paint.setStyle(Paint.Style.FILL);

            paint.setStrokeWidth(0);
            // Text height is two thirds of the radius, using integer division. The label is
            // centred by its measured width, and the baseline at mRadius + mRadius / 3 places it
            // about the centre.
            paint.setTextSize(mRadius * 2 / 3);
            float percentLen = paint.measureText(percent + "%");
            canvas.drawText(percent + "%", mRadius - percentLen / 2, mRadius + mRadius / 3, paint);
            // Requesting the next frame from inside onDraw keeps the spinner and label repainting
            // for as long as status is Loading. The other branches repaint only on invalidate from
            // setStatus or the line and cross animators.
            invalidate();

        } else if (status == Status.LoadSuccess) {
            // Cancelling here sets animationCancelled before the end callback runs, so entering
            // this state never triggers the automatic LoadFail switch or the end listener.
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(progressColor);
            canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), arcStartAngle, 360, false, paint);
            // The two strokes meet at (mRadius, 4/3 mRadius). With radius 60 and both lengths at
            // their final 20, the left stroke runs from (40, 60) to (60, 80) and the right from
            // (60, 80) to (90, 50).
            canvas.drawLine(mRadius * 2 / 3, mRadius, mRadius * 2 / 3 + leftLineLength, mRadius + leftLineLength, paint);
            canvas.drawLine(mRadius, mRadius + mRadius / 3, mRadius + rightLineLength * 1.5f, mRadius + mRadius / 3 - rightLineLength * 1.5f, paint);
        } else if (status == Status.LoadFail) {
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(backgroundColor);
            // The track is drawn in the background colour, and the cross is drawn on top in the
            // progress colour.
            canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), arcStartAngle, 360, false, paint);
            paint.setColor(progressColor);
            // The strokes start at the top-right and top-left corners of an inner square. With
            // radius 60 and lengths at their final 40, they run from (80, 40) to (40, 80) and from
            // (40, 40) to (80, 80).
            canvas.drawLine(mRadius + mRadius / 3, mRadius * 2 / 3, mRadius * 4 / 3 - crossLineLength1, mRadius * 2 / 3 + crossLineLength1, paint);
            canvas.drawLine(mRadius * 2 / 3, mRadius * 2 / 3, mRadius * 2 / 3 + crossLineLength2, mRadius * 2 / 3 + crossLineLength2, paint);
        }
        canvas.restore();
    }

    /**
     * 设置动画执行时间
     *
     * @param duration 动画执行时间
     */
    public void setAnimatorDuration(long duration) {
        // Zero and negative values are ignored. The new value applies at the next startLoading,
        // not to an animator already running.
        if (duration > 0) {
            animatorDuration = duration;
        }
    }

    private void startPercentAnimation() {
        // The animator only stores percent; repainting comes from the self-invalidating Loading
        // branch of onDraw.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(animatorDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (Integer) animation.getAnimatedValue();
            }
        });
        // Cancelling the previous set fires its cancel and end callbacks while the flag is true.
        // The flag is reset only afterwards, for the new set.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animationCancelled = false;
        animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached only when the full duration ran out, which the view treats as failure.
                if (!animationCancelled) {
                    status = Status.LoadFail;
                    playCrossAnimation();
                    if (endListener != null) {
                        endListener.onProgressEnd();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * The left stroke grows first, then the right, and setDuration on the set gives each 150 ms.
     * The set is local, so stopLoading and the status branches in onDraw do not cancel it.
     */
    public void playLineAnimation() {
        ValueAnimator lineAnimatorLeft = ValueAnimator.ofFloat(0.0f, mRadius / 3.0f);
        lineAnimatorLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                leftLineLength = (float) animation.getAnimatedValue();
                Log.i("lineValueLeft", leftLineLength + "");
                invalidate();
            }
        });
        ValueAnimator lineAnimatorRight = ValueAnimator.ofFloat(0.0f, mRadius / 3.0f);
        lineAnimatorRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rightLineLength = (float) animation.getAnimatedValue();
                Log.i("lineValueRight", rightLineLength + "");
                invalidate();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(lineAnimatorRight).after(lineAnimatorLeft);
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    public void playCrossAnimation() {
        ValueAnimator crossAnimatorLeft = ValueAnimator.ofFloat(0.0f, mRadius * 2 / 3);
        crossAnimatorLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                crossLineLength1 = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator crossAnimatorRight = ValueAnimator.ofFloat(0.0f, mRadius * 2 / 3);
        crossAnimatorRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                crossLineLength2 = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // Here crossLineLength2, the stroke from the top-left, grows first and the other follows.
        // mRadius * 2 / 3 is integer division before it is widened to float.
        animatorSet.play(crossAnimatorLeft).after(crossAnimatorRight);
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        // Only repaints and starts no animation. The line and cross lengths keep whatever they
        // last reached, which is zero until playLineAnimation or playCrossAnimation has run.
        this.status = status;
        invalidate();
    }

    public void startLoading() {
        startPercentAnimation();
    }

    /**
     * 设置进度结束的监听
     *
     * @param endListener
     */
    public void setOnMdStyleProgressEndListener(ProgressEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Cancelling suppresses the automatic LoadFail switch and the end listener, but status stays
     * Loading, so the arc keeps spinning with the percent frozen.
     */
    public void stopLoading() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * The result is truncated toward zero; e.g. 3 dp at density 1.5 gives 4 px.
     */
    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getResources().getDisplayMetrics());
    }


    public enum Status {
        Loading,//加载中
        LoadSuccess,//加载成功
        LoadFail,//加载失败 
    }

    public interface ProgressEndListener {
        void onProgressEnd();
    }
}
