/*
 * Spins a fixed spinner image in 30-degree steps by redrawing it on a repeating delay. A
 * self-reposting Runnable advances the shared angle and invalidates the view, and onDraw rotates
 * the canvas about the view's center before the image is drawn. Attaching the view starts the
 * loop, and detaching it clears the flag that the Runnable checks before posting itself again.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norbenor.carrental.R;

public class SpinView extends AppCompatImageView implements AnimatedIndicator {
    private float rotationAngle;
    private int frameDelay;
    private boolean animating;
    private Runnable spinRunnable;

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.mipmap.kprogresshud_spinner);
        // Integer division gives 83 ms per step, so the 12 steps of a full turn take about one
        // second.
        frameDelay = 1000 / 12;

        spinRunnable = new Runnable() {
            @Override
            public void run() {
                rotationAngle += 30;
                // Keeps the angle within 0 to 359, for example 330 + 30 = 360 wraps to 0.
                rotationAngle = (rotationAngle < 360) ? rotationAngle : rotationAngle - 360;
                invalidate();
                if (animating) {
                    postDelayed(this, frameDelay);
                }
            }
        };
    }

    @Override
    public void setAnimationSpeed(float scale) {
        // The integer 83 is divided by the float scale: a scale of 2 gives 41.5, which the cast
        // truncates to 41 ms.
        frameDelay = (int) (1000 / 12 / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas must be rotated before super.onDraw so that the image itself is drawn turned.
        canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animating = true;
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A step that is already posted still runs once, sees the flag is false, and does not post
        // again.
        animating = false;
        super.onDetachedFromWindow();
    }
}
