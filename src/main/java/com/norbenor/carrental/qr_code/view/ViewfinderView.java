/*
 * Draws the overlay on top of the camera preview once per frame: it reads the framing rectangle
 * from the CameraManager singleton, darkens everything outside it, and then draws one of two
 * things inside it. When a result bitmap is set, that bitmap is drawn over the frame. Otherwise
 * the view draws corner brackets, a moving scan line, a centred prompt and the candidate points.
 * Other code feeds candidate points through addPossibleResult between frames. Each draw hands the
 * current batch over to lastPossibleResults, so a batch is drawn at full size once and then faded
 * for one more frame. Only the scanning branch schedules the next redraw, so setting a result
 * bitmap stops the animation until it is cleared.
 */
package com.norbenor.carrental.qr_code.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.norbenor.carrental.R;
import com.norbenor.carrental.qr_code.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scan line
 * animation and result points.
 *
 */

public final class ViewfinderView extends View {

    /**
     * Thickness in pixels of each corner bracket arm, also used as the margin that keeps the scan
     * line inside the brackets.
     */
    private static final int CORNER_INSET = 8;

    /**
     * Static, so the most recently constructed instance sets it. It scales the corner length, the
     * text size and the text offset.
     */
    private static float density;
    private Paint paint;
    private Bitmap resultBitmap;
    //取景框外的背景颜色
    private final int maskColor;
    /**
     * Mask colour used instead of maskColor while a result bitmap is shown.
     */
    private final int resultColor;

    private final int possiblePointColor;
    // 四角边框的长度，按屏幕密度适配
    private int cornerLength;
    /**
     * Points added since the last draw. onDraw replaces this set with a fresh one whenever it
     * consumes a non-empty batch.
     */
    private Collection<ResultPoint> possibleResults;
    /**
     * The batch drawn on the previous frame, redrawn at half size and half alpha. It is null after
     * a frame with no new points.
     */
    private Collection<ResultPoint> lastPossibleResults;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every
        // time in onDraw().

        density = context.getResources().getDisplayMetrics().density;
        // For example, a density of 2.0 gives brackets 30 px long.
        cornerLength = (int)(15 * density);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possiblePointColor = resources.getColor(R.color.possible_result_points);
        possibleResults = new HashSet<ResultPoint>(5);
    }

    /**
     * Set on the first draw that has a non-null frame, so the scan line starting position is
     * computed from a real frame only once.
     */
    boolean isInitialized = false;

    private int scanLineTop;
    private int scanLineBottom;
    private static final int SCAN_STEP = 5;
    private static final int SCAN_LINE_HEIGHT = 5;

    @Override
    public void onDraw(Canvas canvas) {
        // 扫描框
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }

        // The scan line starts just below the top bracket.
        if (!isInitialized) {
            isInitialized = true;
            scanLineTop = frame.top + CORNER_INSET;
            scanLineBottom = frame.bottom - CORNER_INSET;
        }


        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Only this branch draws the frame contents and posts the next redraw.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            paint.setColor(getResources().getColor(R.color.themeblue));

            // Each corner is two rectangles: a horizontal arm cornerLength long and CORNER_INSET
            // thick, and a vertical arm of the same size. With density 2 that is 30×8 px per arm.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
                    frame.top + CORNER_INSET, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + CORNER_INSET,
                    frame.top + cornerLength, paint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right,
                    frame.top + CORNER_INSET, paint);
            canvas.drawRect(frame.right - CORNER_INSET, frame.top, frame.right,
                    frame.top + cornerLength, paint);
            canvas.drawRect(frame.left, frame.bottom - CORNER_INSET, frame.left
                            + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left
                    + CORNER_INSET, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom
                    - CORNER_INSET, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - CORNER_INSET, frame.bottom
                    - cornerLength, frame.right, frame.bottom, paint);


            // 画出扫描线
            scanLineTop += SCAN_STEP;
            // The line wraps back to the top. With frame.top=100 and frame.bottom=400 it starts at
            // 108, steps 113, 118 … 388, then 393 reaches the limit of 392 and resets to 108.
            if (scanLineTop >= frame.bottom - CORNER_INSET) {
                scanLineTop = frame.top + CORNER_INSET;
            }


            // The scan bitmap is stretched to the frame width minus both insets and
            // SCAN_LINE_HEIGHT pixels tall.
            Rect lineRect = new Rect();
            lineRect.left = frame.left + CORNER_INSET;
            lineRect.right = frame.right - CORNER_INSET;
            lineRect.top = scanLineTop;
            lineRect.bottom = scanLineTop + SCAN_LINE_HEIGHT;
            canvas.drawBitmap(((BitmapDrawable) (getResources()
                    .getDrawable(R.mipmap.qrcode_scan_line))).getBitmap(), null,
                    lineRect, paint);

            // setColor resets alpha to opaque, so the translucent alpha has to be set after it.
            // The text is centred horizontally with its baseline 30 dp above the frame.
            paint.setColor(Color.WHITE);
            paint.setTextSize(SCAN_TEXT_SIZE * density);
            paint.setAlpha(0x60);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            String scanningText = getResources().getString(R.string.scan_text);
            canvas.drawText(scanningText,
                    (width - paint.measureText(scanningText)) / 2,
                    frame.top - SCAN_TEXT_OFFSET * density, paint);


            // Both collections are captured before the fields are swapped, so points added during
            // this draw go into the new set.
            Collection<ResultPoint> currentPossible = possibleResults;
            Collection<ResultPoint> currentLast = lastPossibleResults;
            if (currentPossible.isEmpty()) {
                lastPossibleResults = null;
            } else {
                possibleResults = new HashSet<ResultPoint>(5);
                lastPossibleResults = currentPossible;
                paint.setAlpha(OPAQUE);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), POINT_RADIUS, paint);
                }
            }
            // The previous batch is drawn at half alpha and a 3 px radius. Points are offsets from
            // the frame's top-left corner.
            if (currentLast != null) {
                paint.setAlpha(OPAQUE / 2);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), POINT_RADIUS / 2.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(RESULT_DELAY_MS, frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }

    /**
     * invalidate triggers onDraw, which takes the scanning branch again and so restarts the redraw
     * loop.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Once drawn, the bitmap branch posts no further redraws, which freezes the overlay on the
     * result.
     */
    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
        invalidate();
    }

    /**
     * Coordinates are relative to the framing rectangle. They appear on the next frame and are
     * then faded for one more.
     */
    public void addPossibleResult(ResultPoint point) {
        possibleResults.add(point);
    }

    private static final int OPAQUE = 0xFF;

    private static final int POINT_RADIUS = 6;
    /**
     * Delay between redraws of the frame region. Together with SCAN_STEP it sets the scan speed at
     * 5 px per redraw.
     */
    private static final long RESULT_DELAY_MS = 10L;


    /**
     * Both values are in dp and are multiplied by density when used.
     */
    private static final int SCAN_TEXT_SIZE = 16; // 字体大小
    private static final int SCAN_TEXT_OFFSET = 30; // 扫描文字提示与扫描边框间距


}
