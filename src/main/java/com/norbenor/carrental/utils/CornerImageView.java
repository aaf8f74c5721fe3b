/*
 * An image view that can round any of its four corners on its own, using one radius for all. The
 * constructor reads the four corner flags and the radius from styled attributes; setCorners and
 * setRectAdius change them later and redraw. onLayout splits the view into a full rectangle and
 * four quarter rectangles. draw paints a white rounded rectangle into an offscreen layer and fills
 * in the quarter behind each corner that should stay square. It then draws the image through a
 * second layer with SRC_IN, so the image shows only where that shape was painted.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norbenor.carrental.R;

public class CornerImageView extends AppCompatImageView {
	
	// vars for drawing rounded corners
	private float cornerRadius = 20f;
	/**
	 * Set in onLayout from the current size, so draw uses a stale or empty rectangle until the
	 * first layout.
	 */
	private final RectF fullRect = new RectF();
	private final RectF topRightRect = new RectF();
	private final RectF bottomRightRect = new RectF();;
	private final RectF topLeftRect = new RectF();
	private final RectF bottomLeftRect = new RectF();
	private final Paint maskPaint = new Paint();
	private final Paint fillPaint = new Paint();

	private boolean bottomLeftRounded;
	private boolean topLeftRounded;
	private boolean bottomRightRounded;
	private boolean topRightRounded;

	public CornerImageView(Context context) {
		this(context, null);
	}
	
	public CornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Indices follow the order of the entries in R.styleable.CornerImageView. Index 0 is the
		// radius and 1 to 4 are the corner flags; every corner defaults to square.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CornerImageView, 0, 0);
		bottomLeftRounded = typedArray.getBoolean(1, false);
		topLeftRounded = typedArray.getBoolean(2, false);
		bottomRightRounded = typedArray.getBoolean(3, false);
		topRightRounded = typedArray.getBoolean(4, false);
		// The default 10 is used as raw pixels with no dp conversion, and it replaces the field's
		// initial 20f whenever this constructor runs.
		cornerRadius = typedArray.getDimension(0, 10);
		typedArray.recycle();

		init();
	}
	
	private void init() {
		maskPaint.setAntiAlias(true);
		// SRC_IN keeps the image's pixels only where the layer below already has alpha, which is
		// the white shape drawn first.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.WHITE);
	}
	
	/**
	 * The radius arrives in dp and is stored in pixels. For example, 8 at a density of 2 becomes
	 * 16.
	 */
	public void setRectAdius(float cornerRadius) {
		this.cornerRadius = dpToPx(cornerRadius);
		invalidate();
	}

	public void setCorners(boolean topleft, boolean bottomleft, boolean topright, boolean bottomright) {
		topLeftRounded = topleft;
		bottomLeftRounded = bottomleft;
		topRightRounded = topright;
		bottomRightRounded = bottomright;
		invalidate();
	}
	
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		final int w = getWidth();
		final int h = getHeight();
		float fullw = w;
		float fullh = h;
		// Halves are kept as floats so odd sizes split exactly. For a 200x100 view the top-right
		// quarter is (100, 0, 200, 50).
		float halfw = (float)(w * 1.0 / 2);
		float halfh = (float)(h * 1.0 / 2);
		
		fullRect.set(0, 0, fullw, fullh);
		topRightRect.set(halfw, 0, fullw, halfh);
		bottomRightRect.set(halfw, halfh, fullw, fullh);
		topLeftRect.set(0, 0, halfw, halfh);
		bottomLeftRect.set(0, halfh, halfw, fullh);
	}
	
	// draw canvas and apply mask
	@Override
	public void draw(Canvas canvas) {
		// draw a rect with Rounded Corners
		canvas.saveLayer(fullRect, fillPaint, Canvas.ALL_SAVE_FLAG);
		// The rounded rectangle rounds all four corners. The steps below square off any corner
		// whose flag is false by painting its whole quarter.
		canvas.drawRoundRect(fullRect, cornerRadius, cornerRadius, fillPaint);
		
		if (!topLeftRounded) {
			// A filled quarter covers the curved cutout at that corner, so the mask has a square
			// corner there.
			canvas.drawRect(topLeftRect, fillPaint);
		}
		if (!bottomLeftRounded) {
			canvas.drawRect(bottomLeftRect, fillPaint);
		}
		if (!topRightRounded) {
			canvas.drawRect(topRightRect, fillPaint);
		}
		if (!bottomRightRounded) {
			canvas.drawRect(bottomRightRect, fillPaint);
		}
		
        // modify paint to draw only over drawn rounded corners
        canvas.saveLayer(fullRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        // The image goes into the second layer, and restoring that layer blends it with
        // maskPaint's SRC_IN onto the white shape.
        super.draw(canvas);
        // There are two restores for the two saveLayer calls, innermost first. The first restore
        // applies the mask and the second puts the result on the real canvas.
        canvas.restore();
        canvas.restore();
	}

	public float dpToPx(float dp) {
		// Multiplies by the screen density without rounding, so the result can be fractional.
		return dp * getResources().getDisplayMetrics().density;
	}
}
