/*
 * A round countdown button: a filled circle, a ring border that empties over three seconds, and a
 * short label in the middle. The constructor reads colours, border width, text and text size from
 * XML attributes, and init builds the paints plus a StaticLayout. That layout is used only to size
 * the view under wrap_content. start notifies the listener and runs a CountDownTimer that rewrites
 * arcAngle and redraws about every 30 ms. onDraw sweeps the border by arcAngle. When the timer
 * finishes, the ring is emptied and the listener is told; stop cancels the timer.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norbenor.carrental.R;

public class CountDownView extends View {

	private int backgroundColor;
	private float borderWidth;
	private int borderColor;
	private String text;
	private int textColor;
	private float textSize;

	private Paint backgroundPaint, borderPaint;
	private TextPaint textPaint;
	private StaticLayout textLayout;

	private CountDownTimer timer;
	/**
	 * Sweep of the border arc in degrees, starting at 360 for a full ring. While counting down it
	 * is negative, so the arc is drawn counterclockwise from the top.
	 */
	private float arcAngle = 360f;

	//默认属性值
	private static final int DEFAULT_BACKGROUND_COLOR = 0x50555555;
	private static final float DEFAULT_BORDER_WIDTH = 15f;
	private static final int DEFAULT_BORDER_COLOR = 0xff6adbfe;
	private static final String TEXT = "跳过广告";
	private static final float DEFAULT_TEXT_SIZE = 50f;
	private static final int TEXT_COLOR = Color.WHITE;


	private CountDownListener listener;

	public interface CountDownListener {
		void onCountDownStart();

		void onCountDownFinish();
	}

	public CountDownView(Context context) {
		this(context, null);
	}

	public CountDownView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable
				.CountDownView);
		// Attribute indices follow the order of R.styleable.CountDownView entries, and each unset
		// attribute falls back to the matching constant.
		backgroundColor = typedArray.getColor(0,
				DEFAULT_BACKGROUND_COLOR);
		borderWidth = typedArray.getDimension(2,
				DEFAULT_BORDER_WIDTH);
		borderColor = typedArray.getColor(1,
				DEFAULT_BORDER_COLOR);
		// getString gives null when the attribute is absent, and the later measureText and
		// StaticLayout calls need a non-null string.
		text = typedArray.getString(3);
		if (text == null) {
			text = TEXT;
		}
		textSize = typedArray.getDimension(5,
				DEFAULT_TEXT_SIZE);
		textColor = typedArray.getColor(4, TEXT_COLOR);
		typedArray.recycle();
		init();
	}

	private void init() {
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setDither(true);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.FILL);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setDither(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStyle(Paint.Style.STROKE);

		// The layout is as wide as the first half of the characters, rounded up. A four-character
		// text is measured on its first two, so it wraps onto roughly two lines and makes a
		// compact, near-square wrap_content size.
		int textWidth = (int) textPaint.measureText(text.substring(0, ((text.length() + 1) / 2)));
		textLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL,
				1.0f, 0f, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int height, width;

		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = textLayout.getWidth();
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = textLayout.getHeight();
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// The circle fits the smaller side. A 200x120 view gets radius 60, centred at (100, 60).
		int minWidth = Math.min(width, height);

		// The division is done in int before widening, so odd sizes round down. A width of 201
		// gives a centre of 100.
		float centerX = width / 2;
		float centerY = height / 2;
		int radius = minWidth / 2;
		canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

		if (width > height) {
			// The arc's square is inset by half the stroke width so the whole stroke stays inside
			// the circle. For a 200x120 view with a border of 15 it runs from (47.5, 7.5) to
			// (152.5, 112.5).
			RectF bgRectF = new RectF(centerX - radius + borderWidth / 2,
					0 + borderWidth / 2,
					centerX + radius - borderWidth / 2, height - borderWidth / 2);
			// Starting at -90 degrees puts the arc's start at twelve o'clock.
			canvas.drawArc(bgRectF, -90f, arcAngle, false, borderPaint);
		} else {
			RectF bgRectF = new RectF(borderWidth / 2,
					centerY - radius + borderWidth / 2,
					width - borderWidth / 2, centerY - borderWidth / 2 + radius);
			canvas.drawArc(bgRectF, -90f, arcAngle, false, borderPaint);

		}
		// The drawn label is this fixed literal, not the text field. Setting the baseline half the
		// text size below the centre and lifting it by the descent centres the glyphs vertically.
		canvas.drawText("跳过", centerX, centerY - textPaint.descent() + textPaint.getTextSize
				() / 2, textPaint);
	}

	public void start() {
		if (listener != null) {
			listener.onCountDownStart();
		}
		timer = new CountDownTimer(3000, 30) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The sweep shrinks in proportion to the time left. With 1500 ms left,
				// -(1500/3000)*360 gives -180, which draws half a ring.
				arcAngle = -(millisUntilFinished / 3000f) * 360f;
				Log.d(TAG, "progress:" + arcAngle);
				invalidate();
			}

			@Override
			public void onFinish() {
				// A zero sweep draws no border at all at the end.
				arcAngle = 0;
				invalidate();
				if (listener != null) {
					listener.onCountDownFinish();
				}
			}
		};
		timer.start();
	}

	public void stop() {
		// After cancel the timer's onFinish does not run, so the listener gets no finish callback
		// from stop.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private static final String TAG = "CountDownView";

	/**
	 * The listener may stay null; both callbacks check for it before calling.
	 */
	public void setCountDownTimerListener(CountDownListener listener) {
		this.listener = listener;
	}
}
