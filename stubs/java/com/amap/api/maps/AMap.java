// Stand-in for AMap (maps renderer): no renderer; keeps the overlays and the camera, and calls the app's listeners on the main thread.
package com.amap.api.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlays stay in their lists for the map's whole life, and the getters skip any whose isRemoved
 * is true. A camera change replaces the position at once and tells the listeners in a later
 * main-thread post. In that post, a generation counter turns a superseded animateCamera callback
 * into onCancel. MapView feeds touches into tap, scrollBy and zoomBy, which change the camera and
 * notify the listener directly.
 */
public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** Where the camera starts: Zhengzhou, the app's default city. */
    static final LatLng DEFAULT_TARGET = new LatLng(34.81, 113.56);

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            view.postInvalidate();
        }
    };

    private CameraPosition camera = new CameraPosition(DEFAULT_TARGET, 10f, 0f, 0f);
    private int cameraGeneration;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapLoadedListener loadedDeliveredTo;
    AMapGestureListener gestureListener;

    AMap(MapView view) {
        this.view = view;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, redraw);
        markers.add(m);
        redraw.run();
        return m;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options, redraw);
        circles.add(c);
        redraw.run();
        return c;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(options, redraw);
        polygons.add(p);
        redraw.run();
        return p;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, redraw);
        polylines.add(p);
        redraw.run();
        return p;
    }

    /** The markers not removed (the stand-in treats every marker as on screen). A new list each call. */
    public List<Marker> getMapScreenMarkers() {
        return getMarkers();
    }

    /** Stand-in only: the markers not removed, in the order added. */
    public List<Marker> getMarkers() {
        List<Marker> out = new ArrayList<>();
        for (Marker m : markers) if (!m.isRemoved()) out.add(m);
        return out;
    }

    /** Stand-in only: the circles not removed. */
    public List<Circle> getCircles() {
        List<Circle> out = new ArrayList<>();
        for (Circle c : circles) if (!c.isRemoved()) out.add(c);
        return out;
    }

    /** Stand-in only: the polygons not removed. */
    public List<Polygon> getPolygons() {
        List<Polygon> out = new ArrayList<>();
        for (Polygon p : polygons) if (!p.isRemoved()) out.add(p);
        return out;
    }

    /** Stand-in only: the polylines not removed. */
    public List<Polyline> getPolylines() {
        List<Polyline> out = new ArrayList<>();
        for (Polyline p : polylines) if (!p.isRemoved()) out.add(p);
        return out;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    /**
     * durationMs is ignored. The camera jumps at once and the callback runs in the next
     * main-thread post, whereas the AMap SDK animates over the given time.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    /** The camera takes the new position at once; the listeners hear of it in a post on the main thread. */
    private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
        if (update == null) return;
        camera = update.resolve(camera, width(), height());
        redraw.run();
        final int generation = ++cameraGeneration;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (view.isDestroyed()) return;
                if (generation != cameraGeneration) { // a newer camera change came first
                    if (callback != null) callback.onCancel();
                    return;
                }
                notifyCameraChanged(true);
                if (callback != null) callback.onFinish();
            }
        });
    }

    void notifyCameraChanged(boolean finished) {
        if (cameraChangeListener == null) return;
        cameraChangeListener.onCameraChange(camera);
        if (finished) cameraChangeListener.onCameraChangeFinish(camera);
    }

    // ---- settings and listeners ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ignored here, whereas the AMap SDK loads a custom style file from this path.
     */
    public void setCustomMapStylePath(String path) {
    }

    /**
     * Ignored here, whereas the AMap SDK switches the custom style on or off with this.
     */
    public void setMapCustomEnable(boolean enable) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    /** The stand-in map is "loaded" at once: the listener is called once, in a post on the main thread. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (listener == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedListener l = mapLoadedListener;
                if (l != null && l != loadedDeliveredTo && !view.isDestroyed()) {
                    loadedDeliveredTo = l;
                    l.onMapLoaded();
                }
            }
        });
    }

    // ---- stand-in only: what a tap on the map would do ----

    /** Calls the map-click listener as a tap at this point would. */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }

    /** Calls the marker-click listener as a tap on this marker would; returns what the listener returns. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && marker != null && !marker.isRemoved()
                && markerClickListener.onMarkerClick(marker);
    }

    // ---- projection and touch, used by MapView ----

    int width() {
        int w = view.getWidth();
        return w > 0 ? w : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        int h = view.getHeight();
        return h > 0 ? h : view.getResources().getDisplayMetrics().heightPixels;
    }

    PointF toScreen(LatLng p) {
        double[] c = AMapUtils.toWorld(camera.target, camera.zoom), w = AMapUtils.toWorld(p, camera.zoom);
        return new PointF((float) (w[0] - c[0] + width() / 2.0), (float) (w[1] - c[1] + height() / 2.0));
    }

    LatLng fromScreen(float x, float y) {
        double[] c = AMapUtils.toWorld(camera.target, camera.zoom);
        return AMapUtils.fromWorld(c[0] + x - width() / 2.0, c[1] + y - height() / 2.0, camera.zoom);
    }

    float metresToPixels(double metres, double latitude) {
        return (float) (metres / AMapUtils.metresPerPixel(latitude, camera.zoom));
    }

    void tap(float x, float y) {
        if (gestureListener != null) gestureListener.onSingleTap(x, y);
        float minHalf = 12 * view.getResources().getDisplayMetrics().density;
        List<Marker> live = getMarkers();
        for (int i = live.size() - 1; i >= 0; i--) {
            Marker m = live.get(i);
            if (!m.isVisible() || !m.isClickable() || m.getPosition() == null) continue;
            PointF s = toScreen(m.getPosition());
            float w = m.getIcon() != null ? m.getIcon().getWidth() : 0, h = m.getIcon() != null ? m.getIcon().getHeight() : 0;
            w = Math.max(w, 2 * minHalf);
            h = Math.max(h, 2 * minHalf);
            float l = s.x - m.getAnchorU() * w, t = s.y - m.getAnchorV() * h;
            if (x >= l && x <= l + w && y >= t && y <= t + h) {
                performMarkerClick(m);
                return;
            }
        }
        performMapClick(fromScreen(x, y));
    }

    void scrollBy(float dx, float dy) {
        if (gestureListener != null) gestureListener.onScroll(dx, dy);
        camera = new CameraPosition(fromScreen(width() / 2f + dx, height() / 2f + dy), camera.zoom, camera.tilt, camera.bearing);
        cameraGeneration++;
        redraw.run();
        notifyCameraChanged(false);
    }

    void zoomBy(float amount) {
        camera = new CameraPosition(camera.target, CameraUpdate.clampZoom(camera.zoom + amount), camera.tilt, camera.bearing);
        cameraGeneration++;
        redraw.run();
        notifyCameraChanged(true);
    }
}
