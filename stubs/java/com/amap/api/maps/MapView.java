// Stand-in for AMap (maps renderer): a plain FrameLayout that draws the kept overlays flatly and turns touches into the map's gesture/click callbacks.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * onDraw paints over a flat background in this order: polygons, circles, polylines, then markers.
 * Each overlay is projected through the AMap that getMap creates lazily. Touches go to a
 * GestureDetector. A drag reports unfinished camera changes while it moves and one finished change
 * when the finger lifts.
 */
public class MapView extends FrameLayout {
    private AMap map;
    private boolean destroyed;
    private boolean scrolled;
    private GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only this constructor exists here, so the view can be inflated from XML but not built as new
     * MapView(context) as in the SDK.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        BitmapDescriptorFactory.setContext(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                getMap().tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                AMap m = getMap();
                if (m.gestureListener != null) m.gestureListener.onDoubleTap(e.getX(), e.getY());
                m.zoomBy(1f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolled = true;
                getMap().scrollBy(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                AMap m = getMap();
                if (m.gestureListener != null) m.gestureListener.onFling(velocityX, velocityY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                AMap m = getMap();
                if (m.gestureListener != null) m.gestureListener.onLongPress(e.getX(), e.getY());
            }
        });
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    /**
     * Only onCreate and onDestroy change state. AMap's posted callbacks read that state through
     * isDestroyed. onResume, onPause and onSaveInstanceState do nothing here.
     */
    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AMap m = getMap();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            scrolled = false;
            if (m.gestureListener != null) m.gestureListener.onDown(event.getX(), event.getY());
        }
        detector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (m.gestureListener != null) m.gestureListener.onUp(event.getX(), event.getY());
            if (scrolled) m.notifyCameraChanged(true);
            scrolled = false;
            if (m.gestureListener != null) m.gestureListener.onMapStable();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        if (map == null) return;
        for (Polygon p : map.getPolygons()) {
            Path path = path(p.getPoints(), true);
            if (path == null) continue;
            fill(p.getFillColor());
            canvas.drawPath(path, paint);
            stroke(p.getStrokeColor(), p.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
        for (Circle c : map.getCircles()) {
            if (c.getCenter() == null) continue;
            PointF s = map.toScreen(c.getCenter());
            float r = map.metresToPixels(c.getRadius(), c.getCenter().latitude);
            fill(c.getFillColor());
            canvas.drawCircle(s.x, s.y, r, paint);
            stroke(c.getStrokeColor(), c.getStrokeWidth());
            canvas.drawCircle(s.x, s.y, r, paint);
        }
        for (Polyline l : map.getPolylines()) {
            Path path = path(l.getPoints(), false);
            if (path == null) continue;
            stroke(l.getColor(), l.getWidth());
            canvas.drawPath(path, paint);
        }
        for (Marker m : map.getMarkers()) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            PointF s = map.toScreen(m.getPosition());
            Bitmap b = m.getIcon() != null ? m.getIcon().getBitmap() : null;
            paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, m.getAlpha()))));
            if (b != null) {
                canvas.save();
                canvas.rotate(-m.getRotateAngle(), s.x, s.y);
                canvas.drawBitmap(b, s.x - m.getAnchorU() * b.getWidth(), s.y - m.getAnchorV() * b.getHeight(), paint);
                canvas.restore();
            } else {
                fill(0xFFE53935);
                canvas.drawCircle(s.x, s.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
            paint.setAlpha(255);
        }
    }

    private Path path(List<LatLng> points, boolean close) {
        if (points.size() < 2) return null;
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF s = map.toScreen(points.get(i));
            if (i == 0) path.moveTo(s.x, s.y);
            else path.lineTo(s.x, s.y);
        }
        if (close) path.close();
        return path;
    }

    private void fill(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void stroke(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
    }
}
