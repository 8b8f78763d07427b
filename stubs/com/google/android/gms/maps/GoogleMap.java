// Stand-in for the Google Maps GoogleMap: a plain map drawn by its MapView that keeps its shapes, camera and listeners.
// Camera changes apply at once; camera-idle, animation-finish, ready and loaded callbacks are posted to the main looper.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    /**
     * Each map type is painted as a flat colour from this table, indexed by type; no tiles, labels
     * or imagery are ever drawn, unlike Google Maps.
     */
    private static final int[] BACKGROUND = {0xFFF2F2F2, 0xFFE3EBD7, 0xFF2E4A2E, 0xFFE8DCC0, 0xFF4A5230};
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    private static final int FALLBACK_SIZE = 320;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final MapView view;
    private final UiSettings ui;
    private final Runnable changed;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Object> shapes = new ArrayList<>();
    private CameraPosition camera;
    private int mapType, padLeft, padTop, padRight, padBottom;
    private OnMapClickListener mapClick;
    private OnMarkerClickListener markerClick;
    private OnCameraIdleListener cameraIdle;
    private OnMyLocationChangeListener myLocationChange;
    private OnMapLoadedCallback mapLoaded;
    private LocationSource source;
    private boolean myLocationEnabled;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener locationListener = this::onLocation;

    GoogleMap(MapView view, GoogleMapOptions o) {
        this.view = view;
        changed = view::postInvalidate;
        ui = o.ui;
        ui.map = this;
        // Lite mode here only turns off scroll gestures and the zoom controls; Google Maps' lite
        // mode shows a still image of the map.
        if (o.liteMode) {
            ui.setScrollGesturesEnabled(false);
            ui.setZoomControlsEnabled(false);
        }
        mapType = o.mapType;
        camera = o.camera != null ? o.camera : new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
        uiChanged();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers, changed);
        markers.add(m);
        changed.run();
        return m;
    }

    public Polygon addPolygon(PolygonOptions options) {
        return addShape(new Polygon(options, shapes, changed));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return addShape(new Polyline(options, shapes, changed));
    }

    public Circle addCircle(CircleOptions options) {
        return addShape(new Circle(options, shapes, changed));
    }

    private <T> T addShape(T shape) {
        shapes.add(shape);
        changed.run();
        return shape;
    }

    public void clear() {
        markers.clear();
        shapes.clear();
        changed.run();
    }

    public UiSettings getUiSettings() {
        return ui;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        changed.run();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        changed.run();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        int w = width(), h = height();
        return new Projection(camera, 256 * density() * Math.pow(2, camera.zoom),
                padLeft + (w - padLeft - padRight) / 2.0, padTop + (h - padTop - padBottom) / 2.0);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.op.apply(this));
        idle();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * The camera jumps at once, so a given callback always gets onFinish and never onCancel;
     * Google Maps animates and cancels an animation that a newer camera move interrupts.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        setCamera(update.op.apply(this));
        if (callback != null) handler.post(callback::onFinish);
        idle();
    }

    /**
     * The duration is ignored and the move is immediate.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClick = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClick = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdle = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChange = listener;
    }

    /** Called once, after the map view has been laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoaded = callback;
        if (view.laidOut) postLoaded();
    }

    /**
     * No location permission is checked here, where Google Maps throws a SecurityException without
     * it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        // Without a LocationSource no fix ever arrives and no dot is drawn; Google Maps falls back
        // to its own location provider.
        if (source != null) {
            if (enabled) source.activate(locationListener);
            else source.deactivate();
        }
        changed.run();
    }

    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    private void onLocation(Location location) {
        if (!myLocationEnabled) return;
        myLocation = location;
        changed.run();
        if (myLocationChange != null) myLocationChange.onMyLocationChange(location);
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && this.source != null) this.source.deactivate();
        this.source = source;
        if (myLocationEnabled && source != null) source.activate(locationListener);
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        handler.post(() -> callback.onSnapshotReady(bitmap));
    }

    CameraPosition fit(LatLngBounds b, int padding) {
        double w = Math.max(1, width() - padLeft - padRight - 2 * padding);
        double h = Math.max(1, height() - padTop - padBottom - 2 * padding);
        double x0 = Projection.x(b.southwest.longitude), x1 = Projection.x(b.northeast.longitude);
        double y0 = Projection.y(b.northeast.latitude), y1 = Projection.y(b.southwest.latitude);
        if (x1 < x0) x1 += 1;
        double unit = 256 * density();
        double zoom = Math.min(Math.log(w / unit / (x1 - x0)), Math.log(h / unit / (y1 - y0))) / Math.log(2);
        return new CameraPosition(new LatLng(Projection.lat((y0 + y1) / 2), (x0 + x1) / 2 * 360 - 180), (float) zoom, 0, 0);
    }

    void zoomBy(float step) {
        animateCamera(new CameraUpdate(m -> new CameraPosition(camera.target, camera.zoom + step, camera.tilt, camera.bearing)));
    }

    void scroll(float dx, float dy) {
        setCamera(CameraUpdateFactory.scrollBy(dx, dy).op.apply(this));
    }

    boolean scrollEnabled() {
        return ui.scrollGestures;
    }

    void idle() {
        handler.post(() -> {
            if (cameraIdle != null) cameraIdle.onCameraIdle();
        });
    }

    void onLaidOut() {
        idle();
        postLoaded();
    }

    void uiChanged() {
        view.zoomControls.setVisibility(ui.zoomControls ? View.VISIBLE : View.GONE);
    }

    private void postLoaded() {
        handler.post(() -> {
            OnMapLoadedCallback c = mapLoaded;
            mapLoaded = null;
            if (c != null) c.onMapLoaded();
        });
    }

    private void setCamera(CameraPosition c) {
        camera = new CameraPosition(c.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, c.zoom)), c.tilt, c.bearing);
        changed.run();
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : FALLBACK_SIZE;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : FALLBACK_SIZE;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** A tap on the view: the topmost marker under it, else a map click. */
    void tap(float x, float y) {
        Projection p = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (bounds(p, m).contains(x, y)) {
                // When the listener is absent or returns false, the camera only centres on the
                // marker; no info window opens, unlike Google Maps' default.
                if (markerClick == null || !markerClick.onMarkerClick(m)) animateCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
                return;
            }
        }
        if (mapClick != null) mapClick.onMapClick(p.at(x, y));
    }

    void draw(Canvas c) {
        c.drawColor(BACKGROUND[mapType]);
        Projection p = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Shapes are painted in the order they were added, whatever their z-index, which Google
        // Maps uses to order them.
        for (Object s : shapes) {
            if (s instanceof Polygon) {
                Polygon g = (Polygon) s;
                Path path = path(p, g.getPoints(), true);
                for (List<LatLng> hole : g.getHoles()) path.addPath(path(p, hole, true));
                path.setFillType(Path.FillType.EVEN_ODD);
                paint(c, paint, path, g.getFillColor(), g.getStrokeColor(), g.getStrokeWidth());
            } else if (s instanceof Polyline) {
                Polyline l = (Polyline) s;
                paint(c, paint, path(p, l.getPoints(), false), Color.TRANSPARENT, l.getColor(), l.getWidth());
            } else {
                Circle k = (Circle) s;
                double[] o = p.screen(k.getCenter());
                Path path = new Path();
                path.addCircle((float) o[0], (float) o[1], (float) (k.getRadius() / p.metersPerPixel(k.getCenter().latitude)), Path.Direction.CW);
                paint(c, paint, path, k.getFillColor(), k.getStrokeColor(), k.getStrokeWidth());
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : markers) {
            Bitmap icon = icon(m);
            paint.setColor(Color.RED);
            // A marker without an icon is drawn as a red oval in place of Google Maps' default
            // pin.
            if (icon != null) c.drawBitmap(icon, null, bounds(p, m), paint);
            else c.drawOval(bounds(p, m), paint);
        }
        if (myLocationEnabled && myLocation != null) {
            double[] o = p.screen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setColor(0xFF4285F4);
            // The location is shown as a plain dot, with no accuracy circle or bearing arrow as in
            // Google Maps.
            c.drawCircle((float) o[0], (float) o[1], 6 * density(), paint);
        }
    }

    private static Path path(Projection p, List<LatLng> points, boolean closed) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            double[] s = p.screen(points.get(i));
            if (i == 0) path.moveTo((float) s[0], (float) s[1]);
            else path.lineTo((float) s[0], (float) s[1]);
        }
        if (closed) path.close();
        return path;
    }

    private static void paint(Canvas c, Paint paint, Path path, int fill, int stroke, float width) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        c.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(stroke);
        paint.setStrokeWidth(width);
        c.drawPath(path, paint);
    }

    private Bitmap icon(Marker m) {
        return m.getIcon() == null ? null : m.getIcon().getBitmap(view.getResources());
    }

    private RectF bounds(Projection p, Marker m) {
        Bitmap icon = icon(m);
        float w = icon != null ? icon.getWidth() : 16 * density(), h = icon != null ? icon.getHeight() : w;
        double[] o = p.screen(m.getPosition());
        float left = (float) o[0] - m.getAnchorU() * w, top = (float) o[1] - m.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }
}
