/*
 * Draws a dashed line along one axis. Each dash is lineWidth long and lineHeight thick, separated
 * by dashGap. onMeasure stores the space left after padding and makes the view exactly one stroke
 * thick across the line. onDraw picks the horizontal or vertical routine, which draws one short
 * segment again and again while shifting the canvas one dash-plus-gap each time.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norbenor.carrental.R;

public class DashView extends View {

	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;
	private static final String TAG = "DashView";

	public static final int DEFAULT_DASH_GAP = 100;
	public static final int DEFAULT_DASH_LENGTH = 100;
	public static final int DEFAULT_LINE_HEIGHT = 10;
	public static final int DEFAULT_LINE_COLOR = 0xff9e9e9e;
	public static final int DEFAULT_ORIENTATION = ORIENTATION_HORIZONTAL;

	private Paint mPaint;

	private int dashOrientation;
	private float lineHeight;
	/**
	 * Length of a single dash along the line; lineHeight is the stroke thickness.
	 */
	private float lineWidth;
	private float dashGap;
	// the real space for draw
	private int availableWidth;
	private int availableHeight;
	private int lineColor;

	public DashView(Context context) {
		this(context, null);
	}

	public DashView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.DashView);
		// Indices follow the order of R.styleable.DashView. The defaults are plain numbers treated
		// as pixels.
		dashGap = array.getDimension(1, DEFAULT_DASH_GAP);
		lineHeight = array.getDimension(3, DEFAULT_LINE_HEIGHT);
		lineWidth = array.getDimension(4, DEFAULT_DASH_LENGTH);
		lineColor = array.getColor(2, DEFAULT_LINE_COLOR);
		// onMeasure treats only 0 as horizontal, while onDraw treats only 1 as vertical.
		dashOrientation = array.getInteger(0, DEFAULT_ORIENTATION);
		mPaint.setColor(lineColor);
		mPaint.setStrokeWidth(lineHeight);
		array.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure mode is ignored and padding is subtracted. The measured length therefore
		// excludes padding, and dashes start at the view's edge.
		availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		if (dashOrientation == ORIENTATION_HORIZONTAL) {
			// The cross-axis size equals the stroke thickness, truncated to an int.
			setMeasuredDimension(availableWidth, (int) lineHeight);
		} else {
			setMeasuredDimension((int) lineHeight, availableHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dashOrientation != ORIENTATION_VERTICAL) {
			drawHorizontalDash(canvas);
		} else {
			drawVerticalDash(canvas);
		}
	}

	/**
	 * draw the dashed line horizontally
	 *
	 * @param canvas
	 */
	public void drawHorizontalDash(Canvas canvas) {
		canvas.save();

		float[] points = {0, 0, lineWidth, 0};
		// Shifting down by half the thickness centres the stroke, which straddles its line, inside
		// the thin view.
		canvas.translate(0, lineHeight / 2);
		// A dash is started whenever its start is within the available width. With a width of 350,
		// a dash length of 100 and a gap of 100, dashes start at 0 and 200, and x = 400 ends the
		// loop.
		for (float x = 0; x <= availableWidth; x += lineWidth + dashGap) {
			canvas.drawLines(points, mPaint);
			canvas.translate(lineWidth + dashGap, 0);
		}
		// Undoes all the translations so the rest of the view draws at its normal origin.
		canvas.restore();
	}

	/**
	 * draw the dashed line vertically
	 *
	 * @param canvas
	 */
	public void drawVerticalDash(Canvas canvas) {
		canvas.save();

		float[] points = {0, 0, 0, lineWidth};
		canvas.translate(lineHeight / 2, 0);
		// This mirrors the horizontal loop along y. A final dash that overruns the height is
		// clipped.
		for (float y = 0; y <= availableHeight; y += lineWidth + dashGap) {
			canvas.drawLines(points, mPaint);
			canvas.translate(0, lineWidth + dashGap);
		}

		canvas.restore();
	}
}
